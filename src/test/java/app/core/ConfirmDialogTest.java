package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.aldenex.modules.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

	/** "No" on Home's rating prompt offers feedback by e-mail to the app's address, or says no mail app is there. */
	@Test
	public void noOffersTheFeedbackMail() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
		answerNo(home);
		assertEquals("Couldn't find an email app and account", ShadowToast.getTextOfLatestToast());

		ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		ShadowPackageManager packages = shadowOf(home.getPackageManager());
		packages.addActivityIfNotPresent(mailApp);
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		packages.addIntentFilterForActivity(mailApp, mailto);
		answerNo(home);
		Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:" + home.getString(com.aldenex.R.string.feedback_email), mail.getDataString());
	}

	private static void answerNo(HomeActivity home) {
		ConfirmDialog prompt = new ConfirmDialog(home);
		prompt.show();
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
