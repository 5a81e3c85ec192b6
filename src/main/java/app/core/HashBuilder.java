/*
 * Builds a hash code step by step: each append multiplies the running value by 31 and adds the
 * next element's hash.
 */
package app.core;

public class HashBuilder {
    static int multiplier = 31;
    private int hash = 1;

    public HashBuilder append(Object object) {
        // Null adds 0, so appending null to a fresh builder gives 31 * 1 + 0 = 31.
        this.hash = multiplier * this.hash + (object == null ? 0 : object.hashCode());
        return this;
    }

    public int toHashCode() {
        return this.hash;
    }

    public HashBuilder appendBoolean(boolean value) {
        this.hash = multiplier * this.hash + (value?1:0);
        return this;
    }
}
