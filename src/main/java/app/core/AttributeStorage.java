package app.core;

/**
 * Keeps values under keys.
 */
public interface AttributeStorage {

    Object getValue(String key);

    void putValue(String key, Object value);
}
