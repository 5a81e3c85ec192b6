package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Turns a JSON tree into a value, for JsonTreeAdapter. The Gson instance serves as the context
 * for deserializing nested values.
 */
public interface TreeDeserializer<T> {
    T deserialize(JsonElement json, Type typeOfT, Gson context) throws AppBaseException;
}
