/*
 * Keeps page text in the parent CacheMap and also stores it as files in SystemUtil's cache
 * directory, named by getMd5 of the key. putFile writes text, getFile reads back files younger
 * than expiration and deletes older ones, and clearFile empties the directory. All these methods
 * synchronize on the instance, so they never interleave.
 */
package com.sollelix.android.framework.cache;

import android.content.Context;
import android.util.Log;

import com.sollelix.android.framework.base.ContextHolder;
import com.sollelix.android.framework.util.SystemUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

public class PageCacheMap extends CacheMap<CachePage> {
	public final static String TAG = "PageCacheMap";
	
	private Context mContext;
    /**
     * Maximum age in milliseconds of a cached file, measured from its last modification.
     */
    private Long expiration;
	
	public PageCacheMap(int pSize, Long expiration){
		super(pSize, expiration);
		this.mContext = ContextHolder.getInstance().getContext();
		this.expiration = expiration;
	}
	
	/**
	 * Delegates to the parent while holding this instance's lock.
	 */
	public final synchronized void put(String key, CachePage t) {
		super.put(key, t);
	}
	@Override
	protected final synchronized CachePage remove(String key, CachePage t) {
		return super.remove(key, t);
	}
	
	public final synchronized void putFile(String key, CachePage obj) {

		// putFile and getFile derive the same name, so each key maps to one file.
		String fileName = getMd5(key);

		File file = mContext.getFileStreamPath(fileName);
		if (file != null && file.exists()) {
			file.delete();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new ByteArrayInputStream(obj.getString().getBytes("UTF-8"));
			out = new FileOutputStream(new File(SystemUtil.getCacheDir(mContext), fileName));
			byte[] b = new byte[1024];
			int n = -1;
			while ((n = in.read(b)) >= 0) {
				out.write(b, 0, n);
			}
		}catch (Exception e) {
			// A write that fails is logged, and its partial file is deleted so it is never read.
			Log.w(TAG, "Error creating file.");
			new File(SystemUtil.getCacheDir(mContext), fileName).delete();
		}finally {
			// Each stream closes in its own try, so one failing close does not skip the other.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

	}
	
    public final synchronized CachePage getFile(String key) {
    	CachePage obj = null;
    	
		String fileName = getMd5(key);

        File cacheFile = new File(SystemUtil.getCacheDir(mContext), fileName);

        if(cacheFile.exists()){
            // Example: with expiration 60000, a file written 90 seconds ago has age 90000 and is
            // deleted.
            long existTime = new Date().getTime() - cacheFile.lastModified();
            // true while the cached file has not expired yet
            boolean validCache = (existTime < expiration) ? true : false;
            if(!validCache){
            	cacheFile.delete();
            } else {
				BufferedReader  reader = null;
				try {
					StringBuffer str = new StringBuffer();
					reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile), "utf-8"));
					String tempStr = "";
					while((tempStr = reader.readLine())!= null){
						// readLine drops line endings, so each line gets \n, including the last.
						str.append(tempStr).append("\n");
					}
					obj = new CachePage(str.toString());
				}
				catch (Exception e) {
				}finally{
					if(reader != null){
						try {
							reader.close();
						}
						catch (IOException e) {
						}
					}
				}
            }
        }
		
		// Null means no file, an expired file, or a read error.
		return obj;
	}
    
    
    /**
     * Deletes every file in the cache directory.
     */
    public final synchronized void clearFile() {
    	String [] fileNames = SystemUtil.getCacheDir(mContext).list();
    	for (String s : fileNames) {
			new File(SystemUtil.getCacheDir(mContext), s).delete();
		}
    }

}
