/*
 * Plays Unity's side once against the plug-in chosen by -Dplugin, printing each call's answer
 * followed by any messages Unity received since the previous print. It grants whatever the
 * save-photo check asks for until that check passes. Then it writes the app icon into the media
 * folder as a photo and saves it. Finally it reads the disk and memory figures and shares the
 * photo to the Twitter entry installed at start.
 */
package com.allatra;

import static com.allatra.UnityHost.call;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: does Unity's part on a phone-like device and calls the plug-in of -Dplugin
 * (jp.allatra or com.allatra) by name, printing each answer and each message Unity receives.
 * Not a test (surefire skips the name); README shows how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /**
     * Count of messages already printed, so each message is printed once, under the call after
     * which it arrived.
     */
    private int heard;

    private void print(String call, Object answer) {
        System.out.println(call + " -> " + answer);
        List<String> messages = UnityHost.messages();
        for (; heard < messages.size(); heard++) {
            System.out.println("  Unity received " + messages.get(heard));
        }
    }

    @Test
    public void run() throws Exception {
        String plugin = System.getProperty("plugin", "com.allatra");
        String device = plugin + ".devices.Device";
        String twitter = plugin + ".sns.Twitter";
        Activity activity = UnityHost.start();
        UnityHost.installTwitter(activity);

        String folder = (String) call(device, "getMediaFolderDevicePath");
        print("Device.getMediaFolderDevicePath()", folder);
        print("Device.checkPermission(WRITE_EXTERNAL_STORAGE)",
                call(device, "checkPermission", Manifest.permission.WRITE_EXTERNAL_STORAGE));
        boolean granted;
        // The check asks for one permission per call, hence the loop. PluginTest expects READ then
        // WRITE, so this takes three calls, the last returning true.
        do {
            granted = (Boolean) call(device, "checkSavePhotoPermission");
            print("Device.checkSavePhotoPermission()", granted);
            if (!granted) {
                // The user allows what the plug-in has just asked for.
                String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
                shadowOf(activity.getApplication()).grantPermissions(asked);
                System.out.println("  user granted " + String.join(", ", asked));
            }
        } while (!granted);

        // folder ends with "/", so appending the name gives a path inside external storage.
        // Files.copy throws if photo.png already exists.
        File photo = new File(folder + "photo.png");
        try (InputStream png = activity.getResources().openRawResource(com.allatra.fgoquest.R.drawable.app_icon)) {
            Files.copy(png, photo.toPath());
        }
        print("Device.savePhotoToAlbum(" + photo + ")", call(device, "savePhotoToAlbum", photo.getPath()));
        print("Device.getFreeDiskSpace()", call(device, "getFreeDiskSpace"));
        // Labelled kB because the test run reads the Pss line of /proc/self/smaps_rollup, which
        // Linux gives in kB.
        print("MemoryProfile.GetUsedMemorySize()",
                call(plugin + ".devices.MemoryProfile", "GetUsedMemorySize") + " kB");
        print("Twitter.isInstall()", call(twitter, "isInstall"));
        String text = System.getProperty("text", "Hello from Unity");
        String title = System.getProperty("title", "Share");
        print("Twitter.share(" + text + ", " + photo + ", " + title + ")",
                call(twitter, "share", text, photo.getPath(), title));
        // Prints the chooser intent that share started, or null if it started none.
        System.out.println("chooser started: " + shadowOf(activity).getNextStartedActivity());
    }
}
