package app.core;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

public class S3Storage {
	
	protected String accessKey;
	protected String secretKey;
    /**
     * Both fields are public and can be reassigned. The client never reads bucketName.
     */
    public AmazonS3Client s3Client;
    public String bucketName;

    public S3Storage(String accessKey, String secretKey, String sessionToken, String bucketName){
    	this.accessKey = accessKey;
    	this.secretKey = secretKey;
    	this.bucketName = bucketName;
    	// Session credentials need all three parts. When the token expires, a new client must be
    	// built.
    	BasicSessionCredentials credentials = new BasicSessionCredentials(accessKey, secretKey, sessionToken);
        s3Client = new AmazonS3Client(credentials);
    }
    
    
}
