/*
 * Downloads an object from Amazon S3 into a temp file, resuming from whatever the temp file
 * already holds, then moves the file into place and either keeps it encrypted or decrypts it into
 * the media path. Background work runs through download() and transferObject(), which streams via
 * copyStream into ProgressFile. Each write there publishes progress, which handleProgress turns
 * into a percentage on the message. finishDownload then renames and decrypts the file and reports
 * completion. The MessageDTO is shared state: its read state, upload progress code and nickname
 * path are updated throughout, and the listener hears of start, progress, pause, failure and
 * completion. prepare, transfer and finish set the paused, finished and overwrite flags, which
 * copyStream and ProgressFile.write check while streaming.
 */
package app.core;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.aldenex.crosscutting.data.MessageDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.UnknownHostException;

public class DownloadTask extends MediaTransferTask {
    private static final boolean ALLOW_RESUME = true;
    /**
     * Size of both the read buffer and the BufferedInputStream that wraps the S3 stream in
     * copyStream.
     */
    private static final int BUFFER_SIZE = 8192;
    private final String tag = DownloadTask.class.getSimpleName();
    /**
     * Supplies the S3 client and bucket name; its client is shut down when a transfer is stopped
     * or discarded.
     */
    private S3Storage storage;
    private String fileName;
    private DownloadListener listener;
    /**
     * Created reflectively in the constructor and used later as the target of the decryption call
     * in finishDownload.
     */
    private Serializable decryptor;
    private MessageDTO message;
    /**
     * Where bytes are streamed; an existing partial file here is resumed rather than restarted.
     */
    private File tempFile;
    /**
     * The temp file is renamed to this name before decryption; an existing file of the full size
     * makes transferObject skip the download.
     */
    private File finalFile;
    /**
     * Object size in bytes from the S3 metadata; handleProgress divides by it, which is why
     * transferObject rejects zero.
     */
    private long totalSize;
    /**
     * Bytes written in the current run only, as published by ProgressFile; resumeOffset is not
     * included.
     */
    private long downloaded;
    private long percent;
    /**
     * Bytes already in the temp file from an earlier run when this run started.
     */
    private long resumeOffset;

    /**
     * These overrides forward to the methods that do the work.
     */
    @Override
    protected Long doInBackground(Void... p1) {
        return this.download(p1);
    }

    @Override
    protected void onPostExecute(Long p1) {
        // Receives -1 when download() caught a failure, 0 when the temp file was already complete,
        // otherwise the bytes fetched in this run.
        finishDownload(p1);
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        handleProgress(values);
    }

    public MessageDTO getMessage() {
        return message;
    }


    /**
     * Derives the file name, the decryptor and the directory, and creates the directory if it is
     * missing. Each reflective call rethrows the cause of its failure, so the underlying exception
     * reaches the caller.
     */
    public DownloadTask(Context context, final MessageDTO message, S3Storage s3Storage,
                        DownloadListener listener, String fileExtension) throws Throwable {
        this.message = message;
        this.storage = s3Storage;
        this.listener = listener;
        // The content hash holds the S3 object key (the upload stores the completed key there);
        // transferObject fetches the same key.
        String key = message.getContentHash();

        try {
            Object[] args = {key};
            this.fileName = (String) ((Class) ClassResolver.invokeInstance(42, 3, '\0')).getMethod("ˏ", String.class)
                    .invoke(null, args);
        } catch (Throwable th) {
            throw th.getCause();
        }

        try {
            this.decryptor = (Serializable) ((Class) ClassResolver.invokeInstance(89, 3, '\u841e'))
                    .getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
        } catch (Throwable th) {
            throw th.getCause();
        }

        String fileDest = "";

        // Messages with a positive sequence go to one directory whatever their version; otherwise
        // versions 1002, 1003 and 1004 each pick their own, and any other version leaves fileDest
        // as initialized.
        if (message.getSequence() > 0) {
            fileDest = (String) ((Class) ClassResolver.invokeInstance(51, 3, '\0')).getField("\u1428").get(null);
        } else {

            switch (message.getVersion()) {
                case 1002:
                    fileDest = (String) ((Class) ClassResolver.invokeInstance(51, 3, '\0')).getField("\u1fbe\u0971").get(null);
                    break;
                case 1003:
                    fileDest = (String) ((Class) ClassResolver.invokeInstance(51, 3, '\0')).getField("\u1da5").get(null);
                    break;
                case 1004:
                    fileDest = (String) ((Class) ClassResolver.invokeInstance(51, 3, '\0')).getField("\u141d\u02cb").get(null);
                    break;
            }

        }

        File pathFile = new File(fileDest);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        // The temp file carries the extra extension, while the final file is the bare name in the
        // same directory; name abc with extension tmp gives abc.tmp, which is later renamed to
        // abc.
        this.tempFile = new File(fileDest, fileName + "." + fileExtension);
        // This local shadows the field and holds only the directory with a trailing separator;
        // this.fileName supplies the actual name.
        String fileName = fileDest + File.separatorChar;
        this.finalFile = new File(fileName, this.fileName);
        this.context = context;
    }

    protected void handleProgress(Long... values) {

        // Two values come only from the opening publish in transferObject ({0, totalSize}) and set
        // the size, and a size of -1 is reported as failure. A single value is ProgressFile's
        // running count for this run.
        if (values.length > 1) {
            this.totalSize = values[1];
            if (this.totalSize == -1L) {
                if (listener != null) {
                    listener.onFailed(this, this.error);
                }
            }
        } else {

            downloaded = values[0];
            // Adds resumeOffset so a resumed download reports overall progress: 400 bytes resumed
            // plus 100 new out of 1000 gives 500 * 100 / 1000 = 50.
            percent = (downloaded + resumeOffset) * 100L / totalSize;
            // Once the message is in state 1501, which ProgressFile sets when a transfer is
            // stopped, progress no longer changes its state or importance.
            if (message.getReadState() != 1501) {

                if (message.getFlags() == 24) {
                    message.setReadState(1506);
                } else {
                    message.setReadState(1502);
                }
                // The percentage is stored in the message's importance field.
                message.setImportance((int) percent);
            }
            Log.d(this.tag, "Download persentage  " + percent);
            if (listener != null) {
                listener.onProgress(this);
            }

        }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The start state and onStarted are applied only when a listener exists.
        if (listener != null) {
            message.setReadState(1507);
            listener.onStarted(this);
        }
    }

    /**
     * Runs transferObject and turns each kind of failure into a recorded error, the failed read
     * state, an upload progress code and an onFailed call. The result stays -1 on any failure, so
     * finishDownload returns early.
     */
    protected Long download(Void... params) {

        long result = -1L;
        try {

            result = this.transferObject();

        } catch (NetworkErrorException e) {
            e.printStackTrace();
            markFailed(message);
            this.error = e;
            message.setUploadProgress(10002);
            listener.onFailed(this, e);
        } catch (RequestError e) {
            e.printStackTrace();
            this.error = e;
            markFailed(message);
            listener.onFailed(this, e);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            message.setUploadProgress(507);
            this.error = e;
            markFailed(message);
            listener.onFailed(this, e);
        } catch (AmazonS3Exception e) {
            // AmazonS3Exception is caught before its superclass AmazonClientException; a 403
            // status gets code 10007 and any other status gets 10003.
            if (e.getStatusCode() == 403) {
                message.setUploadProgress(10007);
            } else {
                message.setUploadProgress(10003);
            }
            e.printStackTrace();
            this.error = e;
            markFailed(message);
            listener.onFailed(this, e);
        } catch (AmazonClientException e) {
            e.printStackTrace();
            this.error = e;
            markFailed(message);
            message.setUploadProgress(10002);
            listener.onFailed(this, e);
        } catch (NoSpaceException e) {
            e.printStackTrace();
            this.error = e;
            message.setUploadProgress(10006);
            markFailed(message);
            listener.onFailed(this, e);
        } catch (IOException e) {
            e.printStackTrace();
            this.error = e;
            markFailed(message);
            message.setUploadProgress(10006);
            listener.onFailed(this, e);
        } catch (Exception e) {
            e.printStackTrace();
            this.error = e;
            markFailed(message);
            message.setUploadProgress(10006);
            listener.onFailed(this, e);
        }

        return result;
    }

    /**
     * Sets failed state 1506, the same value handleProgress sets for messages whose flags are 24.
     */
    public static void markFailed(MessageDTO item) {
        item.setReadState(1506);
    }


    /**
     * Runs after download(). Unless the run failed or was paused, it moves the temp file into
     * place, decrypts it for non-sequence messages, records the resulting path and reports
     * completion. Any throwable along the way marks the message failed.
     */
    protected void finishDownload(Long result) {
        try {

            Log.d(this.tag, "result  " + result);
            // Handle eventual errors

            if (result == -1 || this.paused || this.error != null) {

                if (this.error != null) {
                    Log.v(tag, "Download failed." + this.error.getMessage());
                }

                // When an error was recorded, download() has already called onFailed, so only
                // cases without a recorded error, such as a pause, are reported here, and they
                // pass a null error.
                if (this.listener != null && this.error == null) {
                    listener.onFailed(this, this.error);
                }
                return;
            }

            Log.d(this.tag, "Download complete");
            // The download-complete state 1504 is published before the move and decryption steps.
            message.setReadState(1504);
            listener.onProgress(this);

            String relativeMediaFilePath;


            Log.d(this.tag, "Message Key Before File Decrypt: " + message.getMessageKey());

            // Positive-sequence messages skip decryption: the temp file is renamed with a CYFR_
            // prefix into the directory the constructor chose for them, and the message is flagged
            // encrypted.
            if (message.getSequence() > 0) {

                try {
                    // A failure to create the data directories is only logged; the rename below
                    // still runs.
                    StorageUtil.createDataDirectories();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                boolean moved;
                // Takes the last path segment of finalFile, which is the derived file name.
                String moverFile[] = this.finalFile.getAbsolutePath().split("/");
                String moveFile = "CYFR_" + moverFile[moverFile.length - 1];
                File flaskDir = new File((String) ((Class) ClassResolver.invokeInstance(51, 3, '\0')).getField("\u1428").get(null)
                        + File.separator + moveFile);
                // The rename result is only logged; the path is recorded either way.
                moved = this.tempFile.renameTo(flaskDir);

                if (moved) {
                    Log.d(tag, "File Renamed....");
                }

                relativeMediaFilePath = flaskDir.getAbsolutePath();

                message.setEncrypted(true);
            } else {
                boolean moved;
                // Non-sequence messages are renamed from temp to finalFile first, because
                // decryption reads from finalFile's path.
                moved = this.tempFile.renameTo(this.finalFile);

                if (moved) {
                    Log.d(tag, "File Renamed....");
                }

                relativeMediaFilePath = StorageUtil.buildMediaFilePath(context, message);

                // Decrypt the downloaded file into the media path
                Object[] args = {message.getMessageKey(), this.finalFile.getPath(),
                        relativeMediaFilePath};
                boolean decrypted;
                try {
                    // Decrypts finalFile into relativeMediaFilePath using the message key; a false
                    // result becomes an IOException, which the catch below reports as a failure.
                    decrypted = ((Boolean) ((Class) ClassResolver.invokeInstance(89, 3, '\u841e'))
                            .getMethod("ˏ", String.class, String.class, String.class)
                            .invoke(decryptor, args)).booleanValue();
                } catch (Throwable th) {
                    throw th.getCause();
                }
                if (!decrypted) {
                    throw new IOException("Decryption failed");
                }

                // Delete the encrypted download
                File encryptedFile = new File(this.finalFile.getPath());
                // Once decryption has succeeded, the encrypted download is removed and only the
                // decrypted copy remains.
                if (encryptedFile.delete()) {
                    Log.d(this.tag, "File Deleted....");
                }
                message.setNickname(relativeMediaFilePath);
                // An extra reflective call with the context and the new path runs for every
                // version except 1002 and 1003.
                if (message.getVersion() != 1002 && message.getVersion() != 1003) {
                    Object[] mediaArgs = new Object[]{context, message.getNickname()};
                    try {
                        ((Class) ClassResolver.invokeInstance(42, 3, '\0')).getMethod("ˏ", new Class[]{Context.class, String.class})
                                .invoke(null, mediaArgs);
                    } catch (Throwable th) {
                        throw th.getCause();
                    }
                }
            }
            // Update message object with correct file path


            message.setNickname(relativeMediaFilePath);

            if (listener != null) {
                message.setReadState(1505);
                listener.onCompleted(this);
            }
        } catch (Throwable t) {
            // Throwables from the reflective calls mark the message failed, since onPostExecute
            // runs on the main thread.
            t.printStackTrace();
            // Wraps the throwable so that error stays an Exception for the listener.
            this.error = new Exception(t);
            markFailed(message);
            if (listener != null) {
                listener.onFailed(this, this.error);
            }
        }
    }


    @Override
    public void prepare() {
        // The paused flag stops copyStream's loop before its next read.
        this.setPaused(true);

    }

    @Override
    public void transfer() {

        // The finished flag is checked by ProgressFile.write after each write, which stops the
        // transfer and reports it through onPaused.
        this.setFinished(true);

    }

    @Override
    public void finish() {
        // The overwrite flag makes the next write delete the temp file and cancel the task.
        this.setOverwrite(true);
    }

    /**
     * Downloads the message's file from Amazon S3 into the temp file, resuming a
     * partial download, and publishes the progress.
     * @return Bytes transferred by this call
     *
     * @throws NetworkErrorException
     * @throws IOException
     * @throws RequestError
     * @throws NoSpaceException
     */
    public long transferObject() throws NetworkErrorException, IOException, RequestError, NoSpaceException {

        // Checked first, so no S3 request is made without a network.
        if (!NetworkUtils.isNetworkAvailable(this.context)) {
            throw new NetworkErrorException("Network blocked.");
        }

        // Metadata is fetched separately to learn the size before deciding whether to skip, resume
        // or start fresh.
        ObjectMetadata meta = storage.s3Client.getObjectMetadata(storage.bucketName,
                message.getContentHash());

        totalSize = meta.getContentLength();
        // A zero size is rejected before any progress is published, since handleProgress divides
        // by totalSize; download() reports it through its AmazonClientException branch.
        if (totalSize == 0) {
            throw new AmazonClientException("Total file length is 0");
        }

        GetObjectRequest objRequest = new GetObjectRequest(storage.bucketName,
                message.getContentHash());

        if (finalFile.exists() && totalSize == finalFile.length()) {
            // The file is already downloaded
            Log.v(null, "Output file already exists. Skipping download.");
            // A full-size final file ends the run as a RequestError, which download() treats as a
            // failure.
            throw new RequestError("Output file already exists. Skipping download.");
        }

        // A full-size temp file returns 0 without a request, and finishDownload then moves it into
        // place.
        if (tempFile.exists() && tempFile.length() == totalSize) {
            Log.v(tag, "Temp file already complete.");
            return 0;
        }

        // Set the range of bytes to download - The temp file may contain some data
        if (tempFile.exists()) {

            Log.v(tag, "File is not complete, download now.");
            Log.v(tag, "File length:" + tempFile.length() + " totalSize:" + totalSize);
            // Range bounds are inclusive: with 400 of 1000 bytes held, bytes 400 through 999 are
            // requested and resumeOffset becomes 400.
            objRequest.setRange(tempFile.length(), totalSize - 1);

            resumeOffset = tempFile.length();
        }

        // Check if there is enough space in SDCard
        long freeSpace = StorageUtil.getAvailableExternalBytes();

        Log.d(null, "storage:" + freeSpace + " totalSize:" + totalSize);
        // Only the remaining bytes must fit; a missing temp file has length 0, so the full size is
        // then required.
        if ((totalSize - tempFile.length()) > freeSpace) {
            throw new NoSpaceException("SD card no memory.");
        }

        // Mode rw creates the temp file if it is absent; writes go through ProgressFile so that
        // each one publishes progress.
        ProgressFile progressFile = new ProgressFile(tempFile, "rw");

        // Publishes the size so handleProgress can compute percentages before any data arrives.
        publishProgress(new Long[]{0L, this.totalSize});
        InputStream s3Is;
        try {
            s3Is = storage.s3Client.getObject(objRequest).getObjectContent();
        } catch (RuntimeException e) {
            // The file is closed here because copyStream, which normally closes it, never runs
            // when the request fails.
            progressFile.close();
            throw e;
        }

        int bytesRead = copyStream(s3Is, progressFile);
        // Bytes from this run plus resumeOffset must equal totalSize, so 600 new plus 400 resumed
        // out of 1000 passes; a paused run may stop short without an error.
        if (bytesRead + resumeOffset != this.totalSize && this.totalSize != -1 && !paused) {
            throw new IOException("Download incomplete: " + bytesRead + " != " + this.totalSize);
        }

        Log.v(tag, "Download completed successfully.");


        return bytesRead;
    }

    // To log percentage on publishProgress()
    final class ProgressFile extends RandomAccessFile {
        /**
         * Cumulative bytes written in this run, published after every write.
         */
        private long bytesWritten = 0;

        public ProgressFile(File file, String mode) throws FileNotFoundException {
            super(file, mode);
        }


        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            // The chunk is written before the stop checks, so it reaches disk even when the
            // transfer is being stopped.
            super.write(buffer, byteOffset, byteCount);

            if (DownloadTask.this.isPaused2() || DownloadTask.this.isFinished()) {
                // Setting 1501 before notifying means the listener is told only once, while every
                // later write still shuts down the client and requests cancellation.
                if (message.getReadState() != 1501) {
                    message.setReadState(1501);

                    if (DownloadTask.this.isPaused2()) {
                        message.setUploadProgress(10002);
                        listener.onFailed(DownloadTask.this, new NetworkErrorException());
                    } else {
                        message.setUploadProgress(10004);
                        listener.onPaused(DownloadTask.this);
                    }

                }
                storage.s3Client.shutdown();
                DownloadTask.this.cancel(true);
            } else {

                this.bytesWritten += byteCount;

                publishProgress(new Long[]{bytesWritten});


                // Overwrite discards the partial download: the client is shut down, the temp file
                // deleted and the task cancelled, so a later run starts from zero.
                if (DownloadTask.this.isOverwrite()) {
                    storage.s3Client.shutdown();
                    File temp = new File(tempFile.getPath());
                    if (temp.delete())
                        Log.d(tag, "Temp file deleted....");
                    DownloadTask.this.cancel(true);
                }
            }

        }
    }

    /**
     * Appends the contents of the {@link InputStream} to the end of the {@link RandomAccessFile}
     * until the stream ends or the task is paused.
     * <p/>
     * This method closes the given {@link InputStream} and the {@link RandomAccessFile}.
     * <p/>
     *
     * @param s3Is         InputStream data from Amazon S3
     * @param progressFile {@link RandomAccessFile} representing the file
     * @return Total bytes transferred, or -1 if an argument is null
     * @throws NetworkErrorException
     * @throws IOException
     */
    public int copyStream(InputStream s3Is, RandomAccessFile progressFile) throws NetworkErrorException, IOException {
        // Null arguments return -1 without closing anything.
        if (s3Is == null || progressFile == null) {
            return -1;
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        int byteCount = 0;
        int totalBytes = 0;

        InputStream downloadStream = new BufferedInputStream(s3Is, BUFFER_SIZE);

        Log.v(tag, "length" + progressFile.length());
        try {

            // Seeking to the end appends after any resumed bytes, matching the range requested in
            // transferObject.
            progressFile.seek(progressFile.length());

            // The paused flag is checked before each read, so prepare() stops the copy after the
            // current chunk.
            while (!paused) {
                byteCount = downloadStream.read(buffer, 0, BUFFER_SIZE);
                if (byteCount == -1) {
                    break;
                }
                progressFile.write(buffer, 0, byteCount);
                totalBytes += byteCount;

                // Network loss is checked after each chunk; bytes written so far stay in the temp
                // file for a later resume.
                if (!NetworkUtils.isNetworkAvailable(this.context)) {
                    throw new NetworkErrorException("Network blocked.");
                }
            }
        } finally {
            // Closing runs on every exit, including a network exception.
            progressFile.close();
            downloadStream.close();
            s3Is.close();
        }
        return totalBytes;
    }

}
