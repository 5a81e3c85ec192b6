/*
 * Holds a private final Object, created once for each instance, which this class never reads.
 */
package app.core;

@Keep
public class LockHolder
{
    private final Object lock = new Object();
}
