/*
 * A single enum constant pairs a fixed platform action string with a numeric code, both exposed
 * through the NamedValue getters.
 */
package app.core;

public enum OgMessageDialogFeature implements NamedValue
{
   OG_MESSAGE_DIALOG(20140204);
   
   private int code;

   OgMessageDialogFeature(final int code)
   {
      this.code = code;
   }
   
   @Override
   public String getLabel()
   {
      return "com.facebook.platform.action.request.OGMESSAGEPUBLISH_DIALOG";
   }

   @Override
   public int getCode()
   {
      return code;
   }
}
