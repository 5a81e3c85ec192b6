/*
 * Mutable holder of three nullable Integer values and a String label, each read and written
 * through a plain getter and setter with no checks; unset fields stay null.
 */
package app.core;

public class ValueHolder {
    private Integer first;
    private Integer second;
    private String label;
    private Integer third;

    public Integer getFirst() {
        return first;
    }

    public void setFirst(final Integer first) {
        this.first = first;
    }

    public Integer getSecond() {
        return second;
    }

    public void setSecond(final Integer second) {
        this.second = second;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public Integer getThird() {
        return third;
    }

    public void setThird(final Integer third) {
        this.third = third;
    }
}
