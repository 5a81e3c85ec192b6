/*
 * Holds an integer id with a label and an optional description. Equality and hash use only the id,
 * so items with the same id but different text match in sets and maps.
 */
package app.core;

public class IdentifiedItem
{
   public int id;
   public String label;
   public String description = null;
   
   public IdentifiedItem(final int id, final String label, final String description) {
      this.id = id;
      // A null label becomes an empty string; the description is kept as given.
      this.label = nullToEmpty(label);
      this.description = description;
   }
   
   @Override
   public int hashCode() {
      return id;
   }
   
   @Override
   public boolean equals(final Object obj) {
      if (!(obj instanceof IdentifiedItem)) return false;
      
      IdentifiedItem other = (IdentifiedItem) obj;
      
      return id == other.id;
   }

   public static String nullToEmpty(final String s) {
      return s == null ? "" : s;
   }
}
