package com.aldenex;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.CountDownTimer;

import com.aldenex.crosscutting.data.MessageDTO;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.core.DownloadTask;
import app.core.MultipartUploadTask;
import app.core.StorageUtil;

/**
 * The application: it holds the XMPP connection and the state that the screens, services and
 * transfer queues share.
 */
public class AldenexApplication extends Application {

	/** How long the app may be away from the front before it counts as left (see startReadyTimer). */
	private static final long READY_DELAY_MS = 2000L;

	/** Messages of each conversation that are in memory, by conversation key. */
	public static Map<String, List<MessageDTO>> chatHistory = Collections.synchronizedMap(new HashMap<String, List<MessageDTO>>());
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
	public static boolean flagB;
	public static boolean flagC;
	public static int counter;

	/** Restarted on every server answer; when it runs out the unsent messages are sent again. */
	public static CountDownTimer messageSyncWorker;

	/** Set when the app stayed away from the front for READY_DELAY_MS after startReadyTimer. */
	public boolean ready;

	private XMPPConnection connection;
	private Timer readyTimer;

	@Override
	public void onCreate() {
		super.onCreate();
		isRunning = true;
		counter++;
	}

	/** The XMPP connection, made once from the settings in res/values/xmpp.xml. */
	public synchronized XMPPConnection getConnection() {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(getString(R.string.xmpp_host),
					getResources().getInteger(R.integer.xmpp_port), getString(R.string.xmpp_service_name));
			config.setReconnectionAllowed(false);
			connection = new XMPPConnection(config);
		}
		return connection;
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
	public synchronized void startReadyTimer() {
		stopReadyTimer();
		ready = false;
		readyTimer = new Timer("ready-timer", true);
		readyTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ready = true;
			}
		}, READY_DELAY_MS);
	}

	public synchronized void stopReadyTimer() {
		if (readyTimer != null) {
			readyTimer.cancel();
			readyTimer = null;
		}
	}
}
