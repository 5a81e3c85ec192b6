/*
 * Holds descriptive values for an upload: full and thumbnail dimensions, MIME type, file name and
 * an attempt count, each exposed through a plain getter and setter with no validation. The
 * dimensions are boxed Integers, so they stay null until set, while attempts is a primitive int
 * that starts at zero.
 */
package app.core;

public class UploadMetadata {

    private Integer width;
    private Integer thumbWidth;
    private Integer height;
    private Integer thumbHeight;
    private String mimeType;
    private String fileName;
    private int attempts;

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer i) {
        width = i;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer i) {
        height = i;
    }

    public Integer getThumbWidth() {
        return thumbWidth;
    }

    public void setThumbWidth(Integer i) {
        thumbWidth = i;
    }

    public Integer getThumbHeight() {
        return thumbHeight;
    }

    public void setThumbHeight(Integer i) {
        thumbHeight = i;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String s) {
        mimeType = s;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int i) {
        attempts = i;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String s) {
        fileName = s;
    }
}
