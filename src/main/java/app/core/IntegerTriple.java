package app.core;

/**
 * Mutable holder of three Integer values; each starts null and accepts null.
 */
public class IntegerTriple {
	private Integer firstValue;
	private Integer secondValue;
	private Integer thirdValue;

	public Integer getThirdValue() {
		return thirdValue;
	}

	public void setThirdValue(Integer value) {
		this.thirdValue = value;
	}

	public Integer getSecondValue() {
		return secondValue;
	}

	public void setSecondValue(Integer value) {
		this.secondValue = value;
	}

	public Integer getFirstValue() {
		return firstValue;
	}

	public void setFirstValue(Integer value) {
		this.firstValue = value;
	}

}
