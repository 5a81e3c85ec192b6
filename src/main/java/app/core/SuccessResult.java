package app.core;

/**
 * A fetch that succeeded, with its value.
 */
public class SuccessResult<T> extends Result<T> {

    public final T value;

    public SuccessResult(T value) {
        this.value = value;
    }
}
