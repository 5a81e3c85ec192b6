/*
 * Mutable pair of strings; both fields stay null until their setters are called.
 */
package app.core;

public class NameValue{
   private String key;
   private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
