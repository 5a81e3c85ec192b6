package com.aldenex;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.aldenex.communication.xmpp.ConnectionService;
import com.aldenex.crosscutting.data.MessageDTO;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.mag.provider.CryptallIQProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.ConnectionSuccessListener;
import app.core.DownloadTask;
import app.core.MultipartUploadTask;
import app.core.StorageUtil;
import app.core.XmppManager;

/**
 * The application: it holds the XMPP connection and the state that the screens, services and
 * transfer queues share.
 */
public class AldenexApplication extends Application {

	/** How long the server may stay silent before the unsent messages are sent again. */
	private static final long MESSAGE_SYNC_DELAY_MS = 30000L;
	/** How long the app may be away from the front before it counts as left (see startReadyTimer). */
	private static final long READY_DELAY_MS = 2000L;

	/** Messages of each conversation that are in memory, by conversation key. */
	public static Map<String, List<MessageDTO>> chatHistory = Collections.synchronizedMap(new LinkedHashMap<String, List<MessageDTO>>());
	/** Uploads that are running, by message id. */
	public static Map<String, MultipartUploadTask> chatSessions = new ConcurrentHashMap<String, MultipartUploadTask>();
	/** Downloads that are running, by message id. */
	public static Map<String, DownloadTask> contactSessions = new ConcurrentHashMap<String, DownloadTask>();
	/** Media messages whose upload has started, by message id. */
	public static Map<String, MessageDTO> messageCache = new ConcurrentHashMap<String, MessageDTO>();
	/** Media messages whose download has not ended, by message id. */
	public static Map<String, MessageDTO> pendingMessages = new ConcurrentHashMap<String, MessageDTO>();
	/** Unread message counts by conversation id. */
	public static Map<Integer, Integer> unreadCounts = new ConcurrentHashMap<Integer, Integer>();
	/** Last-seen times by JID. */
	public static Map<String, Long> lastSeenTimes = new ConcurrentHashMap<String, Long>();
	/** Messages waiting for a connection. */
	public static Queue<MessageDTO> unsentQueue = new ConcurrentLinkedQueue<MessageDTO>();
	/** Emoticon names, and their pictures at the same index. */
	public static List<String> emoticonNames = new ArrayList<String>();
	public static Bitmap[] emoticonBitmaps = new Bitmap[0];

	public static boolean chatLaunchAllowed = true;
	public static boolean chatViewActive;
	public static boolean syncFinished;
	public static boolean isRunning;
	/** Lets a tap on the recent-chats list open a chat; the list clears it, ChatViewActivity sets it again. */
	public static boolean flagB = true;
	public static boolean flagC;
	public static int counter;

	/** Restarted on every server answer; when it runs out the unsent messages are sent again. */
	public static CountDownTimer messageSyncWorker;

	/** Set when the app stayed away from the front for READY_DELAY_MS after startReadyTimer. */
	public boolean ready;

	private XMPPConnection connection;
	private final Handler readyHandler = new Handler(Looper.getMainLooper());
	private final Runnable readyTask = new Runnable() {
		@Override
		public void run() {
			ready = true;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		counter++;
		// Keeps the XMPP connection up for the app's whole life (ConnectionService logs counter).
		startService(new Intent(this, ConnectionService.class));
		loadEmoticons();
		messageSyncWorker = new CountDownTimer(MESSAGE_SYNC_DELAY_MS, MESSAGE_SYNC_DELAY_MS) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (!unsentQueue.isEmpty()) {
					XmppManager.getInstance(AldenexApplication.this).startSendService();
				}
			}
		};
	}

	/**
	 * The XMPP connection, made once from the settings in res/values/xmpp.xml; the system properties
	 * xmpp.host, xmpp.port and xmpp.service_name take their place where set.
	 */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(
					System.getProperty("xmpp.host", getString(R.string.xmpp_host)),
					Integer.getInteger("xmpp.port", getResources().getInteger(R.integer.xmpp_port)),
					System.getProperty("xmpp.service_name", getString(R.string.xmpp_service_name)));
			CryptallIQProvider.registerAll();
			config.setReconnectionAllowed(false);
			Connection.addConnectionCreationListener(new ConnectionSuccessListener());
			connection = new XMPPConnection(config);
		}
		return connection;
	}

	/**
	 * Fills emoticonNames and emoticonBitmaps from assets/emoticons, whose files are named
	 * "<index>_<name>.png": the name and picture of each index land at that index.
	 */
	private void loadEmoticons() {
		try {
			String[] files = getAssets().list("emoticons");
			String[] names = new String[files.length];
			Bitmap[] bitmaps = new Bitmap[files.length];
			for (String file : files) {
				int index = Integer.parseInt(file.substring(0, file.indexOf('_')));
				names[index] = file.substring(file.indexOf('_') + 1, file.lastIndexOf('.'));
				InputStream in = getAssets().open("emoticons/" + file);
				try {
					bitmaps[index] = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			}
			emoticonNames.clear();
			Collections.addAll(emoticonNames, names);
			emoticonBitmaps = bitmaps;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public Roster getRoster() {
		return getConnection().getRoster();
	}

	public ChatManager getChatManager() {
		return getConnection().getChatManager();
	}

	/** Deletes what the app keeps in its cache folder. */
	public void deleteCachedFiles() {
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				StorageUtil.deleteRecursively(file);
			}
		}
	}

	/** Makes the media, temp, log, data, thumbnail and export folders. */
	public void createDataFolders() {
		try {
			StorageUtil.createCacheDirectories();
			StorageUtil.createTempDirectories();
			StorageUtil.createLogDirectories();
			StorageUtil.createDataDirectories();
			StorageUtil.createThumbnailDirectory();
			StorageUtil.createExportDirectory();
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts counting the time away from the front; ready is set once it runs out. */
	public void startReadyTimer() {
		stopReadyTimer();
		ready = false;
		readyHandler.postDelayed(readyTask, READY_DELAY_MS);
	}

	public void stopReadyTimer() {
		readyHandler.removeCallbacks(readyTask);
	}
}
