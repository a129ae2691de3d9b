/*
 * Gathers static device helpers: choosing a cache directory, joining split font assets into a file
 * and setting it on a TextView, clipboard copy and paste, foreground process and top task lookup,
 * zip extraction, and phone, version and Wi-Fi details. The class keeps no state, and the helpers
 * look up the system service they need at call time.
 */
package com.sollelix.android.framework.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sollelix.android.framework.R;
import com.sollelix.android.framework.constants.Constants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SystemUtil {
	public static boolean isExternalWritable() {
		File f = new File(Constants.SDCARD_DIRECTORY);
		return f.canWrite();
	}

	/**
	 * Uses the shared cache directory from Constants when the storage root is writable, creating
	 * the folder if it is absent. Otherwise it falls back to the app's own internal cache
	 * directory.
	 */
	public static File getCacheDir(Context mContext) {
		File cacheDir;
		if (SystemUtil.isExternalWritable()) {
			cacheDir = Constants.CACHE_DIR;
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		} else {
			cacheDir = mContext.getCacheDir();
		}
		return cacheDir;
	}

	/**
	 * 분할된 폰트 애셋을 하나의 파일로 합쳐 반환한다.
	 */
	@Deprecated
	private static File combineFiles(Context mContext) {
		// The pieces are read in array order, .0 through .5, and appended to one output file in
		// the storage root's data/<package name> folder.
		String[] INPUT_ASSET_NAMES = { "fonts/helizet_font.ttf.0",
				"fonts/helizet_font.ttf.1", "fonts/helizet_font.ttf.2",
				"fonts/helizet_font.ttf.3", "fonts/helizet_font.ttf.4",
				"fonts/helizet_font.ttf.5" };

				String OUTPUT_DIR_PATH = Constants.SDCARD_DIRECTORY + File.separator + "data" 
		+ File.separator+mContext.getPackageName(); String OUTPUT_FILE_PATH =
		OUTPUT_DIR_PATH + File.separator + "helizetfont.ttf";

		File OUTPUT_DIR = new File(OUTPUT_DIR_PATH);
		File OUTPUT_FILE = new File(OUTPUT_FILE_PATH);

		if (false == OUTPUT_DIR.exists()) {
			OUTPUT_DIR.mkdirs();
		}

		InputStream asset = null;
		BufferedInputStream buf = null;

		FileOutputStream os = null;
		BufferedOutputStream bos = null;

		// A directory at the output path yields null. A file joined before is returned as it is;
		// a missing or empty one is joined from the pieces.
		if (OUTPUT_FILE.exists() && OUTPUT_FILE.isDirectory()) {
			OUTPUT_FILE = null;
		} else if (OUTPUT_FILE.length() > 0) {
		} else {
			try {
				os = new FileOutputStream(OUTPUT_FILE);
				bos = new BufferedOutputStream(os);

				// Each piece's streams are closed once it has been copied. The finally block
				// closes the last pair again and ignores the errors.
				for (int i = 0; i < INPUT_ASSET_NAMES.length; ++i) {
					asset = mContext.getAssets().open(INPUT_ASSET_NAMES[i]);
					buf = new BufferedInputStream(asset);

					byte[] readBuffer = new byte[4096];
					int readCount = 0;

					while ((readCount = buf.read(readBuffer)) > 0) {
						bos.write(readBuffer, 0, readCount);
					}

					try {
						buf.close();
					} catch (Exception e) {
					}
					try {
						asset.close();
					} catch (Exception e) {
					}
				}
				bos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				OUTPUT_FILE = null;
			} finally {
				try {
					bos.close();
				} catch (Exception ex) {
				}
				try {
					os.close();
				} catch (Exception ex) {
				}
				try {
					buf.close();
				} catch (Exception ex) {
				}
				try {
					asset.close();
				} catch (Exception ex) {
				}
			}
		}

		return OUTPUT_FILE;
	}

	/**
	 * Joins or reuses the font file and sets it on the view. When the join returns null, the view
	 * keeps its current typeface.
	 */
	public static void setNanumGodicFont(Context mContext, TextView tv) {
		File fontFile = combineFiles(mContext);
		if (fontFile != null) {
			Typeface font = Typeface.createFromFile(fontFile);
			tv.setTypeface(font);
		}
	}

	public static void copyToClipboard(Context mContext, String s) {
		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(s);

		// The success toast is shown after setText with no check of the result.
		Toast.makeText(mContext, R.string.msg_clipboard_copy_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns an empty string, not null, when the clipboard holds no text.
	 */
	public static String pasteFromClipboard(Context mContext) {
		String result = "";
		ClipboardManager clipboard = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if (clipboard.hasText()) {
			result = clipboard.getText().toString();
		}
		return result;
	}
	
	/**
	 * Collects process names, not package names, of the running processes whose importance is
	 * foreground. More than one can match.
	 */
	public static List<String> getRunningActivity(Context mContext) {
		List<String> activePackage = new ArrayList<String>();
		
		ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for(ActivityManager.RunningAppProcessInfo process : processes) {
        	if (process.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            	activePackage.add(process.processName);
            }
        }
        return activePackage;
	}
	
	public static String getRunningTopActivity(Context mContext){
		ActivityManager mActivityManager=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE); 
		// Asks for at most one task, the most recent, and returns the class name of that task's
		// top activity.
		return mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName(); 
	}
	
	/**
	 * 지정된 File을 압축 해제한다.
	 * @param unZipFile  압축 해제 대상 File
	 * @throws IOException
	 */
	public static void unZip(File unZipFile) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(unZipFile));

		if(unZipFile.exists()){
			while (true) {
				ZipEntry ze = in.getNextEntry();

				if (ze == null)
					break;
				// The output path is built from the archive's own absolute path through
				// StringUtil.replace with ".zip" and ".ttf", not from the entry name. Every entry
				// therefore goes to that one path, and a later entry overwrites an earlier one.
				String path = StringUtil.replace(unZipFile.getAbsolutePath(), ".zip", ".ttf");
				
				// The output's parent folder is created only for entry names that contain a slash.
				// If the folder can't be made, an IOException is thrown.
				if (ze.getName().indexOf("/")!=-1) {

					File f = new File(path);
					File parent = f.getParentFile();

					if (!parent.exists()) {
						boolean isMakeSuccess = parent.mkdirs();
						if (!isMakeSuccess) {
							throw new IOException("Unable to create folder" + parent);
						}
					}
				}
				FileOutputStream out = new FileOutputStream(path);

				byte[] buf = new byte[1024];
				// ZipInputStream.read returns -1 at the end of the current entry, so this loop
				// copies just that entry before getNextEntry moves on.
				int nReadSize = in.read(buf);

				while (nReadSize != -1) {
					out.write(buf, 0, nReadSize);
					nReadSize = in.read(buf);
				}
				out.close();
			}
			in.close();
			// After all entries are written and the stream is closed, the archive file itself is
			// deleted.
			unZipFile.delete();
		}
	}
	
	public static String getPhoneNumber(Context mContext){
		TelephonyManager tm =(TelephonyManager)  mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	public static String getVersionName(Context context){

        String version = null;

        // Version name of this app's own package; null is returned if the package manager can't
        // find it.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        }catch(PackageManager.NameNotFoundException ignore){
        }
        return version;
    }
	
	public static String getDeviceId(){
		return null;
	}
	
	public static String getMacAddress(Context mContext){
        WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return wifiInfo.getMacAddress();
	}
}
