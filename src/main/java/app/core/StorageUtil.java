package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.aldenex.crosscutting.data.MessageDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class StorageUtil
{
	private static String TAG = "StorageUtil";

	public static boolean isExternalStorageMounted() {
		//Returns true if the external storage is available.
		String state = Environment.getExternalStorageState();
		return (state.equals(Environment.MEDIA_MOUNTED));
	}


	public static boolean canWrite() {
		// True when the app may write to the external storage's top folder.
		return Environment.getExternalStorageDirectory().canWrite();
	}

	public static long getAvailableExternalBytes() { // check availabe external bytes

		String path = Environment.getExternalStorageDirectory().toString();
		long availSize = 0;
		try {
			StatFs stat = new StatFs(path);
			long availBlocks = stat.getAvailableBlocks();
			availSize = availBlocks * stat.getBlockSize();
		} catch (RuntimeException ex) {
			availSize = 0;
		}

		return availSize;
	}

	public static boolean isExternalStorageAvailable() { // check storage availability
		//Returns true if the external storage is available.
		String state = Environment.getExternalStorageState();
		return (state.equals(Environment.MEDIA_MOUNTED));
	}

	public static void createCacheDirectories()   throws IOException, IllegalAccessException, NoSuchFieldException{ // method list for different type directorie
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\ua71e").get(null));
        if (file.exists()) {
            Log.d(TAG, "File exists....");
            
        } else {
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            } else {
                throw new IOException();
            }
        }
        File fileNomedia = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\ua71f").get(null));
        if (!fileNomedia.exists()) {
            fileNomedia.createNewFile();
        }

    }
	public static void createTempDirectories()   throws IOException, IllegalAccessException, NoSuchFieldException{ // method list for different type directorie
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\u02bb\u141d").get(null));
        if (file.exists()) {
            Log.d(TAG, "File exists....");
            
        } else {
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            } else {
                throw new IOException();
            }
        }
        File fileNomedia = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\u02bb\u02cb").get(null));
        if (!fileNomedia.exists()) {
            fileNomedia.createNewFile();
        }

    }
    public static void createLogDirectories()   throws IOException, IllegalAccessException, NoSuchFieldException{ // method list for different type directorie
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\ua78c").get(null));
        if (file.exists()) {
            Log.d(TAG, "File exists....");
            
        } else {
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            } else {
                throw new IOException();
            }
        }
        File fileNomedia = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\ua78c").get(null));
        if (!fileNomedia.exists()) {
            fileNomedia.createNewFile();
        }

    }
	public static void createDataDirectories()   throws IOException, IllegalAccessException, NoSuchFieldException{ // method list for different type directorie
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\u1428").get(null));
        if(file.exists() || file.isDirectory()) {
            Log.d(TAG, "File / Directory exists....");
            
        } else {
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            }  else {
                throw new IOException();
            }
        }
        File fileNomedia = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\ufe73").get(null));
        if (!fileNomedia.exists()) {
            fileNomedia.createNewFile();
        }

    }


    public static Bitmap decodeBitmapFile(String fileName) {// methodlist use for decode and return bitmap

        Bitmap bm=null;
        InputStream inputStream= null;
        try {
            inputStream = new FileInputStream(fileName);
            bm= BitmapFactory.decodeStream(inputStream);
            return bm;// decode bitmap and return from file
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    public static String formatByteSize(long byteSize) {// method list for display file size
        String result="";
        if(byteSize/(1024*1024)>0){
            float mb=byteSize/(1024f*1024f);
            DecimalFormat decim=new DecimalFormat("#.##");
            result=decim.format(mb)+"MB";

        }else if(byteSize/1024>0){
            long kb=byteSize/1024;
            result=kb+"KB";

        }else{
            result=byteSize+"B";
        }

        return result;
    }
    public static boolean deleteRecursively(File file){ // delete file
        boolean result = true;
        if(file.exists()){
            if(file.isDirectory()){
                File[] files = file.listFiles();
                for(int i=0; i<files.length; i++){
                    result &= deleteRecursively(files[i]);
                }
                result &= file.delete();
            }
            if(file.isFile()) {
                result &= file.delete();
            }
            if(!result) {
                Log.d(null, "Delete failed;");
            }
            return result;
        }
        else { 
            Log.d(null, "File does not exist.");
            return false;
        }
    }
    public static void createThumbnailDirectory()  throws IllegalAccessException, NoSuchFieldException{ // for thumbfile directory
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\u02bc\u141d").get(null));
        if(file.exists() || file.isDirectory()) {
            Log.d(TAG, "File / Directory exists....");
            
        } else {
            
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            }
        }
    }

    
	public static void createExportDirectory()  throws IllegalAccessException, NoSuchFieldException{ // to create export filedirectory
        File file = new File((String)((Class)ClassLookup.invokeInstance(51, 3, (char)'\000')).getField("\u02bc\u02ca").get(null));
        if(file.exists() || file.isDirectory()) {
            Log.d(TAG, "File / Directory exists....");
            
        } else {
            
            if (file.mkdirs()) {
                Log.d(TAG, "File Created....");
                
            }
        }
    }
    public static String buildMediaFilePath(Context context, MessageDTO messageDTO) throws Throwable {
        Object prefs;
        try {
            prefs = ((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getDeclaredConstructor(Context.class).newInstance(context);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean resetCounter = false;
        int counter = 0;
        String directory = "";
        String prefix = "";
        String originalName = messageDTO.getContentHash();
        String extension;
        try {
            extension = (String)((Class)ClassLookup.invokeInstance(42, 3, '\u0000')).getMethod("\u02cf", String.class).invoke(null, new Object[] { originalName });
        } catch (Throwable e) {
            throw e.getCause();
        }
        String formattedDate;
        try {
            formattedDate = (String)((Class)ClassLookup.invokeInstance(75, 3, '\u0000')).getMethod("\u02cb", String.class).invoke(null, new Object[] { "yyyyMMdd" });
        } catch (Throwable e) {
            throw e.getCause();
        }
        String savedDate;
        try {
            savedDate = (String)((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u0971", String.class, String.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_DATE", "" });
        } catch (Throwable e) {
            throw e.getCause();
        }
        if (!formattedDate.equals(savedDate)) {
            try {
                resetCounter = true;
                ((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02cb", String.class, String.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_DATE", formattedDate });
                savedDate = formattedDate;
            } catch (Throwable e) {
                throw e.getCause();
            }
        }
        
        switch (messageDTO.getVersion()) {
            case 1002:
                directory = (String)((Class)ClassLookup.invokeInstance(51, 3, '\u0000')).getField("\u1fbe\u0971").get(null);
                try {
                    counter = (resetCounter) ? 0 : ((int)((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02cf", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_AUDIO_COUNT", 0 }) + 1);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    ((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02ce", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_AUDIO_COUNT", counter });
                } catch (Throwable e) {
                    throw e.getCause();
                }
                prefix = "AUDIO";
                extension = extension.split("\\.")[1];
                break;
                
            case 1003:
                directory = (String)((Class)ClassLookup.invokeInstance(51, 3, '\u0000')).getField("\u1da5").get(null);
                try {
                    counter = (resetCounter) ? 0 : ((int)((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02cf", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_VIDEO_COUNT", 0 }) + 1);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    ((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02ce", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_VIDEO_COUNT", counter });
                } catch (Throwable e) {
                    throw e.getCause();
                }
                prefix = "VIDEO";
                extension = extension.split("\\.")[1];
                break;
                
            case 1004:
                directory = (String)((Class)ClassLookup.invokeInstance(51, 3, '\u0000')).getField("\u141d\u02cb").get(null);
                try {
                    counter = (resetCounter) ? 0 : ((int)((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02cf", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_IMAGE_COUNT", 0 }) + 1);
                } catch (Throwable e) {
                    throw e.getCause();
                }
                try {
                    ((Class)ClassLookup.invokeInstance(83, 3, '\u0000')).getMethod("\u02ce", String.class, int.class).invoke(prefs, new Object[] { "PREF_MULTIMEDIA_IMAGE_COUNT", counter });
                } catch (Throwable e) {
                    throw e.getCause();
                }
                prefix = "IMAGE";
                extension = extension.split("\\.")[1];
                break;
                
            default:
                break;
        }
        
        if (messageDTO.getSequence() > 0) {
            directory = (String)((Class)ClassLookup.invokeInstance(51, 3, '\u0000')).getField("\u1428").get(null);
        }
        String localPath = directory + File.separator
        + prefix + "_" + savedDate + "_" + System.currentTimeMillis() + "_" + counter + "." + extension;
        return localPath;
    }

}
