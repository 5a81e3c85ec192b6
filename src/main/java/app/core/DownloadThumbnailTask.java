/*
 * Downloads a message's thumbnail from S3 storage into a temporary file, then hands that file to a
 * reflectively resolved helper along with the message key and a final path, and broadcasts a
 * refresh. doInBackground fetches storage credentials over the authenticated XMPP connection;
 * without them it returns at once. If a partial temp file exists, only the missing byte range is
 * requested. doInBackground sets tempFile, fileName and downloadDirectory, and onPostExecute reads
 * them afterwards. Any download failure deletes the temp file and shuts down the S3 client.
 */
package app.core;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.aldenex.AldenexApplication;
import com.aldenex.crosscutting.data.MessageDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class DownloadThumbnailTask extends AsyncTask {

    private String TAG = DownloadThumbnailTask.class.getSimpleName();
    /**
     * 8192 bytes, used both for the read array and for the BufferedInputStream in copyStream.
     */
    private static final int BUFFER_SIZE = 1024 * 8;
    private final Context context;
    /**
     * Created once in the constructor by the resolved class's no-argument constructor;
     * onPostExecute calls a method on it with the key and both paths.
     */
    private Serializable reflectiveTarget;
    private final MessageDTO dto;
    private File tempFile;
    /**
     * Length of a temp file kept from an earlier run; it stays 0 for a fresh download and is added
     * to the bytes copied in the completeness check.
     */
    private long bytesResumed;
    private File finalFile;
    private String fileName;
    private String downloadDirectory;
    private XmppManager xmppManager;

    public DownloadThumbnailTask(final Context context, final MessageDTO dto)
            throws Throwable {
        this.context = context;
        this.xmppManager = XmppManager.getInstance(context);
        this.dto = dto;
        Serializable serializable;
        try {
            serializable = (Serializable) ((Class) ClassResolver.resolve(89, 3, '\u841e'))
                    .getDeclaredConstructor((Class[]) null)
                    .newInstance((Object[]) null);
        } catch (Throwable e) {
            // Rethrowing the cause makes an exception raised inside the reflected constructor
            // surface as this constructor's own exception.
            throw e.getCause();
        }
        this.reflectiveTarget = serializable;
    }

    @Override
    protected Object doInBackground(final Object[] objects) {
        // Get cloud credentials from session
        List<String> cloudCredentials = getSessionCredentials();

        if (cloudCredentials == null) {
            return null;
        }

        // The list needs at least four entries in this order; these reads sit outside the try
        // below, so a shorter list ends doInBackground with an exception.
        String accessKeyId = cloudCredentials.get(0);
        String secretAccessKey = cloudCredentials.get(1);
        String bucketName = cloudCredentials.get(2);
        String fqdn = cloudCredentials.get(3);

        S3Storage s3storage = new S3Storage(accessKeyId, secretAccessKey, bucketName,
                fqdn);

        downloadDirectory = getDownloadDirectory();
        // For example, message id 42 gives "THUMBNAIL_IMAGE_42.png"; the temp file adds a further
        // suffix.
        fileName = "THUMBNAIL_IMAGE_" + dto.getMessageId() + ".png";
        // The caption holds the thumbnail's object key. The suffix is its MD5, so a partial file
        // is resumed only for the same key; a new key starts a new file.
        tempFile = new File(downloadDirectory, fileName + "."
                + MD5Hex(dto.getCaption()));

        Log.d(TAG, "Access Key: "
                + accessKeyId);

        // All three handlers do the same work: print the trace, delete the partial temp file and
        // shut down the client. The AmazonClientException for a zero length is a RuntimeException,
        // so the last handler takes it.
        try {
            // Keeps the NetworkErrorException handler below reachable for the compiler
            if (false) {
                throw (NetworkErrorException) null;
            }
            StorageUtil.createExportDirectory();
            downloadObject(s3storage);

        } catch (final IOException e) {
            e.printStackTrace();
            deleteThumbnail();

            // Shutdown the client connections
            s3storage.s3Client.shutdown();
        } catch (final NetworkErrorException e) {
            e.printStackTrace();
            deleteThumbnail();

            // Shutdown the client connections
            s3storage.s3Client.shutdown();
        } catch (final Exception e) {
            e.printStackTrace();
            deleteThumbnail();

            // Shutdown the client connections
            s3storage.s3Client.shutdown();
        }

        return null;
    }

    /**
     * Removes only the temp file; the null check covers runs where doInBackground returned before
     * tempFile was set.
     */
    private void deleteThumbnail() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Runs on the main thread even when doInBackground returned early, so every step is guarded by
     * the temp file existing. The helper's boolean result is unwrapped but not used.
     */
    @Override
    protected void onPostExecute(final Object o) {
        try {
            if (tempFile != null && tempFile.exists()) {
                finalFile = new File(downloadDirectory, fileName);

                String encryptionKey = dto.getMessageKey();
                String tempPath = tempFile.getPath();
                String finalPath = finalFile.getPath();
                try {
                    ((Boolean) ((Class) ClassResolver.resolve(89, 3, '\u841e'))
                            .getMethod("\u02cf", String.class, String.class, String.class)
                            .invoke(reflectiveTarget, encryptionKey, tempPath, finalPath))
                            .booleanValue();
                } catch (Throwable e) {
                    // The invoked method's own exception reaches the outer handler, which drops
                    // the temp file and skips the broadcast.
                    throw e.getCause();
                }
            }

            // The temp file is removed after the helper call whatever it returned; the final file
            // is left in place.
            if (tempFile != null && tempFile.exists()) {
                deleteThumbnail();
                Log.d(TAG, "File Deleted....");
            }

            notifyDataSetChanged();
        } catch (Throwable undeclared) {
            // A failed decryption must not crash the main thread; the fetched file is dropped.
            undeclared.printStackTrace();
            deleteThumbnail();
        }
    }

    private void notifyDataSetChanged() {
        Intent intent = new Intent();
        intent.setAction("com.aldenex.xmpp.ACTION_NOTIFY_DATA_SET_CHANGED");
        context.sendBroadcast(intent);
    }

    /**
     * Every normal return shuts down the client itself, because doInBackground only shuts it down
     * on exceptions.
     */
    private void downloadObject(S3Storage s3storage) throws IOException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            s3storage.s3Client.shutdown();
            return;
        }

        // Reads the object's length from its metadata before any content is requested.
        final long totalSize = s3storage.s3Client.getObjectMetadata(
                s3storage.bucketName, dto.getCaption())
                .getContentLength();

        if (totalSize == 0) {
            throw new AmazonClientException("Total file length is 0");
        }

        final GetObjectRequest req = new GetObjectRequest(
                s3storage.bucketName,
                dto.getCaption());

        // A temp file of the full size is not downloaded again; onPostExecute still processes it.
        if (tempFile.exists() && tempFile.length() == totalSize) {
            Log.d(TAG, "Temp file already complete.");
            s3storage.s3Client.shutdown();
            return;
        }

        if (tempFile.exists()) {
            Log.d(TAG, "File is not complete, download now.");
            Log.d(TAG, "File length:" + tempFile.length() + " totalSize:" + totalSize);
            // For example, a 3000-byte temp file of a 10000-byte object requests bytes 3000 to
            // 9999 and sets bytesResumed to 3000.
            req.setRange(tempFile.length(), totalSize - 1);
            bytesResumed = tempFile.length();
        }

        final long storage = StorageUtil.getAvailableExternalBytes();
        Log.d(TAG, "storage:" + storage + " totalSize:" + totalSize);
        // Only the bytes still missing must fit: in the example above, 7000 bytes of free external
        // storage are needed.
        if (totalSize - tempFile.length() > storage) {
            Log.d(TAG, "storage limit exceeded");
            s3storage.s3Client.shutdown();
            return;
        }

        // Opening in "rw" mode creates the file if it is absent. If getObject fails, the file is
        // closed below; otherwise copyStream closes it.
        RandomAccessFile oSavedFile = new RandomAccessFile(tempFile, "rw");
        publishProgress(0L, totalSize);
        final InputStream content;
        try {
            content = s3storage.s3Client.getObject(req).getObjectContent();
        } catch (RuntimeException e) {
            oSavedFile.close();
            throw e;
        }
        final int bytesCopied = copyStream(content, oSavedFile);

        // A short download is only logged; the partial temp file stays, so a later run can resume
        // it.
        if (bytesResumed + bytesCopied != totalSize && totalSize != -1) {
            Log.d(TAG, "Download incomplete: " + bytesCopied + " != " + totalSize);
        }

        Log.d(TAG, "Download completed successfully.");

        // Shutdown the client connections
        s3storage.s3Client.shutdown();
    }

    /**
     * Reads a static String field from the resolved class; any failure is rethrown unchanged, and
     * because the call sits outside doInBackground's try, it ends the task.
     */
    private String getDownloadDirectory() {
        try {
            return (String) ((Class) ClassResolver.resolve(51, 3, '\0'))
                    .getField("\u02bc\u02ca").get(null);
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Returns null when the connection is absent, disconnected or unauthenticated, when the
     * settings request throws XMPPException, or when parsing or decryption yields null.
     */
    private List<String> getSessionCredentials() {
        XMPPConnection connection = AldenexApplication.class.cast(context
                .getApplicationContext()).getConnection();

        if (connection == null || !connection.isConnected()
                || !connection.isAuthenticated()) {
            return null;
        }

        String cloudSettings = null;
        try {
            cloudSettings = xmppManager.requestCloudSettings(context);
        } catch (XMPPException e) {
            e.printStackTrace();
        }

        List<String> cloudCredentials = null;
        if (cloudSettings != null) {
            cloudCredentials = xmppManager.parseCloudCredentials(cloudSettings);

            cloudCredentials = xmppManager.decryptCloudKeys(cloudCredentials, context);
        }

        if (cloudCredentials == null) {
            return null;
        }
        return cloudCredentials;
    }

    /**
     * Hex digits are not zero-padded: byte 0x0A becomes "a", not "0a", so the result can be
     * shorter than 32 characters but is still the same for the same input. The input must not be
     * null. Returns null if MD5 is unavailable.
     */
    private String MD5Hex(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            try {
                messageDigest.update(input.getBytes("UTF-8"));
            } catch (final UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] as = messageDigest.digest();
            StringBuffer buffer = new StringBuffer();
            for (int j = 0; j < as.length; j++) {
                buffer.append(Integer.toHexString(as[j] & 0xFF));
            }

            return buffer.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns -1 when either argument is null, and the number of bytes copied otherwise. The file
     * and both streams are closed even when a read or write throws.
     */
    public int copyStream(final InputStream in, final RandomAccessFile oSavedFile)
            throws IOException {
        int count = 0;
        int total = 0;

        if ((in == null) || (oSavedFile == null)) {
            return -1;
        }

        final byte data[] = new byte[BUFFER_SIZE];
        BufferedInputStream bis = new BufferedInputStream(in, BUFFER_SIZE);

        Log.d(TAG, "length" + oSavedFile.length());
        try {
            // Appends after the bytes kept from an earlier run, matching the requested range.
            oSavedFile.seek(oSavedFile.length());
            while ((count = bis.read(data)) != -1) {
                oSavedFile.write(data, 0, count);
                // total counts only bytes written in this call, not the resumed prefix, which
                // downloadObject adds back through bytesResumed.
                total += count;
            }
        } finally {
            oSavedFile.close();
            bis.close();
            in.close();
        }

        return total;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
