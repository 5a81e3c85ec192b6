/*
 * Decides whether a click may go ahead, based on the protection configuration and whether a touch
 * has been recorded. When a click is blocked, it logs a warning and sends one report request per
 * configured URL template. For a click to pass while config.ॱ is true, onTouchDetected must be
 * called before isClickAllowed. Nothing in this class clears the touch flag once it is set.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.ads.internal.request.AutoClickProtectionConfigurationParcel;

import java.util.Iterator;

@Keep
public class AutoClickGuard {
   private final Context context;
   private final AutoClickProtectionConfigurationParcel config;
   private boolean touchDetected;

   public AutoClickGuard(Context context) {
      this(context, false);
   }

   /**
    * Falls back to a default-constructed parcel when the wrapper or its autoClickProtection is
    * null, so config is set to a non-null value in every constructor.
    */
   public AutoClickGuard(Context context, @Nullable AdRequestParams.ProtectionConfig protectionConfig) {
      this.context = context;
      if(protectionConfig == null || protectionConfig.protection.autoClickProtection == null) {
         this.config = new AutoClickProtectionConfigurationParcel();
      } else {
         this.config = protectionConfig.protection.autoClickProtection;
      }

   }

   public AutoClickGuard(Context context, boolean enabled) {
      this.context = context;
      this.config = new AutoClickProtectionConfigurationParcel(enabled);
   }

   /**
    * A null URL becomes the empty string, so the {NAVIGATION_URL} placeholder is still replaced.
    * Reports go out only when the template list ˏ is non-null and ॱ is true, and empty templates
    * are skipped. For example, template "r?u={NAVIGATION_URL}" with URL "a b" becomes "r?u=a%20b"
    * through Uri.encode.
    */
   public void reportBlockedClick(@Nullable String navigationUrl) {
      String url;
      if(navigationUrl != null) {
         url = navigationUrl;
      } else {
         url = "";
      }

      Logger.warn("Action was blocked because no touch was detected.");
      if(this.config.ˏ != null && this.config.ॱ) {
         Iterator iterator = this.config.ˏ.iterator();

         while(iterator.hasNext()) {
            String template = (String)iterator.next();
            if(!TextUtils.isEmpty(template)) {
               String reportUrl = template.replace("{NAVIGATION_URL}", Uri.encode(url));
               // Each non-empty template triggers its own dispatch, so duplicate templates produce
               // duplicate requests.
               BillingHelper.getInstance().dispatch(this.context, "", reportUrl);
            }
         }

      }
   }

   /**
    * Returns false only while config.ॱ is true and no touch has been recorded; in every other case
    * it returns true.
    */
   public boolean isClickAllowed() {
      boolean allowed;
      if(this.config.ॱ && !this.touchDetected) {
         allowed = false;
      } else {
         allowed = true;
      }

      return allowed;
   }

   public void onTouchDetected() {
      this.touchDetected = true;
   }
}
