/*
 * Callbacks a MultipartUploadTask reports to; each receives the task, and onFailure also receives
 * the Throwable that caused the failure.
 */
package app.core;

public interface TransferListener {
    public void onStart(MultipartUploadTask multipartUploadTask);

    public void onSuccess(MultipartUploadTask multipartUploadTask);

    public void onFailure(MultipartUploadTask multipartUploadTask, Throwable throwable);

    public void onCancel(MultipartUploadTask multipartUploadTask);

    public void onFinish(MultipartUploadTask multipartUploadTask);
}
