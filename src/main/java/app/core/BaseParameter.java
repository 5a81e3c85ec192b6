package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base of parameter objects whose fields are named by {@link Param}.
 */
public abstract class BaseParameter {

    /** Names the parameter a field holds and whether it must be present. */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Param {
        String name();

        boolean required();
    }
}
