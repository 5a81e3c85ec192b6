/*
 * Supplies a JsonProvider that ignores its context and returns a new, empty JSON object.
 */
package app.core;

import android.content.Context;

import org.json.JSONObject;

@Keep
public class EmptyJsonProvider implements JsonProvider
{
   @Override
   public JSONObject toJson(final Context context)
   {
      return new JSONObject();
   }
}
