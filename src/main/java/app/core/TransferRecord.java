package app.core;

/**
 * This class is a POJO used to keep track of a file transfer.
 *
 */
public class TransferRecord {

	/**
	 * Plain holder with no checks. Size, path, key and offset are stored exactly as set, and nulls
	 * are allowed.
	 */
	private long size;
	/* Local path to the transfer record.
	**/
	private String path;
	/* S3 key to the transfer record.
	**/
	private String key;
	/* Offset of how much data is uploaded/downloaded
     */
	private long offset;

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	
	}
}
