package app.core;

import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

public class S3Storage {

	/**
	 * The system property that points the client at another S3 endpoint, for example a local
	 * stand-in ("http://host:port"). When it is unset or empty the SDK's default endpoint is used.
	 */
	public static final String ENDPOINT_PROPERTY = "s3.endpoint";
	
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
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint != null && endpoint.length() > 0) {
        	s3Client.setEndpoint(endpoint);
        	// Such a host does not carry bucket names, so the bucket goes into the path.
        	s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        }
    }
    
    
}
