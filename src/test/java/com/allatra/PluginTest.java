/*
 * Runs the plug-in's static calls by class and method name, as Unity does, once for each package
 * prefix that holds a copy of the plug-in. Each test starts from a fresh activity with external
 * storage mounted and nothing granted. It then grants permissions or installs a Twitter share
 * activity as it needs. It checks three things: the value returned, the permission request the
 * activity last recorded, and the messages logged under the tag "Unity".
 */
package com.allatra;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.allatra.UnityHost.call;
import static com.allatra.UnityHost.messages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The plug-in's calls, made by name as Unity calls them, in each package that holds the plug-in. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PluginTest {

    /**
     * Each row is one package prefix, and the runner builds a PluginTest per row and names the run
     * after it. So every test below runs twice, once against jp.allatra and once against
     * com.allatra.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> plugins() {
        return Arrays.asList(new Object[][]{{"jp.allatra"}, {"com.allatra"}});
    }

    /**
     * Fully qualified names built from the prefix: "jp.allatra" gives "jp.allatra.devices.Device"
     * and "jp.allatra.sns.Twitter", which UnityHost.call loads with Class.forName.
     */
    private final String device;
    private final String twitter;
    private Activity activity;

    public PluginTest(String plugin) {
        device = plugin + ".devices.Device";
        twitter = plugin + ".sns.Twitter";
    }

    @Before
    public void startUnity() {
        // UnityHost.start publishes the new activity as UnityPlayer.currentActivity, which is
        // where the plug-in finds its context.
        activity = UnityHost.start();
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots, and each test has its own external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the reflective read pass the field's access check. The map is static,
        // so get(null) reads it, and clearing it makes the next test build its roots again.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void grant(String... permissions) {
        // Grants go to the application's shadow, so any context of this app that the plug-in
        // checks sees them.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private String[] lastRequest() {
        // Returns null when nothing has been requested since the activity started, which the
        // unmounted-storage test relies on.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == null ? null : request.requestedPermissions;
    }

    private File photo(File folder) throws Exception {
        // Creates an empty photo.png. createNewFile just returns false if the file already exists,
        // so a second call for the same folder reuses it.
        File file = new File(folder, "photo.png");
        file.createNewFile();
        return file;
    }

    @Test
    public void mediaFolderIsExternalStorageWithSlash() throws Exception {
        // The plug-in must add the trailing slash, because UnityHostExample builds the photo path
        // by appending the file name to this value.
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/",
                call(device, "getMediaFolderDevicePath"));
    }

    @Test
    public void savePhotoToAlbumScansAndReports() throws Exception {
        grant(WRITE_EXTERNAL_STORAGE);
        String path = photo(Environment.getExternalStorageDirectory()).getPath();
        // UnitySendMessage logs "GameObject.Method: message", so the single expected line means
        // the plug-in sent "Device.savePhotoToAlbum,ok,<path>" to NativeListener.ReceiveMessage.
        call(device, "savePhotoToAlbum", path);
        assertEquals(Collections.singletonList("NativeListener.ReceiveMessage: Device.savePhotoToAlbum,ok," + path),
                messages());
    }

    @Test
    public void checkPermissionIsTrueOnlyWhenGranted() throws Exception {
        assertEquals(false, call(device, "checkPermission", WRITE_EXTERNAL_STORAGE));
        grant(WRITE_EXTERNAL_STORAGE);
        assertEquals(true, call(device, "checkPermission", WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void checkSavePhotoPermissionAsksReadThenWrite() throws Exception {
        // The check asks for one permission per call, read first. Each false result leaves exactly
        // one new request, and only the call after both grants returns true.
        assertEquals(false, call(device, "checkSavePhotoPermission"));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, lastRequest());
        grant(READ_EXTERNAL_STORAGE);
        assertEquals(false, call(device, "checkSavePhotoPermission"));
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, lastRequest());
        grant(WRITE_EXTERNAL_STORAGE);
        assertEquals(true, call(device, "checkSavePhotoPermission"));
    }

    @Test
    public void requestPermissionAsksUnlessGrantedOrRationaleDue() throws Exception {
        // The request code given, here 7, is expected unchanged on the activity's recorded
        // request.
        assertEquals(false, call(device, "requestPermission", READ_EXTERNAL_STORAGE, 7));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, lastRequest());
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);

        // With a rationale due, the plug-in returns false without asking, so the last request is
        // still the earlier READ one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        assertEquals(false, call(device, "requestPermission", WRITE_EXTERNAL_STORAGE, 0));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, lastRequest());

        grant(WRITE_EXTERNAL_STORAGE);
        assertEquals(true, call(device, "requestPermission", WRITE_EXTERNAL_STORAGE, 0));
    }

    @Test
    public void freeDiskSpaceOfFirstExternalFilesDir() throws Exception {
        // 0xFFFFFFFF (4294967295) is what the plug-in answers with no current activity, so a real
        // reading must differ from it.
        long free = (Long) call(device, "getFreeDiskSpace");
        assertTrue(free > 0 && free != 0xFFFFFFFFL);
        UnityPlayer.currentActivity = null;
        assertEquals(0xFFFFFFFFL, call(device, "getFreeDiskSpace"));
    }

    @Test
    public void sendMessageReachesNativeListener() throws Exception {
        call(device, "sendMessage", "hello");
        assertEquals(Collections.singletonList("NativeListener.ReceiveMessage: hello"), messages());
    }

    @Test
    public void usedMemoryIsThisProcessPss() throws Exception {
        // replace turns "com.allatra.devices.Device" into "com.allatra.devices.MemoryProfile". The
        // lowercase "devices" does not match and is left alone.
        assertTrue((Long) call(device.replace("Device", "MemoryProfile"), "GetUsedMemorySize") > 0);
    }

    @Test
    public void isInstallSeesTwitterPackage() throws Exception {
        assertEquals(false, call(twitter, "isInstall"));
        UnityHost.installTwitter(activity);
        assertEquals(true, call(twitter, "isInstall"));
    }

    @Test
    public void shareStartsChooserForTwitter() throws Exception {
        grant(READ_EXTERNAL_STORAGE);
        UnityHost.installTwitter(activity);
        File image = photo(Environment.getExternalStorageDirectory());
        call(twitter, "share", "#text", image.getPath(), "title");

        // getNextStartedActivity takes the started intent off the queue. The plug-in wraps its
        // SEND intent in a chooser, so the real target is in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", target.getComponent().getPackageName());
        assertEquals("#text", target.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = target.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(device.startsWith("jp.") ? Uri.fromFile(image).toString()
                        : "content://com.allatra.fgoquest.fileprovider/external/photo.png",
                stream.toString());
        assertEquals(Collections.singletonList("Twitter.OnShared: true"), messages());
    }

    @Test
    public void withoutGrantJobsAskAndUnityHearsNothing() throws Exception {
        UnityHost.installTwitter(activity);
        String path = photo(Environment.getExternalStorageDirectory()).getPath();
        // Neither permission is granted, so each job only raises its own request, WRITE for saving
        // and READ for sharing, and no message reaches Unity.
        call(device, "savePhotoToAlbum", path);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, lastRequest());
        call(twitter, "share", "#text", path, "title");
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, lastRequest());
        assertEquals(Collections.emptyList(), messages());
    }

    @Test
    public void unmountedStorageFailsSavePermissionWithoutAsking() throws Exception {
        // With storage unmounted, the check fails before any permission request is made.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertEquals(false, call(device, "checkSavePhotoPermission"));
        assertNull(lastRequest());
    }

    @Test
    public void shareWithoutTwitterOrOutsideProviderPathsReportsFalse() throws Exception {
        grant(READ_EXTERNAL_STORAGE);
        // This first share runs before Twitter is installed and reports false in both packages.
        // The second uses the app's internal files folder: jp.allatra shares it as a file URI and
        // reports true, while com.allatra is expected to report false.
        call(twitter, "share", "#text", photo(Environment.getExternalStorageDirectory()).getPath(), "title");
        UnityHost.installTwitter(activity);
        call(twitter, "share", "#text", photo(activity.getFilesDir()).getPath(), "title");
        assertEquals(device.startsWith("jp.") ? Arrays.asList("Twitter.OnShared: false", "Twitter.OnShared: true")
                        : Arrays.asList("Twitter.OnShared: false", "Twitter.OnShared: false"),
                messages());
    }
}
