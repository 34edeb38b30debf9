package com.valtebex.importanttasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Class to wrap caching. it directly saves Bitmaps to cache,
 * and directly bring them out
 *
 */
public class CacheManager {
	
	final public static String cacheUri=Environment.getExternalStorageDirectory().getAbsolutePath()+"/CacheSketch/";
	
	/**
	 * Indexed by ORIGNALPICTURE, GAUSSBLURIMAGE and FINALPIC, so identifiers must stay between 0
	 * and 2.
	 */
	private final String FileNames[]={"Orignal.jpg","Gauss15.jpg","Final.jpg"};
	public static final int GAUSSBLURIMAGE=1,FINALPIC=2;
	public static final int ORIGNALPICTURE=0;
	

	//fetches image at desired position; null if it can't be decoded
	public Bitmap fetchFileFromCache(int fileIdentifier){
		// An identifier outside 0 to 2 throws here instead of returning null.
		File f=new File(cacheUri+FileNames[fileIdentifier]);

		Bitmap imageBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
		return imageBitmap;
	}
	
	//saving a stream to file is not implemented; always returns false
	public boolean saveFileToCache(Uri fileUri){
		return false;
	}
	
	/**
	 * Returns false on any exception, including an out-of-range identifier; true only after the
	 * bytes are written and the stream closed.
	 */
	public boolean saveFileToCache(Bitmap imageBitmap,int identifier) {
		boolean wasSuccessful=false;
		try {

			File dirs=new File(cacheUri);    //to save it to cache dir that we provide
			if(!dirs.exists())
				dirs.mkdir();
			
            File f = new File(cacheUri, FileNames[identifier]);
            // An existing file is deleted and recreated so each save starts empty.
            if(!f.createNewFile()){
            	f.delete();
            	f.createNewFile();
            }
            FileOutputStream writeToFile=new FileOutputStream(f);
            try {
                ByteArrayOutputStream baos=new ByteArrayOutputStream();
                imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                writeToFile.write(baos.toByteArray());
                writeToFile.flush();
            } finally {
                writeToFile.close();
            }
            wasSuccessful=true;
		}
        catch(Exception e){
        	
        }
        return wasSuccessful;
	}
	
	//deletes all cache
	public static void clearCache(){
		File folder=new File(cacheUri);
		deleteRecursive(folder);
	}
	
	/**
	 * Children go first because a directory only deletes once empty.
	 */
	static void deleteRecursive(File fileOrDirectory) {
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	}
}
