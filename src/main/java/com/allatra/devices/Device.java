/*
 * Static helpers that Unity calls on Android. Each works through the current Unity activity to
 * check or request storage permissions, report storage paths and free space, register a saved
 * image with the media scanner, and send text back to Unity. Permission requests never block: a
 * method that needs a permission returns early until a later call finds it granted. Results of
 * asynchronous work, such as a finished media scan, go back through sendMessage to the
 * NativeListener object.
 */
package com.allatra.devices;

import android.Manifest;
import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class Device {

    @NonNull
    private static final String MEDIA_MOUNTED = Environment.MEDIA_MOUNTED;

    @NonNull
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    @NonNull
    public static String getMediaFolderDevicePath() {
        final String externalStorage = Environment.getExternalStorageDirectory().getPath();
        // The trailing slash lets callers append a file name directly to the external storage
        // root.
        return externalStorage + "/";
    }

    public static void savePhotoToAlbum(@NonNull final String imagePath) {
        // Without write permission this returns silently. The system dialog may appear, but no
        // message reaches Unity for this call.
        if (!requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0)) {
            return;
        }

        final String[] targets = new String[]{imagePath};
        //MediaScannerConnectionはメディアストレージ内のファイルの追加・削除の出来事を監視し、それに応じたアクションを行うクラス
        try
        {
            // The scan runs asynchronously, so the ok message is sent from the completion
            // listener, not when this method returns.
            MediaScannerConnection.scanFile(getActivity(), targets, null,
                    new MediaScannerConnection.OnScanCompletedListener()
                    {
                        @Override
                        public void onScanCompleted(String s, Uri uri)
                        {
                            Device.sendMessage("Device.savePhotoToAlbum,ok,"+imagePath);
                        }
                    }
            );
        }
        catch(Exception e)
        {
            Log.e("Core", "save error:"  + e.toString() );
        }
    }

    public static boolean checkPermission(@NonNull final String permission) {
        final Activity activity = getActivity();
        final int granted = ContextCompat.checkSelfPermission(activity, permission);
        return granted == PERMISSION_GRANTED;
    }

    public static boolean checkSavePhotoPermission() {
        final String state = Environment.getExternalStorageState();
        // The && chain short-circuits: nothing is requested when storage is not mounted, and write
        // is requested only once read is already granted, so full permission can take several
        // calls.
        return MEDIA_MOUNTED.equals(state)
                && requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)
                && requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 0);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it may start the system
     * dialog and returns false at once; the user's answer is not reported here.
     */
    public static boolean requestPermission(@NonNull final String permission, final int requestCode) {
        final Activity activity = getActivity();
        int permissionResult = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionResult == PERMISSION_GRANTED) {
            return true;
        }

        boolean doShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        // When a rationale should be shown, no dialog is started and the method just returns
        // false.
        if (!doShowRationale) {
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
        return false;
    }

    public static long getFreeDiskSpace() {

        long freespace = 0;
        try
        {
            File[] files = ContextCompat.getExternalFilesDirs(getActivity(),null);
            // files[0] is the primary external app directory. If the lookup throws, for example on
            // a null entry, the catch returns the fixed fallback constant rather than 0.
            freespace = files[0].getFreeSpace();

            Log.v("CORE","FREE SPACE IS " + Long.toString(freespace));
        }
        catch(Exception e)
        {
            freespace = 0xFFFFFFFFL;
        }
        return freespace;
    }

    public static void sendMessage(String text)
    {
        UnityPlayer.UnitySendMessage("NativeListener", "ReceiveMessage", text);
    }
}
