/*
 * Holds two nullable integer bounds, min and max; each stays null until set, and the setters do
 * not compare them.
 */
package app.core;

public class RangeBounds
{
    private Integer min;
    private Integer max;

    public Integer getMin() {
        return min;
    }

    public void setMin(Integer min) {
        this.min = min;
    }

    public Integer getMax() {
        return max;
    }

    public void setMax(Integer max) {
        this.max = max;
    }
}
