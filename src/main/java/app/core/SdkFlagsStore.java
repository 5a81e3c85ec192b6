/*
 * Lazily opens the private google_sdk_flags SharedPreferences and hands later callers the same
 * cached instance.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

public class SdkFlagsStore {
	private static SharedPreferences instance = null;
	
	public static SharedPreferences getPreferences(final Context context) {
		// Locking on SharedPreferences.class makes the null check and the assignment atomic. If
		// CallableRunner.run yields null, the next call tries again.
		synchronized(SharedPreferences.class) {
			if(instance == null) {
				instance = CallableRunner.run(new Callable<SharedPreferences>() {
					@Override
					public SharedPreferences call() {
						return context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
					}
				});
			}
			return instance;
		}
	}
}
