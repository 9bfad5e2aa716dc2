// Stand-in for the device's process memory figures, which Robolectric leaves null: the PSS of
// this JVM's process, read from Linux's /proc/self/smaps_rollup, for each pid asked about.
package com.allatra;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(ActivityManager.class)
public class ProcessMemoryOfThisJvm extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) throws IOException {
        int pss = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/self/smaps_rollup"))) {
            if (line.startsWith("Pss:")) {
                pss = Integer.parseInt(line.replaceAll("\\D", ""));
            }
        }
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
            infos[i].otherPss = pss;
        }
        return infos;
    }
}
