/*
 * A key and value pair, both fixed, with a mutable timestamp; the two-argument constructor uses -1
 * when no timestamp is given.
 */
package app.core;

@Keep
public final class TimedEntry
{
   public long timestamp;
   public final String key;
   public final String value;
   
   public TimedEntry(final long timestamp, final String key, final String value)
   {
      this.timestamp = timestamp;
      this.key = key;
      this.value = value;
   }
   
   public TimedEntry(final String key, final String value)
   {
      this(-1L, key, value);
   }
}
