/*
 * Finds a cached head-portrait image for one user in a folder named after the user id under the
 * app's files directory, and creates that folder if it is missing. The constructor takes the first
 * file, in listFiles order, whose name starts with UserHead_ and records its name and full path.
 * Both fields stay null when no file matches.
 */
package net.cyleria.activity.login;

import android.content.Context;

import java.io.File;

import net.cyleria.R;

public class HeadManager {
	/**
	 * Drawable used as the placeholder head image while no cached file is loaded.
	 */
	public static int loadingImage = R.drawable.mine_headportrait;
	String cacheFilePrefix = "UserHead_";
	public File mCacheDir;
	public String userHeadImgName = null;
	public String userHeadImgUrl = null;

	public HeadManager(Context context, String userId) {
		mCacheDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + userId);
		if (!mCacheDir.exists() && !mCacheDir.isDirectory()) {
			mCacheDir.mkdir();
		}

		File[] files = mCacheDir.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				String fileName = files[i].getName();
				if (fileName.startsWith(cacheFilePrefix)) {
					userHeadImgName = files[i].getName();
					userHeadImgUrl = mCacheDir + File.separator + files[i].getName();
					return;
				}
			}
		}
	}
}
