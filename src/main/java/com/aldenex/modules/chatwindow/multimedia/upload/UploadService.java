/*
 * An Android service encrypts a chat message's media file and drives its upload through an
 * UploadManager2 queue, choosing the step from a command code carried in the message's checksum
 * field. Callers go through the static send, which binds the service once through the application
 * context and parks messages until onServiceConnected lets handOn set boundService and drain them
 * oldest first. Both methods lock the class, so a message sent while the queue drains waits its
 * turn. onCreate builds the encryptor, handler and uploader that handleMessage needs;
 * BIND_AUTO_CREATE creates the service before the connection callback fires, so they exist by
 * then.
 */
package com.aldenex.modules.chatwindow.multimedia.upload;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.aldenex.crosscutting.data.MessageDTO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.core.ReflectiveBootstrap;
import app.core.UploadManager2;

public class UploadService extends Service {

    /**
     * Handed out by onBind; getService lets the connection callback reach this very instance.
     */
    private IBinder binder = new LocalBinder();

    /**
     * Static so callers can check it without a binding; set in onCreate and cleared in onDestroy.
     */
    private static boolean running;

    public class LocalBinder extends Binder {

        public UploadService getService() {
            return UploadService.this;
        }
    }

    private UploadManager2 uploader;

    private String tag = UploadService.class.getSimpleName();

    /**
     * Built by reflection in onCreate; its methods are called only by name through
     * ReflectiveBootstrap lookups, so the field type carries no API.
     */
    private Serializable encryptor;

    private Serializable handler;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * The service as bound by send, and the messages that wait for the binding.
     */
    private static UploadService boundService;
    /**
     * Guarded by the class lock that send and handOn hold; messages stay here until a bound
     * service exists.
     */
    private static final List<MessageDTO> waitingMessages = new ArrayList<MessageDTO>();
    private static ServiceConnection connection;

    /**
     * Hands a message to the service with a command in its checksum field (500007 encrypts,
     * stores and queues its file for upload, 500004 cancels its upload; see handleMessage). The
     * first call binds the service to the application; messages sent before the binding is made
     * wait and are handed on in order once it is.
     */
    public static synchronized void send(Context context, MessageDTO messageDTO, int command) {
        // Whatever the checksum field held is overwritten, so the command travels with the message
        // into handleMessage.
        messageDTO.setChecksum(command);
        try {
            if (boundService != null) {
                boundService.handleMessage(messageDTO);
                return;
            }
        } catch (Throwable e) {
            // Rethrown unchecked so send needs no throws clause while handleMessage's failures
            // still reach the caller.
            throw sneakyThrow(e);
        }
        waitingMessages.add(messageDTO);
        // Only one binding is ever requested; after onServiceDisconnected the binding is kept, so
        // later messages wait here until the system connects again.
        if (connection == null) {
            connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service instanceof LocalBinder) {
                        handOn(((LocalBinder) service).getService());
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    synchronized (UploadService.class) {
                        boundService = null;
                    }
                }
            };
            // The application context keeps the binding alive beyond the caller's own lifecycle.
            Context appContext = context.getApplicationContext();
            appContext.bindService(new Intent(appContext, UploadService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    private static synchronized void handOn(UploadService service) {
        boundService = service;
        try {
            while (!waitingMessages.isEmpty()) {
                // Removing from the front keeps send order, e.g. messages A then B sent before
                // binding are handled A, then B.
                service.handleMessage(waitingMessages.remove(0));
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            running = true;

            // The encryptor and the handler classes are resolved at runtime
            try {
                encryptor = (Serializable) ((Class<?>) ReflectiveBootstrap.lookup(
                        getResources().getString(2131034282).substring(3, 4).codePointAt(0) + 57,
                        getResources().getString(2131034192).substring(27, 28).length() + 2,
                        (char) (getPackageName().codePointAt(3) + 33776)))
                        .getDeclaredConstructor().newInstance();
            } catch (Throwable e) {
                // Reflective constructors wrap errors in InvocationTargetException; throwing its
                // cause surfaces the original error.
                throw e.getCause();
            }

            try {
                handler = (Serializable) ((Class<?>) ReflectiveBootstrap.lookup(getPackageName().length() - 6,
                        getResources().getString(2131034244).substring(11, 12).length() + 2,
                        (char) (getPackageName().codePointAt(7) - 112)))
                        .getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Throwable e) {
                throw e.getCause();
            }

            uploader = new UploadManager2(getApplicationContext());
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public void handleMessage(MessageDTO messageDTO) throws Throwable {

        // Codes that match no case, including any not listed, are ignored without error.
        switch(messageDTO.getChecksum()) {
            case 500003:
                // 500003: encrypt, pass the message to the handler, then start the uploader only
                // if it has not started.
                String sharedKey = encryptFile(messageDTO);
                if (sharedKey == null) {
                    reportEncryptionFailure(messageDTO);
                    break;
                }
                // The mime-type field is reused to carry the shared key, so later steps and
                // re-sends find it.
                messageDTO.setMimeType(sharedKey);

                try {
                    ((Class<?>) ReflectiveBootstrap.lookup(
                            getResources().getString(2131034169).substring(0, 19).codePointAt(7) - 26,
                            getResources().getString(2131034310).substring(2, 3).codePointAt(0) - 29,
                            (char) (getPackageName().codePointAt(0) - 99)))
                            .getMethod("\u0971", MessageDTO.class).invoke(handler, messageDTO);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                if (!uploader.isStarted()) {
                    uploader.start2();
                }
                break;
            case 500004:
                uploader.cancelTask(messageDTO);
                break;
            case 500005:
                uploader.pauseTask3(messageDTO);
                break;
            case 500006:
                // 500006: the same encryption and handler step, after which the uploader is told
                // of task progress instead of queueing.
                sharedKey = encryptFile(messageDTO);
                if (sharedKey == null) {
                    reportEncryptionFailure(messageDTO);
                    break;
                }
                messageDTO.setMimeType(sharedKey);
                try {
                    ((Class<?>) ReflectiveBootstrap.lookup(
                            getResources().getString(2131034441).substring(2, 3).codePointAt(0) - 26,
                            getPackageName().length() - 9,
                            (char) (getPackageName().codePointAt(7) - 112)))
                            .getMethod("\u0971", MessageDTO.class).invoke(handler, messageDTO);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                uploader.onTaskProgress(messageDTO);
                break;
            case 500007:
                // 500007: encrypt and hand over as above, then enqueue unless the uploader already
                // holds the message, so a repeated send adds no second task.
                sharedKey = encryptFile(messageDTO);
                if (sharedKey == null) {
                    reportEncryptionFailure(messageDTO);
                    break;
                }
                messageDTO.setMimeType(sharedKey);

                try {
                    ((Class<?>) ReflectiveBootstrap.lookup(
                            getResources().getString(2131034360).substring(6, 7).length() + 5,
                            getPackageName().codePointAt(2) - 106,
                            (char) (getResources().getString(2131034215).substring(27, 28).codePointAt(0) - 32)))
                            .getMethod("\u0971", MessageDTO.class).invoke(handler, messageDTO);
                } catch (Throwable e) {
                    throw e.getCause();
                }

                if (!uploader.contains(messageDTO)) {
                    uploader.enqueue(messageDTO);
                }
                break;
            case 500008:
                uploader.stop2();
                break;
        }
    }

    // A failed encryption marks the message failed (read state 1503, as a failed upload does) and
    // tells the chat screen, so the user sees the error and can retry.
    private void reportEncryptionFailure(MessageDTO messageDTO) {
        // Read state 1503 is written on the message object only; the broadcast carries type 500009
        // and error code 0 but not the message itself.
        messageDTO.setReadState(1503);
        Intent broadcast = new Intent("com.aldenex.xmpp.ACTION_MULTIMEDIA_UPDATE_UI_BROADCAST");
        broadcast.putExtra("type", 500009);
        broadcast.putExtra("error_code", 0);
        sendBroadcast(broadcast);
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    public String encryptFile(MessageDTO messageDTO) throws Throwable {
        // The nickname field carries the source file path.
        String originalPath = messageDTO.getNickname();
        File originalFile = new File(originalPath);

        // Target directory is read from a static field of a class resolved at runtime
        String encryptedPath = (String) ((Class<?>) ReflectiveBootstrap.lookup(
                getResources().getString(2131034275).substring(7, 8).codePointAt(0) + 19,
                getPackageName().codePointAt(5) - 111,
                (char) (getResources().getString(2131034313).substring(9, 10).codePointAt(0) - 32)))
                .getField("\u0971\u1fbe").get(null) + File.separator + originalFile.getName();

        // A key already stored on the message is reused, so re-encrypting a message keeps its key;
        // only a null or empty one asks the encryptor for a new key.
        String sharedKey = messageDTO.getMimeType();

        if (sharedKey == null || sharedKey.equals("")) {
            try {
                sharedKey = (String) ((Class<?>) ReflectiveBootstrap.lookup(
                        getResources().getString(2131034413).substring(0, 5).codePointAt(4) + 57,
                        getPackageName().length() - 9,
                        (char) (getResources().getString(2131034253).substring(6, 7).length() + 33821)))
                        .getMethod("\u02cb").invoke(encryptor);
            } catch (Throwable e) {
                throw e.getCause();
            }
        }

        boolean encrypted;
        try {
            // The encryptor is given key, source path and target path, and reports success as a
            // boolean.
            encrypted = (boolean) ((Class<?>) ReflectiveBootstrap.lookup(
                    getResources().getString(2131034488).substring(0, 23).codePointAt(13) - 20,
                    getResources().getString(2131034426).substring(14, 15).length() + 2,
                    (char) (getPackageName().codePointAt(10) + 33714)))
                    .getMethod("\u0971", String.class, String.class, String.class)
                    .invoke(encryptor, sharedKey, originalPath, encryptedPath);
        } catch (Throwable e) {
            throw e.getCause();
        }

        // The result is logged; no key is returned (null) when encryption failed.
        if (encrypted) {
            Log.d(tag, "File encryption successful");
        } else {
            Log.d(tag, "File encryption failed");
            return null;
        }

        // On success the key used, whether reused or new, is returned for the caller to store in
        // the mime-type field.
        return sharedKey;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so checked
        // throwables pass through undeclared; the return type lets callers write throw
        // sneakyThrow(e) so the compiler sees the path end.
        throw (T) thrown;
    }

}
