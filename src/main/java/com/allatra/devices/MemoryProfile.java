/*
 * Sums the proportional set size of the app's own process as reported by ActivityManager.
 */
package com.allatra.devices;

import android.app.ActivityManager;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class MemoryProfile {

    private static long GetUsedMemorySize() {
        long ret = 0;
        ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getApplication().getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int[] pids = new int[1];
        pids[0] = android.os.Process.myPid();
        // One pid is requested, so the array normally holds one entry. getTotalPss reports
        // kilobytes, so the returned sum is in kB.
        android.os.Debug.MemoryInfo[] memInfoArray = activityManager.getProcessMemoryInfo(pids);
        for(android.os.Debug.MemoryInfo memoryInfo:memInfoArray) {
            ret += memoryInfo.getTotalPss();
        }
        return ret;
    }
}
