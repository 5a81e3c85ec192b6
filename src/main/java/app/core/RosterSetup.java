package app.core;

import android.content.Context;

import com.aldenex.AldenexApplication;

public class RosterSetup {

    public void initialize(Context context){
        XmppManager xmppManager = XmppManager.getInstance(context);
        AldenexApplication application = (AldenexApplication) context.getApplicationContext();
        // context must be an AccountDeleteCallback whose application is a AldenexApplication, or
        // a cast throws ClassCastException.
        xmppManager.deleteAccount(application.getConnection(), (AccountDeleteCallback) context, context);
    }
}
