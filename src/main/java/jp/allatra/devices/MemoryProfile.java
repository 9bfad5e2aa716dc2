/*
 * Measures this process's memory use as the total PSS, in kilobytes, summed over the memory info
 * returned for its own process id.
 */
package jp.allatra.devices;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

public class MemoryProfile {

	@SuppressWarnings("unused")
	private static long GetUsedMemorySize() {
		ActivityManager activityManager =
		(ActivityManager) UnityPlayer.currentActivity.getApplication().
		getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		long result = 0;
		
		// One pid is passed, so one entry is summed.
		for(Debug.MemoryInfo mi : activityManager.getProcessMemoryInfo(new int[]{ android.os.Process.myPid() })) {
			result += mi.getTotalPss();
		}
		
		return result;
	}
	
}
