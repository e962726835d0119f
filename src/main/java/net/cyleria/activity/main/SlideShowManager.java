/*
 * Keeps the slides of a slide show and makes their images available as local files. The
 * constructor loads the stored slides and splits them into ready slides and slides whose http
 * image still has to be fetched. One background thread then downloads the pending images into the
 * cache directory, resuming partial files, and records each in the data store. parseIfUpdated
 * replaces the slides when the server reports a new version and restarts that work. mReadyData,
 * mNotReady and reCache are shared between the caller's thread and the download thread.
 */
package net.cyleria.activity.main;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.cyleria.R;
import net.cyleria.da.SlideShowData;
import net.cyleria.model.CachedSlideShow;
import net.cyleria.model.SlideShow;
import net.cyleria.model.SliderCheckVersionVo;
import net.cyleria.util.AppUtil;
import net.cyleria.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SlideShowManager {
	/**
	 * Drawable used by the placeholder slide that getWhenEmpty builds while nothing is ready.
	 */
	public int loadingImage = R.drawable.hoau1;
	
	SlideShowData mDataAccess;
	String serverVersion;
	File mCacheDir;
	List<SlideShow> mData;
	List<CachedSlideShow> mCached;
	List<CachedSlideShow> mNotReady;
	List<SlideShow> mReadyData;
	protected DataChangedListener mDataChanged;
	int retry = 5;
	/**
	 * Set when new slides arrive; it stops the download loop early so the lists can be rebuilt
	 * before another pass.
	 */
	boolean reCache = false;
	/**
	 * The running download thread, or null; startCache starts a new thread only while this is
	 * null.
	 */
	Thread _thread = null;

	public SlideShowManager(Context context) {
		mDataAccess = new SlideShowData(context);
		// A directory saved by an earlier run is reused so files recorded as cached are found
		// again; otherwise the app's files directory is chosen and saved.
		String cacheDir = mDataAccess.getImageCacheDir();
		if (StringUtils.isNotEmpty(cacheDir)) {
			mCacheDir = new File(cacheDir);
		} else {
			mCacheDir = context.getFilesDir();
			mDataAccess.setImageCacheDir(mCacheDir.getAbsolutePath());
		}
		// Order matters: checkCaches needs mData, and startCache works on the mNotReady list that
		// checkCaches builds.
		mData = mDataAccess.loadSlideShows();
		checkCaches();
		startCache();
	}
	
	public boolean requireRetryUpdate() {
		// Post-decrement: with retry at 5 the first five calls return true (5, 4, 3, 2, 1 are
		// positive), and every later call returns false.
		return retry-- > 0;
	}
	
	/**
	 * Builds a one-item list whose slide has an empty title and URL and shows loadingImage, so a
	 * viewer has something to display.
	 */
	List<SlideShow> getWhenEmpty() {
		List<SlideShow> list = new ArrayList<SlideShow>();
		SlideShow slide = new SlideShow();
		slide.setTitle("");
		slide.setImageUrl("");
		slide.setResId(loadingImage);
		list.add(slide);
		return list;
	}

	public List<SlideShow> getReadyData() {
		// Returns a fresh list, so callers never hold the list that the download thread adds to.
		List<SlideShow> list = new ArrayList<SlideShow>();
		if (mReadyData == null || mReadyData.isEmpty()) {
			list.addAll(getWhenEmpty());
		} else {
			list.addAll(mReadyData);
		}
		return list;
	}

	public DataChangedListener getDataChangedListener() {
		return mDataChanged;
	}

	public void setDataChangedListener(DataChangedListener listener) {
		mDataChanged = listener;
	}

	/**
	 * Compare local cache with data, find slides that are ready and those still to be downloaded;
	 */
	void checkCaches() {
		mCached = mDataAccess.loadCachedSlideShows();
		mNotReady = new ArrayList<CachedSlideShow>();
		mReadyData = new ArrayList<SlideShow>();
		// Slides with no URL count only when they carry a resource id; local files and hoau: URLs
		// need no download; http URLs go through checkHttpCache; any other slide is left out.
		for (SlideShow item : mData) {
			String imageUrl = item.getImageUrl();
			if (StringUtils.isEmpty(imageUrl)) {
				if (item.getResId() != 0) {
					mReadyData.add(item);
				}
			} else if (item.isLocalFile()
					|| imageUrl.startsWith("hoau:")) {
				mReadyData.add(item);
			} else if (item.isHttpFile()) {
				checkHttpCache(item);
			}
		}
		// mCached is needed only while checkHttpCache runs from the loop above.
		mCached = null;
	}

	/**
	 * Matches the slide against the cache records by http URL. The first match decides, and a
	 * slide with no record gets a new cache entry under a random file name.
	 */
	void checkHttpCache(SlideShow item) {
		for (CachedSlideShow c : mCached) {
			if (TextUtils.equals(c.getHttpImageUrl(), item.getImageUrl())) {
				File f = new File(mCacheDir, c.getCachedFileName());
				// The record exists but its file is gone, so the record is deleted and the slide
				// is queued again under a new file name.
				if (!f.exists()) {
					mDataAccess.deleteAbsentCache(c.getHttpImageUrl());
					
					CachedSlideShow cachedSlideShow = new CachedSlideShow(item);
					cachedSlideShow.setCachedFileName(cacheFilePrefix + UUID.randomUUID().toString());
					mNotReady.add(cachedSlideShow);
				} else if (c.isComplete() && f.length() == c.getFileSize()) {
					c.setImageUrl(Uri.fromFile(f).toString());
					mReadyData.add(c);
					// The return right after this removal ends the for-each, so the changed list
					// is never iterated further.
					mCached.remove(c);
				} else {
					c.setCachedSize(f.length());
					mNotReady.add(c);
				}
				return;
			}
		}
		CachedSlideShow cachedSlideShow = new CachedSlideShow(item);
		cachedSlideShow.setCachedFileName(cacheFilePrefix + UUID.randomUUID().toString());
		mNotReady.add(cachedSlideShow);
	}
	
	public String getDbVersion() {
		return mDataAccess.getDbVersion();
	}

	/**
	 * Returns true for any successful answer, even when the version is unchanged; only a new
	 * version is saved and triggers a new download pass.
	 */
	public boolean parseIfUpdated(SliderCheckVersionVo checkResult) {
		if (checkResult != null && AppUtil.EXCEPTION_STATUS_SUCCESS.equals(checkResult.getErrcode())) {
			serverVersion = checkResult.getVersion();
			mData = checkResult.getSlideShows();
			if (!mDataAccess.isVersion(serverVersion)) {
				mDataAccess.saveSlideShows(serverVersion, mData);
				reCache = true;
				startCache();
			}
			return true;
		}
		return false;
	}
	
	void startCache() {
		if (_thread == null) {
			_thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs at least one pass; if reCache was set during that pass, the lists are
					// rebuilt from the new mData and another pass follows.
					do {
						if (reCache) {
							reCache = false;
							checkCaches();
						}
						cacheProc();
					} while (reCache);
					_thread = null;
				}
			});
			_thread.start();
		}
	}

	void cacheProc() {
		/*
		 * Retry each download up to five times until it is completed
		 */
		for (int i = 0; !reCache && i < mNotReady.size(); i++) {
			CachedSlideShow item = mNotReady.get(i);
			try {
				// An item is skipped when the cache directory cannot be created, though its state
				// is still saved below.
				if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
					continue;
				}
				int retry = 0;
				// Makes at most five download calls per item; a call that returns false ends the
				// attempts early.
				while (item.getFileSize() == 0 || !item.isComplete()) {
					if (retry >= 5 || !download(item)) {
						break;
					}
					retry++;
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
			File f = new File(mCacheDir, item.getCachedFileName());
			// The size on disk is recorded whether or not the download finished, so a later pass
			// can resume from it.
			item.setCachedSize(f.length());
			mDataAccess.saveCachedFile(item);
			if (item.isComplete()) {
				item.setImageUrl(Uri.fromFile(f).toString());
				mReadyData.add(item);
				if (mDataChanged != null) {
					try {
						if (i >= mNotReady.size()) {
							mDataChanged.onDataChanged(-1);
						} else {
							mDataChanged.onDataChanged(0);
						}
					} catch (Exception x) {
						x.printStackTrace();
					}
				}
			}
		}
		cleanupCache();
	}

	boolean download(CachedSlideShow item) {
		FileOutputStream out = null;
		try {
			File f = new File(mCacheDir, item.getCachedFileName());
			// Opened in append mode so bytes already on disk are kept and the request continues
			// after them.
			out = new FileOutputStream(f, true);
			item.setCachedSize(f.length());
			long start = item.getCachedSize();
			HttpGet request = new HttpGet(item.getHttpImageUrl());
			if (start > 0) {
				// Asks only for the missing tail; with 4000 bytes cached the header reads
				// bytes=4000-.
				request.addHeader("RANGE", "bytes=" + start + "-");
			}
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			// 206 answers the Range header with the rest of the file.
			int status = response.getStatusLine().getStatusCode();
			if (status != 200 && status != 206) {
				return false;
			}
			InputStream is = response.getEntity().getContent();
			// Total size is what the server sends plus what is already cached: a 206 answer of
			// 6000 bytes after 4000 cached gives 10000.
			item.setFileSize(response.getEntity().getContentLength() + start);
			ByteBuffer buffer = ByteBuffer.allocate(16384);
			// Reads chunks of at most 16384 bytes, never more than getRemainBytes allows, and
			// stops at the end of the stream; cachedSize follows each write.
			for (int remain = item.getRemainBytes(); remain > 0; remain = item.getRemainBytes()) {
				int len = Math.min(remain, buffer.capacity());
				len = is.read(buffer.array(), 0, len);
				if (len <= 0) {
					break;
				}
				out.write(buffer.array(), 0, len);
				start += len;
				item.setCachedSize(start);
			}
		} catch (Exception x) {
			x.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Every cache file name starts with this prefix, and cleanupCache deletes only files that
	 * carry it.
	 */
	public static String cacheFilePrefix = "SlideShowCache_";
	
	/**
	 * After the data store drops unused records, each prefixed file in the cache directory whose
	 * name is not among the useful caches is deleted.
	 */
	void cleanupCache() {
		mDataAccess.cleanupUselessCaches();
		HashSet<String> usefulCaches = mDataAccess.getUsefulCaches();
		try {
			File[] files = mCacheDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					return new File(dir, filename).isFile() && filename.startsWith(cacheFilePrefix);
				}});
			for (File f : files) {
				if (!usefulCaches.contains(f.getName())) {
					f.delete();
				}
			}
		}
		catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Called on the download thread each time a slide becomes ready.
	 */
	public interface DataChangedListener {
		void onDataChanged(int readyPosition);
	}
}
