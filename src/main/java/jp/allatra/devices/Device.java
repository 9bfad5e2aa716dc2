/*
 * Gives Unity access to Android device services: the current activity, storage paths and free
 * space, permission checks, and media scanning of saved photos, with results returned to Unity as
 * string messages. Permission helpers only report permissions already granted, so callers retry
 * after the user answers.
 */
package jp.allatra.devices;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Device {
	
	private final static String MEDIA_MOUNTED = Environment.MEDIA_MOUNTED;
	
	public static Activity getActivity() {
		return  UnityPlayer.currentActivity;
	}
	
	public static String getMediaFolderDevicePath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
	
	public static void savePhotoToAlbum(final String savePath) {
        if(!requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
        	return;
        }
		String[] filename = new String[]{ savePath };
		try {
			// Indexes the already written file for gallery apps; the callback reports "ok" with
			// the path without checking the returned uri.
			MediaScannerConnection.scanFile(getActivity(), filename, null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						sendMessage("Device.savePhotoToAlbum,ok," + savePath);
					}
				});
		} catch( Exception e ) {
			Log.e("Core", "save error:" + e.toString());
		} 
	}
	
	public static boolean checkPermission(String name) {
		return ContextCompat.checkSelfPermission(getActivity(), name)
				== PackageManager.PERMISSION_GRANTED;
	}
	
	public static boolean checkSavePhotoPermission() {
		// Because requestPermission returns false after prompting, at most one missing permission
		// is asked per call, read before write.
		if(!MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false; 
		}
		if(!requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)) {
			return false;
		}
		if(!requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
			return false;
		}
		return true;
	}
	
	/**
	 * True only when already granted; otherwise prompts unless a rationale should be shown, and
	 * returns false either way since the answer arrives later.
	 */
	public static boolean requestPermission(String name, int requestCode) {
		Activity activity = getActivity();
		if(ContextCompat.checkSelfPermission(activity, name)
			== PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, name) ) {
			ActivityCompat.requestPermissions(activity, new String[]{name}, requestCode);
		}
		return false;
	}
	
	public static long getFreeDiskSpace() {
		try {
			// Any exception here, such as a missing first entry, yields the fixed fallback below.
			File file = ContextCompat.getExternalFilesDirs(Device.getActivity(), null)[0];
			long freeSpace = file.getFreeSpace();
			Log.v("CORE", "FREE SPACE IS " + freeSpace);
			return freeSpace;
		} catch (Exception e) {
			return 0xFFFFFFFFL;
		}
	}
	
	public static void sendMessage(String message) {
		UnityPlayer.UnitySendMessage("NativeListener", "ReceiveMessage", message);
	} 
	
}
