package com.allatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Unity's part for the tests and the example: its activity, a phone's device, and calls by name. */
public final class UnityHost {

    private UnityHost() {
    }

    /** Starts an activity, as Unity's player does, with storage mounted. */
    public static Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return activity;
    }

    public static void installTwitter(Activity activity) throws Exception {
        ComponentName share = new ComponentName("com.twitter.android", "com.twitter.android.ShareActivity");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        packageManager.addIntentFilterForActivity(share, filter);
    }

    /** Calls a static method by class and method name, as Unity's AndroidJavaClass.CallStatic does. */
    public static Object call(String className, String methodName, Object... args) throws Exception {
        for (Method method : Class.forName(className).getDeclaredMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + methodName);
    }

    /** What Unity has received, as "GameObject.Method: message". */
    public static List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }
}
