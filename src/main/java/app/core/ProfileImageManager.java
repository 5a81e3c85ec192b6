package app.core;

import android.util.Log;

import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.DeleteObjectRequest;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;

public class ProfileImageManager {

	private S3Storage storage;
	private final String tag = "ProfileImageManager";

	public ProfileImageManager(S3Storage storage) {
		this.storage = storage;
	}

	public String uploadImage(String filePath, String fileName) {

		File file = new File(filePath);

		PutObjectRequest request = new PutObjectRequest(storage.bucketName,
				fileName, file);

		// It will make your uploaded photo to public. Now anyone can access
		// this
		// photo
		request.withCannedAcl(CannedAccessControlList.PublicRead);

		try {
			storage.s3Client.putObject(request);
		} catch (AmazonS3Exception ex) {
			throw ex;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		String uploadedPicURL = "https://s3.amazonaws.com/" + storage.bucketName
				+ File.separator + fileName;
		Log.d(tag, "Profile pic URL: " + uploadedPicURL);
		return uploadedPicURL;
	}

	public void deleteImage(String fileName) {
		DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(
				storage.bucketName, fileName);
		storage.s3Client.deleteObject(deleteObjectRequest);
		Log.d(tag, "Profile pic deleted at URL: " + fileName);
	}
}
