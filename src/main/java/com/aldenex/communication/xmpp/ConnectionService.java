/*
 * An IntentService that opens the XMPP connection when it is created, and announces unavailable
 * presence and then logs out when it is destroyed. onCreate stores the shared XmppManager and
 * calls connect. onStartCommand asks for sticky restarts. onHandleIntent only logs.
 */
package com.aldenex.communication.xmpp;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.aldenex.AldenexApplication;

import app.core.AppLogger2;
import app.core.XmppManager;

/**
 * Service class which performs the logout and login actions.
 * 
 */
public class ConnectionService extends IntentService {

	private static final String TAG = "ConnectionService";
	/**
	 * Set in onCreate and used again in onDestroy, so it must not be replaced in between.
	 */
	XmppManager connectionManager;

	/**
	 * Constructor
	 */
	public ConnectionService() {
		super("ConnectionService");
		AppLogger2.getInstance().log("ConnectionService...");
		Log.d(TAG, "ConnectionService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		AppLogger2.getInstance().log("onHandleIntent " + TAG + AldenexApplication.counter);
		Log.d(TAG, "onHandleIntent "+TAG + " " +AldenexApplication.counter);

	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppLogger2.getInstance().log("onCreate " + TAG + "...");
		Log.d(TAG, "onCreate "+ TAG);
		connectionManager = XmppManager.getInstance(this);
		connectionManager.connect(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLogger2.getInstance().log("onStartCommand " + TAG + "... " + AldenexApplication.counter);
		Log.d(TAG, "onStartCommand "+ TAG + " " +AldenexApplication.counter);
		// START_STICKY asks the system to recreate the service after it is killed, which runs
		// onCreate and connect again.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Presence and logout happen whenever this service is destroyed.
		super.onDestroy();
		AppLogger2.getInstance().log("onDestroy " + TAG + "...");
		Log.d(TAG, "onDestroy "+ TAG);
		// The unavailable presence goes out before logout, while the application's connection is
		// still logged in.
		connectionManager.publishPresence(ConnectionService.this,((AldenexApplication)getApplicationContext()).getConnection(), false);
		connectionManager.logout(((AldenexApplication)getApplicationContext()).getConnection());		
	}

}
