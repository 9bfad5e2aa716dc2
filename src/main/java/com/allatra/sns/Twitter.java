/*
 * Shares a PNG image with text to an installed Twitter app through an Android chooser and reports
 * the outcome to Unity's Twitter object as "true" or "false". The public share checks read-storage
 * permission and then posts the intent work to the UI thread. There it lists every activity that
 * accepts an image/png send and keeps only those whose package name contains "twitter". It builds
 * an explicit intent for each and shows them in one chooser. The image is exposed through the
 * app's "<package>.fileprovider" content URI rather than a raw file path.
 */
package com.allatra.sns;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.allatra.devices.Device;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Twitter {

    private static final String APPLICATION_NAME_TWITTER = "twitter";
    private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
    private static final String UNITY_GAMEOBJECT_NAME = "Twitter";
    private static final String UNITY_GAMEOBJECT_METHOD_NAME = "OnShared";

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    public static boolean isInstall() {
        return isInstall(PACKAGE_NAME_TWITTER);
    }

    public static void share(@NonNull final String text, @NonNull final String imagePath, @NonNull final String title) {
        shareImageToTwitter(text, imagePath, title);
    }

    private static void shareImageToTwitter(@NonNull final String text, @NonNull final String imagePath,@NonNull final String title) {
        // If read permission is not yet granted, this returns without calling OnShared, so Unity
        // gets no result for that attempt.
        if (!Device.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)) {
            return;
        }
        share(APPLICATION_NAME_TWITTER, imagePath, text, title);
    }

    private static void OnShared(boolean result) {
        UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT_NAME, UNITY_GAMEOBJECT_METHOD_NAME, result ? "true" : "false");
    }

    @NonNull
    private static Activity getCurrentActivity() {
        return Device.getActivity();
    }

    /**
     * Returns true only when the package manager knows the package; NameNotFoundException maps to
     * false.
     */
    private static boolean isInstall(@NonNull final String packageName) {
        ApplicationInfo info;
        try {
            info = getCurrentActivity().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        return info != null;
    }

    private static void share(@NonNull final String applicationName
            , @NonNull final String imagePath
            , @NonNull final String text
            , @NonNull final String title
    ) {
        final Activity activity = getCurrentActivity();
        // The work is posted to the UI thread, so share returns before any intent exists. Unity
        // learns the result only through OnShared.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<Intent> targetShareIntents = new ArrayList<Intent>();
                try {

                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("image/png");

                    @NonNull final Activity activity = getCurrentActivity();
                    final PackageManager packageManager = activity.getPackageManager();
                    List<ResolveInfo> resInfo = packageManager.queryIntentActivities(share, 0);

                    final String provider = activity.getApplicationContext().getPackageName() + ".fileprovider";
                    // getUriForFile throws when the file lies outside the provider's configured
                    // paths. That exception lands in the catch and reports false.
                    final Uri bmpPath = FileProvider.getUriForFile(activity, provider, new File(imagePath));

                    if (!resInfo.isEmpty()) {
                        for (ResolveInfo info : resInfo) {
                            Intent targetedShare = new Intent();
                            targetedShare.setAction(Intent.ACTION_SEND);
                            targetedShare.setPackage(info.activityInfo.packageName);
                            targetedShare.setDataAndType(bmpPath, "image/png");

                            // Package names are lowercased before matching, so com.twitter.android
                            // contains "twitter" and is kept. Every other activity is skipped, and
                            // the intent built for it above is discarded.
                            if (!info.activityInfo.packageName.toLowerCase().contains(applicationName)) {
                                continue;
                            }
                            targetedShare.putExtra(Intent.EXTRA_TEXT, text);
                            targetedShare.putExtra(Intent.EXTRA_TITLE, text);
                            targetedShare.putExtra(Intent.EXTRA_STREAM, bmpPath);
                            // Setting the component makes each intent open exactly that activity
                            // instead of being resolved again.
                            targetedShare.setComponent(new ComponentName(
                                    info.activityInfo.applicationInfo.packageName
                                    , info.activityInfo.name
                            ));
                            targetShareIntents.add(targetedShare);
                        }

                        if (targetShareIntents.isEmpty()) {
                            OnShared(false);
                            return;
                        }

                        // The first matching intent becomes the chooser's main target and the rest
                        // go in as extra initial intents. For example, two matching activities
                        // give one main target and one extra.
                        Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), title);
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                        activity.startActivity(chooserIntent);
                        // True means only that the chooser was launched, not that the user
                        // finished posting.
                        OnShared(true);
                        return;
                    } else {
                        OnShared(false);
                        return;
                    }
                } catch (Exception e) {
                    // reported as a failed share below
                }
                // Reached only when an exception was thrown in the block above; every other path
                // has already reported and returned.
                OnShared(false);
            }
        });
    }
}
