package app.core;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/**
 * Turns a value into a JSON tree, for JsonTreeAdapter. The Gson instance serves as the context
 * for serializing nested values.
 */
public interface TreeSerializer<T> {
    JsonElement serialize(T src, Type typeOfSrc, Gson context);
}
