// Stand-in for Unity's player (the host engine, not rebuilt): the activity Unity runs in, and the
// messages that reach Unity's GameObjects, each logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
