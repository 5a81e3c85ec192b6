/*
 * Uploads a message's file to S3 as a multipart upload, first sending an encrypted thumbnail the
 * same way. It records each upload id and each part's ETag in private SharedPreferences, so an
 * interrupted run can resume after its last stored part. The background step runUpload calls
 * uploadMultipart, which tries uploadThumbnail (whose failures are only printed), then initiates
 * or resumes the main upload, sends each chunk with a progress listener, and completes it.
 * runUpload turns failures into read-state and upload-progress codes on the DTO, and finishUpload
 * reports the outcome and clears stored state only on success. The pause, finish and overwrite
 * flags are set by finish, transfer and prepare, and the progress listener checks them on each
 * event.
 */
package app.core;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.event.ProgressEvent;
import com.amazonaws.event.ProgressListener;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadResult;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.UploadPartRequest;
import com.amazonaws.services.s3.model.UploadPartResult;
import com.aldenex.crosscutting.data.MessageDTO;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an implementation of a {@code MediaTransferTask} that uses the
 * Multipart Upload API to upload content to S3.  The main responsibilities of
 * this task is to chunk the file into pieces, upload each piece, persist ETags
 * returned by Amazon, and finally complete the upload.
 * 
 * Persistence is done using {@link SharedPreferences}, which only stores data
 * in the Application Sandbox.
 *
 */
public class MultipartUploadTask extends MediaTransferTask {

    private final String TAG = MultipartUploadTask.class.getSimpleName();

    /**
     * Name of the app-private preferences file that holds upload ids and part ETags;
     * setPreferences can replace this store.
     */
    private static final String PREFERENCES_NAME = "preferences_simpl3r";

    /**
     * Keys are built as uploadKey plus a suffix, so uploadKey "m1" stores its main upload id under
     * "m1_uploadId" and its ETag list under "m1_etags".
     */
    private static final String UPLOAD_ID_SUFFIX = "_uploadId";
    private static final String ETAGS_SUFFIX = "_etags";
    /**
     * Each stored main-file part is one string "partNumber~~eTag"; getStoredETags splits at the
     * first "~~" and skips its two characters.
     */
    private static final String ETAG_SEPARATOR = "~~";
    private static final String THUMBNAIL_ETAGS_SUFFIX = "_thumbnail_etags";
    /**
     * Thumbnail parts use this longer separator, and getStoredThumbnailETags skips its full length
     * of 11 characters when splitting.
     */
    private static final String THUMBNAIL_SEPARATOR = "~thumbnail~";
    /**
     * Suffix for the thumbnail's stored upload id; with THUMBNAIL_ETAGS_SUFFIX it keeps thumbnail
     * state apart from the main file's keys under the same uploadKey.
     */
    private String thumbnailUploadIdSuffix = "_thumbnail_upload_id";

    private SharedPreferences preferences;
    private TransferListener listener;
    private S3Storage s3Session;
    private String uploadKey;
    private String bucketName;
    /**
     * Created once in the constructor and used as the target of the reflective call in
     * prepareThumbnailFile.
     */
    private Serializable thumbnailEncryptor;

    /**
     * Constructor
     *
     * @param context   The Android Context.  It is needed to access
     *                  SharedPreferences.
     * @param dto       The message whose file is uploaded.
     * @param s3Session The S3 session which will perform the transfer
     * @param listener  The listener to receive notifications regarding the
     *                  transfer
     *                  status
     * @param uploadKey A unique key used to store state information in order
     *                  to resume the upload later and to clear state information later.
     */
    public MultipartUploadTask(Context context,
                               MessageDTO dto,
                               S3Storage s3Session,
                               TransferListener listener,
                               String uploadKey) throws Throwable {
        this.dto = dto;
        this.s3Session = s3Session;
        this.listener = listener;
        this.uploadKey = uploadKey;
        this.bucketName = s3Session.bucketName;
        // Only the last name segment of the DTO's nickname is kept: a nickname "/a/b/clip.mp4"
        // gives "clip.mp4", joined under a directory string read from a static field of the class
        // ClassRegistry returns.
        File src = new File(this.dto.getNickname());
        this.source = new File((String) ((Class) ClassRegistry.lookup(51, 3, '\0')).getField("\u0971\u1fbe").get(null)
                + File.separator + src.getName());
        this.context = context;
        // Private mode limits the file to this app; the uploadKey prefix on every key separates
        // tasks that share it.
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // The thumbnail encryptor is created through reflection.
        try {
            // The looked-up class needs a no-argument constructor and its instance must be
            // Serializable, otherwise the constructor throws.
            this.thumbnailEncryptor = (Serializable) ((Class) ClassRegistry.lookup(89, 3, '\u841e'))
                    .getDeclaredConstructor().newInstance();
        } catch (Throwable throwable) {
            // Reflective calls wrap what the invoked code throws, so the cause is rethrown to give
            // the caller the underlying exception.
            throw throwable.getCause();
        }
    }

    public TransferListener getListener() {
        return listener;
    }

    public void setListener(TransferListener listener) {
        this.listener = listener;
    }

    /**
     * On each published progress value, unless the DTO's read state is already 1505, sets it to
     * 1502 and calls the listener's onCancel with this task; without a listener only the
     * superclass handling runs.
     */
    protected void notifyProgress(Long... values) {
        super.onProgressUpdate(values);
        if (listener != null) {
            if (this.dto.getReadState() != 1505) {
                this.dto.setReadState(1502);
                listener.onCancel(this);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // Before the background work starts, sets read state 1507 and calls the listener's
        // onFinish, but only when a listener is set.
        super.onPreExecute();
        if (listener != null) {
            this.dto.setReadState(1507);
            listener.onFinish(this);
        }
    }

    /**
     * Runs uploadMultipart and maps any failure to result -1, a stored error, read state 1506 and
     * an upload-progress code, so finishUpload can report it instead of the exception escaping.
     */
    protected Long runUpload(Void... params) {
        Long result;
        try {
            result = uploadMultipart();

        } catch (NetworkErrorException e) {
            error = e;
            this.dto.setReadState(1506);
            this.dto.setUploadProgress(10002);
            e.printStackTrace();
            result = -1L;

        } catch (AmazonS3Exception e) {
            error = e;
            this.dto.setReadState(1506);
            // Clock-skew errors and any 403 share code 10007; every other S3 service error gets
            // 10003.
            if ((e.getErrorCode().equals("RequestTimeTooSkewed")) || (e.getStatusCode() == 403)) {
                this.dto.setUploadProgress(10007);
            } else {
                this.dto.setUploadProgress(10003);
            }
            e.printStackTrace();
            result = -1L;

        } catch (AmazonClientException e) {
            error = e;
            this.dto.setReadState(1506);
            this.dto.setUploadProgress(10002);
            e.printStackTrace();
            result = -1L;

        } catch (SocketTimeoutException ste) {
            error = ste;
            this.dto.setReadState(1506);
            this.dto.setUploadProgress(10001);
            ste.printStackTrace();
            result = -1L;
        } catch (Exception ex) {
            error = ex;
            this.dto.setReadState(1506);
            this.dto.setUploadProgress(508);
            ex.printStackTrace();
            result = -1L;
        }
        return result;
    }

    protected void finishUpload(Long result) {
        // The run counts as failed when result is -1, the paused flag is set or an error was
        // recorded; a failed run keeps its stored upload id and ETags so the next run can resume.
        if (result == -1 || paused || error != null) {
            if (error != null) {
                Log.v(TAG, "upload failed." + error.getMessage());
            }
            if (listener != null) {
                this.dto.setReadState(1503);
                listener.onFailure(this, error);
            }
        } else {
            Log.d(TAG, "finished  ");
            if (listener != null) {
                this.dto.setReadState(1505);
                listener.onSuccess(this);
                // Resets the byte counter used for progress, so a later run starts from zero.
                bytesExtra = 0;
            }
            // Runs even without a listener, so a completed upload id is never offered for
            // resumption.
            clearStoredUploadState();
        }
    }

    /**
     * Reads the data stream and uploads via Amazon's multipart upload API.
     * It supports continuation of upload by resuming at the last uploaded
     * part. It utilizes SharedPreferences to store information on the uploads.
     *
     * @throws NetworkErrorException
     */
    private Long uploadMultipart() throws NetworkErrorException, SocketTimeoutException {
        // Every throwable is caught at the end and rethrown unchanged through rethrowUnchecked, so
        // runUpload's catches see its real type.
        try {

            // Checked before any S3 call, so an offline device fails at once with
            // NetworkErrorException.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                throw new NetworkErrorException("Network blocked.");
            }
            try {
                // Thumbnail errors are only printed; the main file still uploads, and the DTO's
                // caption is then not updated.
                uploadThumbnail();
            } catch (Exception t) {
                t.printStackTrace();
            }
            String uploadId;
            List<PartETag> eTags = new ArrayList<PartETag>();
            long partSize;
            int partNumber = 1;
            long filePosition = 0;
            long fileSize = source.length();
            // uploadThumbnail also resets these flags and bytesExtra, so they are reset again here
            // and the main file's progress counts from zero.
            setPaused(false);
            setOverwrite(false);
            bytesExtra = 0;

            ObjectMetadata metadata = new ObjectMetadata();
            metadata.setContentType("");
            metadata.setContentLength(fileSize);

            // A non-null id means an earlier run stored part 1 for this uploadKey and no success
            // has cleared it since.
            uploadId = getStoredUploadId();

            String messageKey = null;

            try {

                // The object key comes from a static method, taking the DTO, on a class looked up
                // through ClassRegistry; its failure cause is rethrown.
                messageKey = (String) ((Class) ClassRegistry.lookup(75, 3, '\0'))
                        .getMethod("\u02cb", MessageDTO.class).invoke(null, dto);

            } catch (Throwable throwable) {
                throw throwable.getCause();
            }

            if (uploadId == null) {

                Log.d(TAG, "initiating new upload");
                InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(
                        bucketName, messageKey, metadata);
                // New uploads get the BucketOwnerRead canned ACL through applyBucketOwnerReadAcl,
                // which subclasses can override.
                applyBucketOwnerReadAcl(initRequest);
                InitiateMultipartUploadResult initResponse = s3Session.s3Client
                        .initiateMultipartUpload(initRequest);
                uploadId = initResponse.getUploadId();
            } else {

                // With read state 1505 the stored id is reused but nothing is resumed: partNumber
                // stays 1, so storeUploadId clears the old ETag list once part 1 succeeds.
                if (this.dto.getReadState() != 1505) {
                    Log.d(TAG, "resuming upload for " + uploadId);
                    List<PartETag> storedTags = getStoredETags();
                    eTags.addAll(storedTags);
                    // Resume example: with 5 MB chunks and two stored tags, partNumber becomes 3
                    // and filePosition 10,485,760; stored parts are taken to be full chunks of the
                    // current chunk size.
                    partNumber = eTags.size() + 1;
                    filePosition = (partNumber - 1) * getChunkSize();
                    // bytesExtra starts at the bytes already sent, so the percentage continues
                    // from where the earlier run stopped.
                    bytesExtra = filePosition;
                    Log.d(TAG, "resuming at part " + partNumber + " position "
                            + filePosition);

                }
            }
            // Built once before the loop so the progress listener can abort this upload id when
            // overwrite is set.
            final AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(
                    bucketName, messageKey, uploadId);

            while (filePosition < fileSize) {
                // Example: a 12 MB file with 5 MB chunks goes as parts of 5, 5 and 2 MB; a
                // zero-length file skips the loop and completes with an empty part list.
                partSize = Math.min(getChunkSize(), (fileSize - filePosition));
                Log.d(TAG, "starting file part " + partNumber + " with size "
                        + partSize);
                UploadPartRequest uploadRequest = new UploadPartRequest()
                        .withBucketName(bucketName).withKey(messageKey)
                        .withUploadId(uploadId).withPartNumber(partNumber)
                        .withFileOffset(filePosition).withFile(source)
                        .withPartSize(partSize);

                // Use a ProgressListener to watch the progress of the upload
                uploadRequest
                        .setGeneralProgressListener(new ProgressListener() {

                            /**
                             * This method processes the progress of the upload and exposes the
                             * percentage complete to the listeners.
                             *
                             * @see com.amazonaws.event.ProgressListener#progressChanged(com.amazonaws.event.ProgressEvent)
                             */
                            @Override
                            public void progressChanged(
                                    ProgressEvent progressEvent) {

                                // Paused or finished: the DTO moves to read state 1501 once, and
                                // only on that first event does the listener hear onFailure
                                // (paused, code 10002) or onStart (finished, code 10004).
                                if (isPaused2() || isFinished()) {
                                    Log.d(TAG, "if (isInterrupt() || isPaused())");
                                    if (MultipartUploadTask.this.dto.getReadState() != 1501) {
                                        MultipartUploadTask.this.dto.setReadState(1501);
                                        if (isPaused2()) {
                                            MultipartUploadTask.this.dto.setUploadProgress(10002);

                                            listener.onFailure(MultipartUploadTask.this, new NetworkErrorException());

                                        } else {
                                            MultipartUploadTask.this.dto.setUploadProgress(10004);
                                            listener.onStart(MultipartUploadTask.this);
                                        }
                                    }
                                    // Shutdown and cancel(true) come before the throw, since
                                    // nothing after a throw would run.
                                    s3Session.s3Client.shutdown();
                                    cancel(true);
                                    throw new UploadInterruptedException(
                                            "User interrupted");
                                } else {

                                    // Overwrite, set by prepare: stored state is cleared, the S3
                                    // upload aborted, the client shut down and the task cancelled;
                                    // this branch does not return, so the event's bytes are still
                                    // counted below.
                                    if (isOverwrite()) {
                                        clearStoredUploadState();
                                        s3Session.s3Client
                                                .abortMultipartUpload(abortRequest);
                                        s3Session.s3Client.shutdown();
                                        cancel(true);
                                    }
                                    // A lost network only marks the task paused through setPaused;
                                    // this event's bytes are still counted.
                                    if (!NetworkUtils.isNetworkAvailable(MultipartUploadTask.this.context)) {
                                        setPaused(true);
                                    }

                                    bytesExtra = bytesExtra
                                            + progressEvent.getBytesTransferred();
                                    Log.d(TAG, "mPreviousFileSize " + bytesExtra
                                            + " mFileTranferPercent   "
                                            + bytesDone);
                                    // Integer division: 2,621,440 of 10,485,760 bytes gives
                                    // 262,144,000 / 10,485,760 = 25, which is stored as the DTO
                                    // importance and published.
                                    float progressPercent = (long) ((bytesExtra * 100) / fileSize);
                                    bytesDone = Math.round(progressPercent);
                                    MultipartUploadTask.this.dto.setImportance((int)bytesDone);
                                    publishProgress(new Long[]{bytesDone});
                                }
                            }
                        });

                // Upload part and add response to our list.
                UploadPartResult uploadPartResponse = s3Session.s3Client
                        .uploadPart(uploadRequest);

                // The list holds resumed tags first, then new ones in part order, and is passed
                // whole to completeMultipartUpload.
                eTags.add(uploadPartResponse.getPartETag());

                // The id is stored only after part 1 succeeds, and storeUploadId empties the ETag
                // list, so it must run before storeETag adds part 1's tag.
                if (partNumber == 1) {
                    storeUploadId(uploadId);
                }
                // Each tag is persisted right after its part succeeds, so an interrupted run
                // resumes at the first part without a stored tag.
                storeETag(uploadPartResponse);
                filePosition = filePosition + partSize;
                partNumber++;
            }

            // Complete the multipart upload.
            CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(
                    bucketName, messageKey, uploadId, eTags);
            CompleteMultipartUploadResult complete = s3Session.s3Client.completeMultipartUpload(compRequest);
            // The completed object's key is kept on the DTO as its content hash.
            this.dto.setContentHash(complete.getKey());
            // Returns the last percentage from the progress listener, not a byte count;
            // finishUpload only compares it with -1.
            return bytesDone;
        } catch (Throwable undeclared) {
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Uploads the thumbnail before the original file.
     */
    private void uploadThumbnail() throws Throwable {

        // Mirrors uploadMultipart for the encrypted thumbnail, with its own stored id and ETag
        // keys, its own object key and a progress listener that does nothing.
        File getFile = prepareThumbnailFile();

        String uploadId;
        List<PartETag> eTags = new ArrayList<>();
        long partSize;
        int partNumber = 1;
        long filePosition = 0;
        long fileSize = getFile.length();
        setPaused(false);
        setOverwrite(false);
        bytesExtra = 0;
        String thumbnailType = "";
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(thumbnailType);
        metadata.setContentLength(fileSize);
        uploadId = getThumbnailUploadId();
        String messageKey = null;
        try {
            // Same looked-up class as the main key, but a different static method, so the
            // thumbnail gets its own object key.
            messageKey = (String) ((Class) ClassRegistry.lookup(75, 3, '\0'))
                    .getMethod("\u0971", MessageDTO.class).invoke(null, dto);
        } catch (Throwable throwable) {
            throw throwable.getCause();
        }
        if (uploadId == null) {

            Log.d(TAG, "initiating new upload");
            InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(bucketName, messageKey, metadata);
            applyBucketOwnerReadAcl(initRequest);
            InitiateMultipartUploadResult initResponse = s3Session.s3Client.initiateMultipartUpload(initRequest);

            uploadId = initResponse.getUploadId();
        } else {

            // Same resume rule as the main file: read state 1505 reuses the stored id from part 1,
            // and resumed offsets assume the chunk size is unchanged.
            if (this.dto.getReadState() != 1505) {
                Log.d(TAG, "resuming upload for " + uploadId);
                List<PartETag> storedTags = getStoredThumbnailETags();
                eTags.addAll(storedTags);
                partNumber = eTags.size() + 1;
                filePosition = (partNumber - 1) * getChunkSize();
                bytesExtra = filePosition;
                Log.d(TAG, "resuming at part " + partNumber + " position " + filePosition);

            }
        }
        final AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(
                bucketName, messageKey, uploadId);

        while (filePosition < fileSize) {
            partSize = Math.min(getChunkSize(), (fileSize - filePosition));
            Log.d(TAG, "starting file part " + partNumber + " with size " + partSize);
            UploadPartRequest uploadRequest = new UploadPartRequest()
                    .withBucketName(bucketName).withKey(messageKey)
                    .withUploadId(uploadId).withPartNumber(partNumber)
                    .withFileOffset(filePosition).withFile(getFile)
                    .withPartSize(partSize);

            // Use a ProgressListener to watch the progress of the upload
            uploadRequest
                    .setGeneralProgressListener(new ProgressListener() {

                        // Thumbnail bytes are not counted, so the published percentage reflects
                        // only the main file.
                        @Override
                        public void progressChanged(
                                ProgressEvent progressEvent) {

                            // Skip for thumbnail.
                        }
                    });
            // Upload part and add response to our list.
            UploadPartResult uploadPartResponse = s3Session.s3Client
                    .uploadPart(uploadRequest);

            eTags.add(uploadPartResponse.getPartETag());

            if (partNumber == 1) {
                // As for the main file, the id is stored and the tag list emptied before part 1's
                // tag is added.
                storeThumbnailUploadId(uploadId);
            }
            storeThumbnailETag(uploadPartResponse);
            filePosition = filePosition + partSize;
            partNumber++;
        }
        // Complete the multipart upload.
        CompleteMultipartUploadRequest compRequest = new CompleteMultipartUploadRequest(
                bucketName, messageKey, uploadId, eTags);
        CompleteMultipartUploadResult complete =
                s3Session.s3Client.completeMultipartUpload(compRequest);

        // The completed thumbnail's key is saved as the DTO's caption.
        this.dto.setCaption(complete.getKey());
        // The completed upload id must not be resumed by a later upload under the same key.
        clearStoredThumbnailState();
        // The encrypted file is deleted only after a successful completion; a failed thumbnail
        // upload leaves it on disk.
        if (getFile.exists()) {
            getFile.delete();
        }

    }

    /**
     * Encrypts the thumbnail and returns the resulting file.
     *
     * @return File
     * @throws Throwable
     */
    private File prepareThumbnailFile() throws Throwable {

        Serializable encryptor = this.thumbnailEncryptor;
        // The encryptor's method receives the MIME type, an output name built from the message id,
        // and a path read from a static field; the returned file is that third path, not the
        // generated name.
        String mimeType = dto.getMimeType();
        String path = (String) ((Class) ClassRegistry.lookup(51, 3, '\0')).getField("\u02bc\u02ca").get(null);
        // Example: message id 42 gives "THUMBNAIL_IMAGE_42.png" under the directory read just
        // above.
        String thumbNailRandomName = path + File.separator + "THUMBNAIL_IMAGE_" + dto.getMessageId() + ".png";
        Object thumbnailStencilPath1 = ((Class) ClassRegistry.lookup(51, 3, '\0')).getField("\ua4f8").get(null);

        boolean result;
        try {
            result = (Boolean) ((Class) ClassRegistry.lookup(89, 3, '\u841e'))
                    .getMethod("\u0971", String.class, String.class, String.class)
                    .invoke(encryptor, mimeType, thumbNailRandomName, thumbnailStencilPath1);
        } catch (Throwable throwable) {
            // Unwraps the reflective wrapper so the encryptor's own exception reaches
            // uploadThumbnail's caller.
            throw throwable.getCause();
        }

        // A false result skips the thumbnail's upload; uploadMultipart goes on with the file.
        if (!result) {
            throw new IOException("Thumbnail encryption failed");
        }
        Log.d(TAG, "Thumbnail encryption successful..");
        // Re-read from the same static field passed as the third argument, so the upload reads
        // whatever file that path names.
        thumbNailRandomName = (String) ((Class) ClassRegistry.lookup(51, 3, '\0')).getField("\ua4f8").get(null);
        return new File(thumbNailRandomName);
    }

    /**
     * Returns null when no main upload has stored part 1 or after clearStoredUploadState.
     */
    private String getStoredUploadId() {
        return preferences
                .getString(uploadKey + UPLOAD_ID_SUFFIX, null);
    }

    /**
     * Parses stored "partNumber~~eTag" strings in stored order; an entry without the separator
     * makes indexOf return -1 and substring throw.
     */
    private List<PartETag> getStoredETags() {
        List<PartETag> eTags = new ArrayList<PartETag>();
        List<String> storedETags = PrefsListStore.getStringList(
                preferences, uploadKey + ETAGS_SUFFIX);
        for (String eTagJoined : storedETags) {
            int partNumber = Integer.parseInt(eTagJoined.substring(0,
                    eTagJoined.indexOf(ETAG_SEPARATOR)));
            String eTag = eTagJoined.substring(eTagJoined.indexOf(ETAG_SEPARATOR) + 2,
                    eTagJoined.length());
            eTags.add(new PartETag(partNumber, eTag));
        }
        return eTags;
    }

    /**
     * Reads the whole list, appends one entry such as "2~~" followed by the ETag, and writes it
     * back, so each part rewrites the full list.
     */
    private void storeETag(UploadPartResult result) {
        String eTagJoined = result.getPartETag().getPartNumber() + ETAG_SEPARATOR
                + result.getPartETag().getETag();
        ArrayList<String> storedETags = PrefsListStore.getStringList(
                preferences, uploadKey + ETAGS_SUFFIX);
        storedETags.add(eTagJoined);
        PrefsListStore.setStringList(preferences,
                uploadKey + ETAGS_SUFFIX, storedETags);
    }

    private void storeUploadId(String uploadId) {

        // Stores the id, then replaces the ETag list with an empty one, dropping tags left from an
        // earlier upload under this uploadKey.
        PrefsEditorUtils.apply(preferences.edit().putString(uploadKey + UPLOAD_ID_SUFFIX,
                uploadId));
        // Reset the stored e-tags
        ArrayList<String> defaultValue = new ArrayList<String>();
        PrefsListStore.setStringList(preferences,
                uploadKey + ETAGS_SUFFIX, defaultValue);
    }

    /**
     * Only the main file's keys are removed. The thumbnail's are removed by
     * clearStoredThumbnailState once the thumbnail upload completes.
     */
    private void clearStoredUploadState() {
        // Both keys are removed in one editor and applied together.
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(uploadKey + UPLOAD_ID_SUFFIX);
        preferencesEditor.remove(uploadKey + ETAGS_SUFFIX);
        PrefsEditorUtils.apply(preferencesEditor);
    }

    protected void applyBucketOwnerReadAcl(
            InitiateMultipartUploadRequest request) {

        request.setCannedACL(CannedAccessControlList.BucketOwnerRead);
    }

    /**
     * Sets the SharedPreferences storage to store state information. This is
     * optionally injectable, and the default value will use the application's
     * context to retrieve the shared preferences object.
     *
     * @param preferences The SharedPreferences.
     */
    public void setPreferences(SharedPreferences preferences) {
        // Every stored-state helper reads this field at call time, so replacing it during a run
        // splits stored ids and tags across two stores.
        this.preferences = preferences;
    }

    @Override
    public long getChunkSize() {
        // The resume offsets in both upload methods are computed from this value.
        return chunkSize;
    }

    /**
     * Sets the chunk size on the MediaTransferTask.  It performs validation
     * on the value to ensure that the S3 chunk size meets the minimum size of
     * 5MB.
     *
     * @param chunkSize The size of each chunk for multipart upload.
     */
    @Override
    public void setChunkSize(long chunkSize) {
        // The threshold is 5,242,880 bytes; exactly that is accepted, and anything smaller throws
        // without changing the current chunk size.
        if (chunkSize < 1024 * 1024 * 5) {
            throw new IllegalStateException(
                    "Part size is less than S3 minimum of " + 1024 * 1024 * 5);
        } else {
            this.chunkSize = chunkSize;
        }
    }

    @Override
    public void transfer() {
        Log.d(TAG, "paused ");
        // The finished flag makes the progress listener set read state 1501, code 10004, call
        // onStart and stop at the next progress event.
        this.setFinished(true);
    }

    @Override
    public void prepare() {
        Log.d(TAG, "cancel ");
        // The overwrite flag makes the progress listener abort the S3 upload at its next event;
        // stored state is cleared and the listener told of failure with code 500001 at once.
        this.setOverwrite(true);
        clearStoredUploadState();
        this.dto.setReadState(1501);
        this.dto.setUploadProgress(500001);
        listener.onFailure(MultipartUploadTask.this, new NetworkErrorException());
    }

    @Override
    public void finish() {
        Log.d(TAG, "interrupt");
        // The paused flag makes the progress listener report onFailure with code 10002 and stop;
        // finishUpload also treats it as failure.
        this.setPaused(true);
    }

    @Override
    protected Long doInBackground(Void... objects) {
        // The background step, post-execute and progress callbacks just delegate to runUpload,
        // finishUpload and notifyProgress.
        return runUpload(objects);
    }

    @Override
    protected void onPostExecute(Long o) {
        finishUpload(o);
    }

    @Override
    protected void onProgressUpdate(Long... objects) {
        notifyProgress(objects);
    }

    /**
     * Public so callers can see whether a thumbnail upload is stored for this uploadKey; returns
     * null when none is.
     */
    public String getThumbnailUploadId() {
        return preferences
                .getString(uploadKey + thumbnailUploadIdSuffix, null);
    }

    private List<PartETag> getStoredThumbnailETags() {
        List<PartETag> eTags = new ArrayList<PartETag>();
        List<String> storedETags = PrefsListStore.getStringList(preferences,
                uploadKey + THUMBNAIL_ETAGS_SUFFIX);
        for (String eTagJoined : storedETags) {
            int partNumber = Integer.parseInt(eTagJoined.substring(0,
                    eTagJoined.indexOf(THUMBNAIL_SEPARATOR)));
            // Skips the separator's full length, so the ETag text starts right after
            // "~thumbnail~".
            String eTag = eTagJoined.substring(eTagJoined.indexOf(THUMBNAIL_SEPARATOR) + THUMBNAIL_SEPARATOR.length(),
                    eTagJoined.length());
            eTags.add(new PartETag(partNumber, eTag));
        }
        return eTags;
    }

    private void storeThumbnailETag(UploadPartResult result) {
        // Same read-append-write pattern as storeETag, but under the thumbnail key and separator.
        String eTagJoined = result.getPartETag().getPartNumber() + THUMBNAIL_SEPARATOR
                + result.getPartETag().getETag();
        ArrayList<String> storedETags = PrefsListStore.getStringList(
                preferences, uploadKey + THUMBNAIL_ETAGS_SUFFIX);
        storedETags.add(eTagJoined);
        PrefsListStore.setStringList(preferences,
                uploadKey + THUMBNAIL_ETAGS_SUFFIX, storedETags);
    }

    private void storeThumbnailUploadId(String uploadId) {

        // Stores the thumbnail id and empties the thumbnail ETag list, as storeUploadId does for
        // the main file.
        PrefsEditorUtils.apply(
                preferences.edit().putString(uploadKey + thumbnailUploadIdSuffix,
                        uploadId));
        // Reset the stored e-tags
        ArrayList<String> defaultValue = new ArrayList<String>();
        PrefsListStore.setStringList(preferences,
                uploadKey + THUMBNAIL_ETAGS_SUFFIX, defaultValue);
    }

    private void clearStoredThumbnailState() {
        // Called only after the thumbnail completes, leaving the main file's keys untouched.
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.remove(uploadKey + thumbnailUploadIdSuffix);
        preferencesEditor.remove(uploadKey + THUMBNAIL_ETAGS_SUFFIX);
        PrefsEditorUtils.apply(preferencesEditor);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure means no cast happens at runtime, so the original throwable is thrown
        // unchanged; the RuntimeException return type lets callers write throw
        // rethrowUnchecked(...), and it never returns.
        throw (T) thrown;
    }

}
