package app.core;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * A very simple facade for accessing essential information about a field.
 */
public final class FieldInfo {
    /**
     * Wraps one field, fixed for the life of this object.
     */
    private final Field field;

    /**
     * Creates an instance for the given field.
     *
     * @param field the field object that we are interested in
     */
    public FieldInfo(Field field) {
        $Gson$Preconditions.checkNotNull(field);
        this.field = field;
    }

    /**
     * @param annotation denotes annotation type to look up on this field.
     * @return the annotation of that type, or null if it is not present.
     */
    public <T extends Annotation> T getAnnotation(Class<T> annotation) {
        // Reads straight from the wrapped field each time, with no caching.
        return field.getAnnotation(annotation);
    }
}
