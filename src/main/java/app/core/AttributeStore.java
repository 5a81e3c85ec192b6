/*
 * Keeps values by string key in a plain HashMap: a missing key reads as null, and putting the same
 * key again replaces the earlier value.
 */
package app.core;

import java.util.HashMap;

@Deprecated
public final class AttributeStore implements AttributeStorage {

    private final HashMap<String, Object> values;

    public AttributeStore() {
        values = new HashMap<String, Object>();
    }

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void putValue(String key, Object value) {
        values.put(key, value);
    }

}
