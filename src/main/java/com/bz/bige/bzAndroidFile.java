/*
 * Reads packaged assets through an AssetManager, as an existence check, a descriptor, a stream or
 * a whole byte array, and lists expansion .obb files on external storage. When the expansion-APK
 * flag is set, the asset methods open nothing: lookups return null and the existence check returns
 * true. getFileData loads through getFileInputStream and stores the byte count that getFileSize
 * later returns.
 */
package com.bz.bige;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class bzAndroidFile {
	
	private AssetManager mAm = null;
	private boolean mUseExtensionApk = false;
	private Context mCtx = null;
	/**
	 * Byte count of the last getFileData call; -1 before any call, for a missing asset, or after a
	 * read error.
	 */
	private int fileSize = -1;
	
    public bzAndroidFile(AssetManager am, Context c, boolean apkzip) {
    	super();
    	mAm = am;
    	mCtx = c;
    	mUseExtensionApk = apkzip;
    }
    
	/*
	 * Asset access goes through these methods; in expansion APK mode assets are not opened directly.
	 * */

	
	public boolean isExistAssetFile(String filepath) {
        InputStream fileStream = null;
        boolean success = false;
        // Existence is tested by opening the asset and closing it again; any exception, such as a
        // missing path, gives false.
        try {
            if (!mUseExtensionApk)
            	fileStream = mAm.open(filepath);

            success = true;
        } catch (Exception e) {
            Log.e("bzAndroidFile", "isExistAssetFile "+filepath+" e: "+e.toString());
            success = false;
        } finally {
            if (fileStream != null) {
                try {
                	fileStream.close();
                } catch (IOException e) {
                    Log.e("bzAndroidFile", "loadTexture::InputStream.close error: " + e.getMessage());
                }
            }
        }

        return success;
	}
	
	/**
	 * Returns null in expansion mode or when openFd throws, since the exception is dropped.
	 */
	public AssetFileDescriptor getAssetFileDescriptor(String filepath) {
        AssetFileDescriptor fileStream = null;
        try {
            if (!mUseExtensionApk)
            {
            	fileStream = mCtx.getResources().getAssets().openFd(filepath);
            }
        } catch (Exception e) {
        }

        return fileStream;
	}
	
	public InputStream getFileInputStream(String filepath) {
        InputStream fileStream = null;
        try {
            if (!mUseExtensionApk)
            {
            	// ACCESS_BUFFER asks for the asset to be loaded into memory for fast reads; the
            	// caller must close the returned stream.
            	fileStream = mAm.open(filepath, AssetManager.ACCESS_BUFFER);
            }
        } catch (Exception e) {
        }

        return fileStream;
	}
	
	public byte[] getFileData(String filepath) {
		
		InputStream fileStream = getFileInputStream(filepath);

		// missing or unavailable asset
		if (fileStream == null) {
			fileSize = -1;
			return null;
		}
		
        try {

            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte buf[] = new byte[1024 * 4];
            int len;

    		// Reset before reading so that a read error leaves -1 rather than an earlier file's
    		// size.
    		fileSize = -1;

            // Reads 4 KB chunks until read returns -1; a 10000-byte asset arrives as 4096, 4096
            // and 1808 bytes, giving fileSize 10000.
            while ((len = fileStream.read(buf)) >= 0) {
                outstream.write(buf, 0, len);
            }

            byte[] data = outstream.toByteArray();

    		fileSize = data.length;
            
            return data;
            
        } catch (IOException e) {
            Log.e("bzAndroidFile", "open error " + e.getMessage());
            return null;
        } finally {
        	if (fileStream != null) {
                try {
                	fileStream.close();
                } catch (IOException e) {
                    Log.e("bzAndroidFile", "loadTexture::InputStream.close error: " + e.getMessage());
                }
            }
		}

	}
	
	public int getFileSize() {
		return fileSize;
	}
    
    /**
     * Returns the existing main and patch files, main first, so there are zero to two paths. The
     * result is empty when storage is unmounted or the package's obb directory is missing, and a
     * version of zero or below skips that file.
     */
    static String[] getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
        String packageName = ctx.getPackageName();
        Vector<String> ret = new Vector<String>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Build the full path to the app's expansion files
            File root = Environment.getExternalStorageDirectory();
            File expPath = new File(root.toString() + EXP_PATH + packageName);

            // Check that expansion file path exists
            if (expPath.exists()) {
                if ( mainVersion > 0 ) {
                    // For mainVersion 3 this is
                    // <storage>/Android/obb/<package>/main.3.<package>.obb, which is added only if
                    // it is a regular file.
                    String strMainPath = expPath + File.separator + "main." + mainVersion + "." + packageName + ".obb";
                    File main = new File(strMainPath);
                    if ( main.isFile() ) {
                            ret.add(strMainPath);
                    }
                }
                if ( patchVersion > 0 ) {
                    String strPatchPath = expPath + File.separator + "patch." + patchVersion + "." + packageName + ".obb";
                    File patch = new File(strPatchPath);
                    if ( patch.isFile() ) {
                            ret.add(strPatchPath);
                    }
                }
            }
        }
        String[] retArray = new String[ret.size()];
        ret.toArray(retArray);
        return retArray;
    }   
    private static final String EXP_PATH = "/Android/obb/";

	}
