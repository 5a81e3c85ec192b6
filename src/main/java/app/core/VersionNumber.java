/*
 * Holds patch, major and minor as independently set nullable Integers; unset parts read as null,
 * and unboxing them to int throws NullPointerException.
 */
package app.core;

/**
 * Model class for an update version number.
 */
public class VersionNumber {
	
	private Integer patch;
	private Integer major;
	private Integer minor;
	
	public Integer getPatch() {
		return patch;
	}
	
	public void setPatch(Integer patch) {
		this.patch = patch;
	}
	
	public Integer getMajor() {
		return major;
	}
	
	public void setMajor(Integer major) {
		this.major = major;
	}
	
	public Integer getMinor() {
		return minor;
	}
	
	public void setMinor(Integer minor) {
		this.minor = minor;
	}
}
