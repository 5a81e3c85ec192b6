/*
 * Queues and runs multipart uploads of message media to cloud storage, then hands each finished
 * message to chat sending. enqueue builds a MultipartUploadTask on a background AsyncTask, after
 * checking the XMPP connection and loading storage credentials, and adds it to uploadQueue. The
 * worker loop in run takes queued tasks, records each in AldenexApplication.chatSessions by
 * message id and runs it on the AsyncTask pool. Each task's TransferListener copies progress into
 * the matching chatHistory entry, persists the message through stores created by reflection and
 * sends UI broadcasts. On success, onTaskSucceeded clears the session and messageCache entries,
 * writes a thumbnail, sets derived fields and registers the message for sending; start2
 * re-enqueues whatever is left in messageCache.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;
import com.aldenex.modules.chatwindow.ChatViewActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The fields isRunning, context and lastBroadcastTime, and the calls start, stop and isAlive, come
 * from UploadWorker; start2 and stop2 pair those calls with the isRunning flag.
 */
public class UploadManager2 extends UploadWorker
{

	/**
	 * Builds the five collaborator objects reflectively, four from the Context and fileEncryptor
	 * from a no-argument constructor. Each catch rethrows the cause, so an exception thrown inside
	 * a constructor surfaces unwrapped. When the caught throwable has no cause, throwing null
	 * raises a NullPointerException instead.
	 */
	public UploadManager2(Context context) throws Throwable
	{
		this.context = context;
		uploadQueue = new UploadQueue();
		try
		{
			messageStore = (Serializable) ((Class) ClassResolver.resolve(6, 3, '\0')).getDeclaredConstructor(Context.class)
					.newInstance(context);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		try
		{
			sentStore = (Serializable) ((Class) ClassResolver.resolve(3, 3, '\u4d43')).getDeclaredConstructor(Context.class)
					.newInstance(this.context);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		try
		{
			chatStore = (Serializable) ((Class) ClassResolver.resolve(18, 3, '\uc6b7')).getDeclaredConstructor(Context.class)
					.newInstance(context);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		try
		{
			fileEncryptor = (Serializable) ((Class) ClassResolver.resolve(89, 3, '\u841e')).getDeclaredConstructor()
					.newInstance();
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		try
		{
			keyStore = (Serializable) ((Class) ClassResolver.resolve(30, 3, '\uf664')).getDeclaredConstructor(Context.class)
					.newInstance(context);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		// The XmppManager singleton supplies cloud settings and key decryption in createUploadTask
		// and starts the send service in registerChat.
		credentialsProvider = XmppManager.getInstance(context);
	}

	@Override
	public void run()
	{
		super.run();
		// stop2 interrupts take, which then returns null, and the loop ends on isRunning.
		while (isRunning)
		{
			MultipartUploadTask task = uploadQueue.take();
			if (task == null)
			{
				continue;
			}
			// The task is registered before it runs, so contains, getUploadingCount and getTask
			// see it at once. onTaskSucceeded acts only while this entry is still present.
			AldenexApplication.chatSessions.put(task.getDto().getMessageId(), task);
			Log.d(TAG, "Upload size: " + AldenexApplication.chatSessions.size() + " " + task.getDto().getNickname());

			// Run task
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				// The thread pool executor lets several uploads run at the same time instead of
				// one after another.
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else
			{
				task.execute();
			}
		}
	}

	@Override
	public void start2()
	{
		// The flag is set before the thread starts, so run's loop does not exit on its first
		// check.
		isRunning = true;
		start();
		// Restored entries go through enqueue, so each is rebuilt on its own AsyncTask after the
		// worker is started.
		restoreUncompletedTasks();
	} // start

	@Override
	public void stop2()
	{
		// Clearing the flag first means that once take returns null, the loop condition fails and
		// run ends.
		isRunning = false;
		stop();
	} // stop

	@Override
	public void enqueue(final MessageDTO dto)
	{
		// The task is built off the caller's thread because createUploadTask makes network calls
		// to fetch cloud settings. A null result means the client was offline or had no keys, and
		// nothing is queued.
		final AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... params)
			{
				try
				{
					MultipartUploadTask task = createUploadTask(dto);
					if (task != null)
					{
						enqueueTask(task);
					}
				}
				catch (MalformedURLException e)
				{
					e.printStackTrace();
				}
				return null;
			}
		};
		executeTask(task);
	} // enqueue

	/**
	 * API level 11 is HONEYCOMB, the same split that run makes.
	 */
	void executeTask(AsyncTask<Void, Void, Void> task)
	{
		if (Build.VERSION.SDK_INT >= 11)
		{
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else
		{
			task.execute();
		}
	}

	/**
	 * Returns null when the connection is missing, disconnected or unauthenticated, or when
	 * credentials cannot be loaded; in those cases it first marks the message's chatHistory entry
	 * and broadcasts an error. Otherwise the decrypted key list gives, in order, access key,
	 * secret key, bucket name and first child name.
	 */
	private MultipartUploadTask createUploadTask(final MessageDTO message) throws MalformedURLException
	{
		try
		{
			TransferListener listener = new TransferListener()
			{

				// Type 500001 goes through broadcastStatus's 10 ms throttle, so a cancel arriving
				// within 10 ms of the previous 500001 broadcast sends nothing.
				@Override
				public void onCancel(MultipartUploadTask task)
				{
					synchronized (LOCK)
					{
						updateTaskProgress(task);
						broadcastStatus(message, 500001, 0);
					}
				}

				@Override
				public void onFinish(MultipartUploadTask task)
				{
					// This callback does not take LOCK, unlike onCancel and onStart.
					updateTaskProgress(task);
					broadcastStatus(message, 500007, 0);
					// Caching the dto here makes restoreUncompletedTasks re-enqueue it on the next
					// start2 unless onTaskSucceeded or onFailure removes the entry first.
					AldenexApplication.messageCache.put(task.getDto().getMessageId(), task.getDto());
				}

				@Override
				public void onSuccess(MultipartUploadTask task)
				{
					onTaskSucceeded(task);
				}

				@Override
				public void onFailure(MultipartUploadTask task, Throwable throwable)
				{
					try
					{
						// A failure with a null throwable changes nothing.
						if (throwable != null)
						{
							updateTaskProgress(task);
							// The dto's current upload progress goes out as the broadcast's
							// error_code.
							broadcastStatus(task.getDto(), 500009, task.getDto().getUploadProgress());
							// Dropping both entries keeps the failed upload from counting as
							// running and from being restored by start2.
							AldenexApplication.chatSessions.remove(task.getDto().getMessageId());
							AldenexApplication.messageCache.remove(task.getDto().getMessageId());
							try
							{
								((Class) ClassResolver.resolve(6, 3, '\0')).getMethod("\u0971", MessageDTO.class)
										.invoke(messageStore, message);
							}
							catch (Throwable e)
							{
								throw e.getCause();
							}
							try
							{
								((Class) ClassResolver.resolve(3, 3, '\u4d43')).getMethod("\u02ca", MessageDTO.class)
										.invoke(sentStore, message);
							}
							catch (Throwable e)
							{
								throw e.getCause();
							}
						}
					}
					catch (Throwable undeclared)
					{
						// rethrow lets checked throwables from the reflective calls escape a
						// callback that declares none.
						throw rethrow(undeclared);
					}
				}

				@Override
				public void onStart(MultipartUploadTask task)
				{
					try
					{
						synchronized (LOCK)
						{
							updateTaskProgress(task);
							broadcastStatus(task.getDto(), 500004, 0);
							try
							{
								((Class) ClassResolver.resolve(6, 3, '\0')).getMethod("\u0971", MessageDTO.class)
										.invoke(messageStore, message);
							}
							catch (Throwable e)
							{
								throw e.getCause();
							}
							try
							{
								((Class) ClassResolver.resolve(3, 3, '\u4d43')).getMethod("\u02ca", MessageDTO.class)
										.invoke(sentStore, message);
							}
							catch (Throwable e)
							{
								throw e.getCause();
							}
						}
					}
					catch (Throwable undeclared)
					{
						throw rethrow(undeclared);
					}
				}
			};

			// check for network connectivity here.
			XMPPConnection connection = ((AldenexApplication) context).getConnection();
			// In the offline path the message is marked in chatHistory and an error is broadcast,
			// but no task is built.
			if (connection == null || !connection.isConnected() || !connection.isAuthenticated())
			{
				Object key;
				try
				{
					// chatHistory is keyed by a value derived from the message's delivery time
					// through a static method resolved at runtime. The same lookup appears in the
					// XMPPException path, onTaskSucceeded and updateTaskProgress.
					key = ((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u02cb", Long.class)
							.invoke(null, message.getDeliveredAt());
				}
				catch (Throwable e)
				{
					throw e.getCause();
				}
				if (AldenexApplication.chatHistory != null && AldenexApplication.chatHistory.get(key) != null)
				{
					// Scans from the last entry backwards and acts only on the first entry whose
					// message id matches.
					for (int i = AldenexApplication.chatHistory.get(key).size() - 1; i >= 0; i--)
					{
						MessageDTO temp = AldenexApplication.chatHistory.get(key).get(i);
						if (temp.getMessageId() != null && temp.getMessageId().equals(message.getMessageId()))
						{
							MessageDTO historyDto = AldenexApplication.chatHistory.get(key).get(i);
							historyDto.setReadState(1503);
							historyDto.setUploadProgress(506);
							try
							{
								((Class) ClassResolver.resolve(6, 3, '\0')).getMethod("\u0971", MessageDTO.class)
										.invoke(messageStore, message);
							}
							catch (Throwable e)
							{
								throw e.getCause();
							}
							// The 506 set as the entry's upload progress is also sent as the
							// broadcast's error code.
							broadcastStatus(message, 500009, 506);
							return null;
						}
					}
					// Every branch of the offline path returns null, whether or not a matching
					// entry was found.
					return null;
				}
				return null;
			}

			String newPair = null;
			List<String> keys = null;
			try
			{
				// If this throws, newPair stays null, keys stay null, and the method returns null
				// at the keys check after the error handling below.
				newPair = credentialsProvider.requestCloudSettings(context);
			}
			catch (XMPPException e)
			{
				e.printStackTrace();
				Object key;
				try
				{
					key = ((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u02cb", Long.class)
							.invoke(null, message.getDeliveredAt());
				}
				catch (Throwable e1)
				{
					throw e1.getCause();
				}
				if (AldenexApplication.chatHistory != null && AldenexApplication.chatHistory.get(key) != null)
				{
					for (int i = AldenexApplication.chatHistory.get(key).size() - 1; i >= 0; i--)
					{
						MessageDTO temp = AldenexApplication.chatHistory.get(key).get(i);
						if (temp.getMessageId() != null && temp.getMessageId().equals(message.getMessageId()))
						{
							MessageDTO historyDto = AldenexApplication.chatHistory.get(key).get(i);
							historyDto.setReadState(1503);
							// The XMPPException path marks the entry with progress 10005 instead
							// of the offline path's 506.
							historyDto.setUploadProgress(10005);
							try
							{
								((Class) ClassResolver.resolve(6, 3, '\0')).getMethod("\u0971", MessageDTO.class)
										.invoke(messageStore, message);
								// The break runs only after the store call succeeds, so the scan
								// stops at the first match.
								break;
							}
							catch (Throwable e1)
							{
								throw e1.getCause();
							}
						}
					}
				}
				// The error broadcast goes out even when no history entry matched.
				broadcastStatus(message, 500009, 0);
			}
			if (newPair != null)
			{
				// Credentials arrive as one string; it is split into a list and then decrypted
				// with the context before use.
				List<String> temp = credentialsProvider.parseCloudCredentials(newPair);
				keys = credentialsProvider.decryptCloudKeys(temp, context);
			}

			if (keys == null)
				return null;

			final String accessKey = keys.get(0);
			final String secretKey = keys.get(1);
			final String bucketName = keys.get(2);
			final String firstChildName = keys.get(3);
			S3Storage storage = new S3Storage(accessKey, secretKey, bucketName, firstChildName);
			Log.d(TAG, "Storage credentials loaded");

			return new MultipartUploadTask(context, message, storage, listener, resolvePath(message.getNickname()));
		}
		catch (Throwable undeclared)
		{
			// Any throwable from the reflective calls escapes here, although only
			// MalformedURLException is declared. enqueue's background task catches only that
			// exception.
			throw rethrow(undeclared);
		}
	} // createUploadTask

	/**
	 * The dto is written to sentStore before the task is queued. If the worker thread is not
	 * alive, start2 starts it and also re-enqueues everything in messageCache.
	 */
	private void enqueueTask(MultipartUploadTask task)
	{
		try
		{
			try
			{
				((Class) ClassResolver.resolve(3, 3, '\u4d43')).getMethod("\u02ca", MessageDTO.class)
						.invoke(sentStore, task.getDto());
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			uploadQueue.add(task);
			if (!isAlive())
			{
				start2();
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	} // enqueueTask

	/**
	 * Only running sessions are checked; a task still waiting in uploadQueue returns false.
	 */
	@Override
	public boolean contains(MessageDTO messageDTO)
	{
		if (AldenexApplication.chatSessions.containsKey(messageDTO.getMessageId()))
		{
			return true;
		}
		return false;
	} // contains

	public MultipartUploadTask getTask(int index)
	{
		// Indexes below the number of running tasks address sessions, and higher ones address the
		// queue. With 2 running, index 3 returns queue entry 1. Sessions are keyed by message id,
		// so they are addressed in map order.
		if (index >= AldenexApplication.chatSessions.size())
		{
			return uploadQueue.get(index - AldenexApplication.chatSessions.size());
		}
		// Each call copies the session values into a new list, so the index applies to that
		// snapshot.
		return new ArrayList<MultipartUploadTask>(AldenexApplication.chatSessions.values()).get(index);
	} // getTask

	@Override
	public int getQueueSize()
	{
		return uploadQueue.size();
	} // getQueueSize

	@Override
	public int getUploadingCount()
	{
		return AldenexApplication.chatSessions.size();
	} // getUploadingCount

	/**
	 * For example, 3 queued and 2 running gives 5.
	 */
	@Override
	public int getTotalCount()
	{
		return getQueueSize() + getUploadingCount();
	} // getTotalCount

	@Override
	public void restoreUncompletedTasks()
	{
		Map<String, MessageDTO> messageCache = AldenexApplication.messageCache;
		if (messageCache.isEmpty())
		{
			Log.d(TAG, "MsgDTO list is empty");
		}
		else
		{
			// Each entry gets its own background AsyncTask through enqueue.
			for (Map.Entry<String, MessageDTO> entry : messageCache.entrySet())
			{
				enqueue(entry.getValue());
				Log.d(UploadManager2.class.getSimpleName(), "adding task in checkUncompleteTasks " + entry.getValue().getNickname());
			}
		}
	} // restoreUncompletedTasks

	/**
	 * Affects only running sessions; queued tasks are left alone. The method synchronizes on this,
	 * and removeTask then takes the static LOCK.
	 */
	@Override
	public void pauseTask3(MessageDTO messageDTO)
	{
		synchronized (this)
		{
			MultipartUploadTask task = null;
			if (AldenexApplication.chatSessions.containsKey(messageDTO.getMessageId()))
			{
				task = AldenexApplication.chatSessions.get(messageDTO.getMessageId());
				removeTask(task);
				Log.d("upload", "public void pauseTask(MessageDTO messageDTO)");
			}

		}
	}

	/**
	 * A null task is ignored. Once the session entry is gone, onTaskSucceeded skips this task
	 * because it checks chatSessions first.
	 */
	public void removeTask(MultipartUploadTask task)
	{
		synchronized (LOCK)
		{
			if (task != null)
			{
				task.prepare();
				AldenexApplication.chatSessions.remove(task.getDto().getMessageId());
			}
		}
	}

	/**
	 * A running task is cancelled through onCancelled and the method returns. Otherwise queued
	 * tasks whose dto equals the given one are removed from uploadQueue.
	 */
	@Override
	public void cancelTask(MessageDTO messageDTO)
	{
		synchronized (this)
		{
			MultipartUploadTask task = null;
			if (AldenexApplication.chatSessions.containsKey(messageDTO.getMessageId()))
			{
				task = AldenexApplication.chatSessions.get(messageDTO.getMessageId());
				if (task != null)
				{
					task.onCancelled();
					return;
				}
			}
			for (int i = 0; i < uploadQueue.size(); i++)
			{
				task = uploadQueue.get(i);
				if (task != null && task.getDto().equals(messageDTO))
				{
					uploadQueue.remove(task);
				}
			}
		}
	}

	/**
	 * Does nothing unless the task is still in chatSessions, so a task already removed by pause or
	 * failure is skipped.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onTaskSucceeded(MultipartUploadTask task)
	{
		try
		{
			synchronized (LOCK)
			{
				if (AldenexApplication.chatSessions.containsKey(task.getDto().getMessageId()))
				{
					MessageDTO dto = task.getDto();
					Object key;
					try
					{
						key = ((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u02cb", Long.class)
								.invoke(null, dto.getDeliveredAt());
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
					Log.d("UploadManger", "process:: " + dto.getImportance());

					if (AldenexApplication.chatHistory != null && AldenexApplication.chatHistory.get(key) != null)
					{
						for (int i = AldenexApplication.chatHistory.get(key).size() - 1; i >= 0; i--)
						{
							MessageDTO temp = AldenexApplication.chatHistory.get(key).get(i);
							if (temp != null && temp.getMessageId() != null && temp.getMessageId().equals(dto.getMessageId()))
							{
								MessageDTO historyDto = AldenexApplication.chatHistory.get(key).get(i);
								historyDto.setReadState(dto.getReadState());
								historyDto.setContentHash(dto.getContentHash());
								// The history entry is set to status 801 and takes the uploaded
								// dto's read state and content hash.
								historyDto.setStatus(801);
								break;
							}
						}
					}

					AldenexApplication.chatSessions.remove(dto.getMessageId());
					AldenexApplication.messageCache.remove(dto.getMessageId());
					// Only the file name part of the nickname path is kept, joined to a directory
					// read from a static field. For example, "/sdcard/a/b.jpg" becomes that
					// directory, a separator, then "b.jpg".
					File toDelete = new File(dto.getNickname());
					if (new File((String) ((Class) ClassResolver.resolve(51, 3, '\0')).getField("\u0971\u1fbe").get(null)
							+ File.separator + toDelete.getName()).delete())
					{
						Log.d(TAG, "Encrypted File Deleted: "
								+ (String) ((Class) ClassResolver.resolve(51, 3, '\0')).getField("\u0971\u1fbe").get(null)
								+ File.separator + toDelete.getName());
					}

					// saveThumbnail runs before registerChat so the stored and queued dto already
					// carries category, sender and file name.
					dto = saveThumbnail(dto);
					registerChat(dto);

					dto.setStatus(801);
					try
					{
						((Class) ClassResolver.resolve(18, 3, '\uc6b7')).getMethod("\u02cb", int.class, String.class)
								.invoke(chatStore, 802, dto.getMessageId());
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}
					try
					{
						((Class) ClassResolver.resolve(6, 3, '\0')).getMethod("\u0971", MessageDTO.class)
								.invoke(messageStore, dto);
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

					try
					{
						((Class) ClassResolver.resolve(3, 3, '\u4d43')).getMethod("\u0971", String.class)
								.invoke(sentStore, dto.getMessageId());
					}
					catch (Throwable e)
					{
						throw e.getCause();
					}

					// Type 500002 is not throttled and carries no dto extra.
					broadcastStatus(dto, 500002, 0);
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	} // onTaskSucceeded

	/**
	 * Writes the dto's payload to "THUMBNAIL_IMAGE_<id>.png" in a directory from a static field,
	 * so id 42 gives THUMBNAIL_IMAGE_42.png. Write failures are only printed and the method
	 * continues. It then sets category, sender and file name on the same dto from three
	 * fileEncryptor calls and returns it.
	 */
	private MessageDTO saveThumbnail(MessageDTO dto) throws Throwable
	{
		File toDelete = new File(dto.getNickname());
		FileOutputStream filecon = null;
		try
		{
			filecon = new FileOutputStream((String) ((Class) ClassResolver.resolve(51, 3, '\0')).getField("\u02bc\u02ca").get(null)
					+ File.separator + "THUMBNAIL_IMAGE_" + dto.getMessageId() + ".png");
			try
			{
				filecon.write(dto.getPayload());
			}
			finally
			{
				// Closing in finally releases the stream even when write throws.
				filecon.close();
			}
		}

		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		String enCategory;
		try
		{
			enCategory = (String) ((Class) ClassResolver.resolve(89, 3, '\u841e'))
					.getMethod("\u0971", String.class, String.class, boolean.class)
					.invoke(fileEncryptor, dto.getMimeType(), dto.getContentHash(), true);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		dto.setCategory(enCategory);

		String enSender;
		try
		{
			enSender = (String) ((Class) ClassResolver.resolve(89, 3, '\u841e'))
					.getMethod("\u0971", String.class, String.class, boolean.class)
					.invoke(fileEncryptor, dto.getMimeType(), dto.getCaption(), true);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		dto.setSender(enSender);

		Object key;
		try
		{
			key = ((Class) ClassResolver.resolve(30, 3, '\uf664')).getMethod("\u141d", String.class)
					.invoke(keyStore, dto.getFromJid());
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		String uploadFileName;
		try
		{
			// The file name is computed from the key looked up by sender JID and the MIME type.
			uploadFileName = (String) ((Class) ClassResolver.resolve(89, 3, '\u841e'))
					.getMethod("\u0971", String.class, String.class)
					.invoke(fileEncryptor, key, dto.getMimeType());
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		dto.setFileName(uploadFileName);
		return dto;
	}

	/**
	 * Sends a UI update broadcast. Progress updates (type 500001) carry the
	 * message and are sent at most once every 10 ms.
	 */
	private void broadcastStatus(MessageDTO dto, int broadcastType, int errorCode)
	{
		Intent broadcast = null;

		// Throttle trace: if the last broadcast was at 1000 ms, a call at 1008 ms sends nothing (8
		// is not over 10), and a call at 1011 ms sends. lastBroadcastTime is shared by all 500001
		// calls.
		if (broadcastType == 500001)
		{
			if (System.currentTimeMillis() - lastBroadcastTime > 10)
			{
				lastBroadcastTime = System.currentTimeMillis();

				broadcast = new Intent("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
				broadcast.putExtra("type", broadcastType);
				broadcast.putExtra("message_dto", dto);
				broadcast.putExtra("error_code", errorCode);
				context.sendBroadcast(broadcast);
			}
		}
		else
		{
			broadcast = new Intent("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
			broadcast.putExtra("type", broadcastType);
			broadcast.putExtra("error_code", errorCode);
			context.sendBroadcast(broadcast);
		}
	}

	@Override
	public void onTaskProgress(MessageDTO message)
	{
	} // onTaskProgress

	/**
	 * Takes LOCK and ignores null. Unlike enqueueTask, it does not start the worker thread.
	 */
	public void addToQueue(MultipartUploadTask task)
	{
		synchronized (LOCK)
		{
			if (task != null)
				uploadQueue.add(task);
		}
	}

	/**
	 * Copies read state, importance, upload progress and server name from the task's dto into the
	 * matching chatHistory entry. It returns early on a null dto and locks the chatHistory map
	 * during the scan.
	 */
	private void updateTaskProgress(MultipartUploadTask task)
	{
		try
		{
			MessageDTO dto = task.getDto();
			if (dto == null)
			{
				return;
			}
			Object key;
			try
			{
				key = ((Class) ClassResolver.resolve(75, 3, '\0')).getMethod("\u02cb", Long.class)
						.invoke(null, dto.getDeliveredAt());
			}
			catch (Throwable e)
			{
				throw e.getCause();
			}
			Log.d("UploadManger", "process:: " + dto.getImportance());

			if (AldenexApplication.chatHistory != null && AldenexApplication.chatHistory.get(key) != null)
			{
				synchronized (AldenexApplication.chatHistory)
				{
					MessageDTO temp = null;
					for (int i = AldenexApplication.chatHistory.get(key).size() - 1; i >= 0; i--)
					{
						temp = AldenexApplication.chatHistory.get(key).get(i);
						if (temp != null && temp.getMessageId() != null && temp.getMessageId().equals(dto.getMessageId()))
						{
							temp.setReadState(dto.getReadState());
							temp.setImportance(dto.getImportance());
							temp.setUploadProgress(dto.getUploadProgress());
							temp.setServerName(dto.getServerName());
							break;
						}
					}
				}
			}
		}
		catch (Throwable undeclared)
		{
			throw rethrow(undeclared);
		}
	}

	/**
	 * Creates a chat for the message's recipient, stores the message and
	 * queues it for sending.
	 *
	 * @param dto - to be stored
	 */
	private void registerChat(MessageDTO dto) throws Throwable
	{
		ChatManager chatManager = ((AldenexApplication) context.getApplicationContext()).getChatManager();

		if (chatManager != null)
		{
			// The listener is built from ChatViewActivity.instance while the chat view is active,
			// and from the application context otherwise.
			if (AldenexApplication.chatViewActive){
				dto.setChat(chatManager.createChat(dto.getFromJid(), ChatMessageListener.getInstance(ChatViewActivity.instance)));
			}
			else dto.setChat(chatManager.createChat(dto.getFromJid(), ChatMessageListener.getInstance(context.getApplicationContext())));
		}
		// Without a ChatManager no chat is set, but the dto is still stored and queued.
		try
		{
			((Class) ClassResolver.resolve(18, 3, '\uc6b7')).getMethod("\u02ca", MessageDTO.class)
					.invoke(chatStore, dto);
		}
		catch (Throwable e)
		{
			throw e.getCause();
		}
		// The message is queued before the send service is started.
		AldenexApplication.unsentQueue.add(dto);
		credentialsProvider.startSendService();
	} // registerChat

	// Rethrows a checked throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	private static final String TAG = "UploadManager";
	/**
	 * Static, so the lock is shared by every instance.
	 */
	private static Object LOCK = new Object();

	private UploadQueue uploadQueue;
	private XmppManager credentialsProvider;
	/**
	 * These stores are typed Serializable and used only through reflective calls on the classes
	 * resolved in the constructor. Each call must match one of those classes' methods by name and
	 * parameter types.
	 */
	private Serializable messageStore;
	private Serializable fileEncryptor;
	private Serializable keyStore;
	private Serializable chatStore;
	private Serializable sentStore;

}
