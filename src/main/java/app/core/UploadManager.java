package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class UploadManager extends UploadWorker {

    private final String tag = UploadManager.class.getSimpleName();
    private static Object lock = new Object();
    private TaskQueue taskQueue;
    private Serializable serviceProxy;
    private XmppManager xmppManager;

    public UploadManager(Context context) {
        super();
        this.context = context;
        taskQueue = new TaskQueue();

        Object[] params = {context};

        try {
            Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

            Constructor construct = ILCClazz.getDeclaredConstructor(new Class[]{Context.class});
            serviceProxy = (Serializable) construct.newInstance(params);

        }catch(Throwable e){
            throw sneakyThrow(e.getCause());
        }

        xmppManager = XmppManager.getInstance(context);
    }

    @Override
    public void run(){
        super.run();
        while(isRunning){

            DownloadTask task = taskQueue.take();
            // pause interrupts take, which then returns null, and the loop ends on isRunning.
            if (task == null) {
                continue;
            }
            AldenexApplication.contactSessions.put(task.getMessage().getId(), task);
            Log.d(tag, "DownLoad   size " + AldenexApplication.contactSessions.size() + " " + task.getMessage());
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }else {
                task.execute(new Void[0]);
            }
        }
    }

    @Override
    public void resume() {
        isRunning = true;
        if (!isAlive())
            start();
        resumeUnfinished();
    }

    @Override
    public void pause() {
        isRunning = false;
        stop();
    }

    @Override
    public void enqueue(final MessageDTO messageDTO) {
        if (!StorageUtil.isExternalStorageMounted()) {
            Toast.makeText(context, "No SD card", Toast.LENGTH_LONG).show();
            return;
        }

        if (!StorageUtil.canWrite()) {
            Toast.makeText(context, "No permissions to write", Toast.LENGTH_LONG).show();
            return;
        }

        if (getTotalCount() >= 100) {
            Toast.makeText(context, "Max count", Toast.LENGTH_LONG).show();
            return;
        }

        executeTask(new AsyncTask<Void, Void, Void>() {
            protected Void doInBackground(Void... params) {
                try {
                    DownloadTask task = createTask(messageDTO);
                    if (task != null)
                        startTask(task);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    void executeTask(AsyncTask<Void, Void, Void> task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        else
            task.execute(new Void[0]);

    }


    private void startTask(DownloadTask task) {
        taskQueue.enqueue(task);
        if (!isAlive())
            resume();
    }

    @Override
    public boolean isQueued(MessageDTO messageDTO) {
        if (AldenexApplication.contactSessions.containsKey(messageDTO.getId()))
            return true;
        else
            return false;
    }

    public DownloadTask getTask(int position) {
        DownloadTask task;
        if(position >= AldenexApplication.contactSessions.size()){
            task = taskQueue.get2(position - AldenexApplication.contactSessions.size());
        }else {
            // The running tasks are keyed by message id, so they are addressed in map order.
            task = new ArrayList<DownloadTask>(AldenexApplication.contactSessions.values()).get(position);
        }
        return task;
    }

    @Override
    public int getPendingCount() {
        return taskQueue.size();
    }

    @Override
    public int getActiveCount() {
        return AldenexApplication.contactSessions.size();
    }

    @Override
    public int getTotalCount() {
        return getPendingCount() + getActiveCount();
    }

    @Override
    public void resumeUnfinished() {
        synchronized (AldenexApplication.pendingMessages) {
            Map<String, MessageDTO> unCompleteTasks = AldenexApplication.pendingMessages;
            if (unCompleteTasks.isEmpty())
                Log.d(tag, "MsgDTO list is empty");
            else
                for (Map.Entry<String, MessageDTO> entry : unCompleteTasks.entrySet()) {
                    final MessageDTO msg = entry.getValue();
                    enqueue(msg);
                    Log.d(UploadManager2.class.getSimpleName(), "adding task in checkUncompleteTasks " + msg.getFileUrl());
                }

        }
    }

    @Override
    public void pauseTask2(MessageDTO messageDTO) {
        synchronized (this) {
            if (AldenexApplication.contactSessions.containsKey(messageDTO.getId())) {
                DownloadTask task = AldenexApplication.contactSessions.get(messageDTO.getId());
                cancelTask(task);
                Log.d("upload", "public void pauseTask(MessageDTO messageDTO)");
            }
        }
    }

    public void cancelTask(DownloadTask task) {

        synchronized (lock) {
            if (task != null) {
                task.transfer();
                AldenexApplication.contactSessions.remove(task.getMessage().getId());
            }
        }

    }

    @Override
    public void deleteTask(MessageDTO messageDTO) {
        try {
            synchronized (this) {
                if (AldenexApplication.contactSessions.containsKey(messageDTO.getId())) {
                    DownloadTask task = AldenexApplication.contactSessions.get(messageDTO.getId());

                    if (task != null) {

                        // Folder paths are static fields of a reflectively resolved class
                        String folderName = "";
                        switch (messageDTO.getMessageType()) {
                            case 1002:
                                folderName = (String) ((Class) ClassLookup.lookup(51, 3, '\u0000'))
                                        .getField("\u1fbe\u0971").get(null);
                                break;
                            case 1003:
                                folderName = (String) ((Class) ClassLookup.lookup(51, 3, '\u0000'))
                                        .getField("\u1da5").get(null);
                                break;
                            case 1004:
                                folderName = (String) ((Class) ClassLookup.lookup(51, 3, '\u0000'))
                                        .getField("\u141d\u02cb").get(null);
                                break;
                            default:
                                break;
                        }
                        File photo = new File(folderName + File.separator + NetworkUtils.getFileName(task.getMessage().getContentHash()));


                        if (photo.exists()) {
                            if (photo.delete())
                                Log.d(tag, "File Deleted....");
                        }

                        task.finish();
                        return;
                    }
                }
                for (int i = 0; i < taskQueue.size(); i++) {
                    DownloadTask task = taskQueue.get2(i);
                    if (task != null) {
                        if (task.getMessage().getId().equals(messageDTO.getId()))
                            taskQueue.remove(task);
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onTaskChanged(MessageDTO messageDTO) {

    }


    public void queueTask(DownloadTask task) {
        synchronized (lock) {
            if (task != null) {
                taskQueue.enqueue(task);
            }
        }
    }

    private DownloadTask createTask(final MessageDTO messageDTO) throws MalformedURLException {
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(DownloadTask task) {
                updateTaskInList(task);
                broadcastUpdate(task.getMessage(), 500001, 0);
            }


            @Override
            public void onStarted(DownloadTask task) {
                updateTaskInList(task);
                broadcastUpdate(task.getMessage(), 500007, 0);
                AldenexApplication.pendingMessages.put(task.getMessage().getId(), task.getMessage());
            }

            @Override
            public void onCompleted(DownloadTask task) throws Throwable {
                onTaskComplete(task);
            }

            @Override
            public void onFailed(DownloadTask task, Throwable error) {
                synchronized (AldenexApplication.pendingMessages) {
                    synchronized (AldenexApplication.contactSessions) {
                        updateTaskInList(task);
                        broadcastUpdate(task.getMessage(), 500009, 0);
                        AldenexApplication.contactSessions.remove(task.getMessage().getId());
                        AldenexApplication.pendingMessages.remove(task.getMessage().getId());

                        Object[] params = {task.getMessage()};
                        try {
                            Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

                            Method met = ILCClazz.getMethod("\u0971", new Class[]{MessageDTO.class});

                            met.invoke(serviceProxy, params);

                        } catch (Throwable ex) {
                            throw sneakyThrow(ex.getCause());
                        }
                    }
                }
            }

            @Override
            public void onPaused(DownloadTask task) {
                updateTaskInList(task);
                broadcastUpdate(task.getMessage(), 500004, 0);

                Object[] params = {task.getMessage()};
                try {
                    Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

                    Method met = ILCClazz.getMethod("\u0971", new Class[]{MessageDTO.class});

                    met.invoke(serviceProxy, params);

                } catch (Throwable ex) {
                    throw sneakyThrow(ex.getCause());
                }
            }
        };
        XMPPConnection connection = ((AldenexApplication) context.getApplicationContext()).getConnection();

        if (connection == null || !connection.isConnected() || !connection.isAuthenticated()) {
            Long idx = messageDTO.getChatId();
            Object idkey;
            try {
                Class ILCClazz = (Class) ClassLookup.lookup(75, 3, '\u0000');

                Method met = ILCClazz.getMethod("\u02cb", new Class[]{Long.class});

                idkey = met.invoke(null, idx);

            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }

            if (AldenexApplication.chatHistory != null)
                if (AldenexApplication.chatHistory.get(idkey) != null) {

                    List<MessageDTO> tempMessageList = AldenexApplication.chatHistory.get(idkey);
                    for (int i = tempMessageList.size() - 1; i >= 0; i--) {

                        MessageDTO message = AldenexApplication.chatHistory.get(idkey).get(i);
                        if (message.getId() != null &&
                                message.getId().equals(messageDTO.getId())) {
                            message = AldenexApplication.chatHistory.get(idkey).get(i);

                            message.setStatus(1503);
                            message.setErrorCode(506);

                            Object[] params = {messageDTO};
                            try {
                                Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

                                Method met = ILCClazz.getMethod("\u0971", new Class[]{MessageDTO.class});

                                met.invoke(serviceProxy, params);

                            } catch (Throwable e) {
                                throw sneakyThrow(e.getCause());
                            }

                            broadcastUpdate(messageDTO, 500009, 506);
                            return null;

                        }
                    }
                }
            return null;
        }

        String keyData = null;
        try {
            keyData = xmppManager.requestCloudSettings(context);
        } catch (XMPPException e) {
            e.printStackTrace();

            Long idx = messageDTO.getChatId();
            Object idkey;
            try {
                Class ILCClazz = (Class) ClassLookup.lookup(75, 3, '\u0000');

                Method met = ILCClazz.getMethod("\u02cb", new Class[]{Long.class});

                idkey = met.invoke(null, idx);

            } catch (Throwable ex) {
                throw sneakyThrow(ex.getCause());
            }

            if (AldenexApplication.chatHistory != null)
                if (AldenexApplication.chatHistory.get(idkey) != null) {

                    List<MessageDTO> tempMessageList = AldenexApplication.chatHistory.get(idkey);
                    for (int i = tempMessageList.size() - 1; i >= 0; i--) {

                        MessageDTO message = AldenexApplication.chatHistory.get(idkey).get(i);
                        if (message.getId() != null &&
                                message.getId().equals(messageDTO.getId())) {
                            message = AldenexApplication.chatHistory.get(idkey).get(i);

                            message.setStatus(1503);
                            message.setErrorCode(10005);

                            Object[] params = {messageDTO};
                            try {
                                Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

                                Method met = ILCClazz.getMethod("\u0971", new Class[]{MessageDTO.class});

                                met.invoke(serviceProxy, params);

                            } catch (Throwable ex) {
                                throw sneakyThrow(ex.getCause());
                            }

                            break;

                        }
                    }
                }
            broadcastUpdate(messageDTO, 500009, 0);
        }

        List<String> cloudSettings = null;
        if (keyData != null) {
            ArrayList<String> mcdata = new ArrayList<>();
            cloudSettings = xmppManager.parseCloudCredentials(keyData);
            cloudSettings = xmppManager.decryptCloudKeys(cloudSettings, context);
        }

        if (cloudSettings == null)
            return null;

        String accessKeyId = cloudSettings.get(0);
        String secretKey = cloudSettings.get(1);
        String securityToken = cloudSettings.get(2);
        String aBucket = cloudSettings.get(3);

        Log.d(tag, "accessKey:: " + accessKeyId + " \n bucketName:: " + aBucket);

        Log.d(tag, "messageDTO.getServerURL():: " + messageDTO.getServerURL());

        S3Storage storage = new S3Storage(accessKeyId, secretKey, securityToken, aBucket);

        // The content hash holds the object key that DownloadTask fetches.
        try {
            return new DownloadTask(context, messageDTO, storage, listener, resolvePath(messageDTO.getContentHash()));
        } catch (Throwable e) {
            // The constructor's reflective setup can throw anything; it is passed on undeclared.
            throw sneakyThrow(e);
        }
    }


    private void broadcastUpdate(MessageDTO messageDTO, int mesType, int exception) {
        Intent intent;
        if (mesType == 500001) {
            // Progress broadcasts are throttled
            if (System.currentTimeMillis() - lastBroadcastTime > 10) {
                lastBroadcastTime = System.currentTimeMillis();
                intent = new Intent("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
                intent.putExtra("type", mesType);
                intent.putExtra("message_dto", messageDTO);
                intent.putExtra("error_code", exception != 0 ? exception : messageDTO.getErrorCode());
                context.sendBroadcast(intent);
            }
        } else {
            intent = new Intent("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
            intent.putExtra("type", mesType);
            intent.putExtra("error_code", exception != 0 ? exception : messageDTO.getErrorCode());
            context.sendBroadcast(intent);
        }
    }

    public void onTaskComplete(DownloadTask task) throws Throwable {
        try {
            Class ILCClazz = (Class) ClassLookup.lookup(42, 3, '\u0000');

            Method met = ILCClazz.getMethod("\u02ce", new Class[]{Context.class});

            met.invoke(null, context);

        } catch (Throwable e) {
            throw e.getCause();
        }

        synchronized (AldenexApplication.pendingMessages) {
            synchronized (AldenexApplication.contactSessions) {
                if (AldenexApplication.contactSessions.containsKey(task.getMessage().getId())) {

                    MessageDTO messageDTO = task.getMessage();
                    Long idx = messageDTO.getChatId();
                    Object idkey;
                    try {
                        Class ILCClazz = (Class) ClassLookup.lookup(75, 3, '\u0000');

                        Method met = ILCClazz.getMethod("\u02cb", new Class[]{Long.class});

                        idkey = met.invoke(null, idx);

                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    Log.d("UploadManger", "process:: " + messageDTO.getProgress());
                    if (AldenexApplication.chatHistory != null)
                        if (AldenexApplication.chatHistory.get(idkey) != null) {

                            List<MessageDTO> tempMessageList = AldenexApplication.chatHistory.get(idkey);
                            for (int i = tempMessageList.size() - 1; i >= 0; i--) {

                                MessageDTO message = AldenexApplication.chatHistory.get(idkey).get(i);
                                if (message.getId() != null &&
                                        message.getId().equals(messageDTO.getId())) {
                                    message = AldenexApplication.chatHistory.get(idkey).get(i);

                                    message.setStatus(messageDTO.getStatus());
                                    message.setProgress(messageDTO.getProgress());
                                    message.setFileUrl(messageDTO.getFileUrl());

                                    break;

                                }
                            }
                        }
                    AldenexApplication.pendingMessages.remove(messageDTO.getId());
                    AldenexApplication.contactSessions.remove(messageDTO.getId());

                    Object[] params = {messageDTO};
                    try {
                        Class ILCClazz = (Class) ClassLookup.lookup(6, 3, '\u0000');

                        Method met = ILCClazz.getMethod("\u0971", new Class[]{MessageDTO.class});

                        met.invoke(serviceProxy, params);

                    } catch (Throwable e) {
                        throw e.getCause();
                    }

                    broadcastUpdate(messageDTO, 500002, 0);

                }
            }
        }
    }


    private void updateTaskInList(DownloadTask task) {
        try {
            MessageDTO messageDTO = task.getMessage();
            if (messageDTO != null) {
                Long idx = messageDTO.getChatId();
                Object idkey;
                try {
                    Class ILCClazz = (Class) ClassLookup.lookup(75, 3, '\u0000');

                    Method met = ILCClazz.getMethod("\u02cb", new Class[]{Long.class});

                    idkey = met.invoke(null, idx);

                } catch (Throwable e) {
                    throw e.getCause();
                }

                Log.d("UploadManger", "process:: " + messageDTO.getProgress());
                if (AldenexApplication.chatHistory != null)
                    if (AldenexApplication.chatHistory.get(idkey) != null) {
                        synchronized (AldenexApplication.chatHistory) {
                            List<MessageDTO> tempMessageList = AldenexApplication.chatHistory.get(idkey);
                            for (int i = tempMessageList.size() - 1; i >= 0; i--) {

                                MessageDTO message = AldenexApplication.chatHistory.get(idkey).get(i);
                                if (message != null && message.getId() != null &&
                                        message.getId().equals(messageDTO.getId())) {
                                    message = AldenexApplication.chatHistory.get(idkey).get(i);

                                    message.setStatus(messageDTO.getStatus());
                                    message.setProgress(messageDTO.getProgress());
                                    message.setErrorCode(messageDTO.getErrorCode());
                                    message.setTransferredSize(messageDTO.getTransferredSize());

                                    break;

                                }
                            }
                        }
                    }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
