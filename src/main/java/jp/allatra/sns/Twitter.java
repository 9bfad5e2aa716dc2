/*
 * Lets Unity check whether the Twitter app is installed and share text with an image through it.
 * Sharing first needs read access to external storage, then on the UI thread builds send intents
 * for activities whose package names contain "twitter" and opens a chooser over them. The outcome
 * goes back to the Unity GameObject "Twitter" as "true" or "false" via OnShared.
 */
package jp.allatra.sns;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.allatra.devices.Device;

@SuppressWarnings("unused")
public class Twitter {

	private static final String APPLICATION_NAME_TWITTER = "twitter";
	
	private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";
	private static final String UNITY_GAMEOBJECT_NAME = "Twitter";
	private static final String UNITY_GAMEOBJECT_METHOD_NAME = "OnShared";
	
	public Twitter() {
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	public static boolean isInstall()
	{
		return isInstall(PACKAGE_NAME_TWITTER);
	}
	
	public static void share(String text, String imagePath, String title) 
	{
		shareImageToTwitter(text, imagePath, title);
	}
	
	private static void shareImageToTwitter(String text, String imagePath, String title)
	{
        // Without read access granted, sharing stops here and OnShared is not called, so Unity
        // gets no result.
        if(!Device.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 0)) {
        	return;
        }
		share(APPLICATION_NAME_TWITTER, imagePath, text, title);
	}
	
	
	//---- private method ----//
	
	private static void OnShared( boolean bShared)
	{
		UnityPlayer.UnitySendMessage(UNITY_GAMEOBJECT_NAME, UNITY_GAMEOBJECT_METHOD_NAME, bShared ? "true" : "false");
	}
	
	private static Activity getCurrentActivity() {
		return Device.getActivity();
	}

	private static boolean isInstall(String packageName)
	{
		ApplicationInfo info = null;
		try
		{
			// A missing package throws NameNotFoundException, mapped to false.
			info = getCurrentActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
		
		if( info != null )
		{
			return true;
		}
		return false;
	}
	
	private static void share(final String applicationName, final String imagePath, final String text, final String title)
	{
		// Intent building and the chooser launch run on the UI thread, so this method returns
		// before OnShared is sent.
		getCurrentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{

			List<Intent> targets = new ArrayList<Intent>();
			try
			{
				final Intent LIST_TEMPLATE = new Intent();
				LIST_TEMPLATE.setAction(Intent.ACTION_SEND);
				LIST_TEMPLATE.setType("image/jpeg");

				Activity activity = getCurrentActivity();
				PackageManager packageManager = activity.getPackageManager();
				List<ResolveInfo> candidates = packageManager.queryIntentActivities(LIST_TEMPLATE, 0);
				for (ResolveInfo candidate : candidates)
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					intent.setPackage(candidate.activityInfo.packageName);
					intent.setType("image/jpg");

					// Case-insensitive substring match: "com.twitter.android" contains "twitter",
					// so it is kept; other candidates are dropped.
					if (candidate.activityInfo.packageName.toLowerCase().contains(applicationName))
					{
						intent.putExtra(Intent.EXTRA_TEXT, text);
						intent.putExtra(Intent.EXTRA_TITLE, text);
						intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));

						final ComponentName name = new ComponentName(candidate.activityInfo.applicationInfo.packageName, candidate.activityInfo.name);
						intent.setComponent(name);
						targets.add(intent);
					}
				}

				if (targets.isEmpty())
				{
					OnShared(false);
				}
				else
				{
					// The first kept intent becomes the chooser's main target and the rest are
					// offered as initial intents; with one Twitter activity the extra array is
					// empty.
					Intent chooserIntent = Intent.createChooser(targets.remove(0), title);
					chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{ }));

					activity.startActivity(chooserIntent);

					// True means the chooser was launched, not that a post was made.
					OnShared(true);
				}
			}
			catch (Exception e)
			{
				// Any failure while querying or launching reports false.
				OnShared(false);
			}
			}
		});
	}


}
