/*
 * Plain mutable record of two nullable Integer fields and three String fields, each with a getter
 * and setter.
 */
package app.core;

public class MixedRecord {
    private Integer firstNumber;
    private String firstText;
    private String secondText;
    private Integer secondNumber;
    private String thirdText;

    /**
     * Sets nothing, so a record built here has every field null until its setter runs.
     */
    public MixedRecord() {

    }

    // Getters and setters

    public Integer getFirstNumber() {
        return firstNumber;
    }

    public void setFirstNumber(Integer firstNumber) {
        this.firstNumber = firstNumber;
    }

    public Integer getSecondNumber() {
        return secondNumber;
    }

    public void setSecondNumber(Integer secondNumber) {
        this.secondNumber = secondNumber;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

}
