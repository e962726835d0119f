/*
 * Downloads an app package on a worker thread into a folder on external storage, then shows a
 * toast on the main thread and opens the installer on the file. Each start command runs its own
 * thread and ends with stopSelf(startId). That call stops the service only when startId is the
 * newest start, so an earlier download that finishes first does not stop a later one.
 */
package net.cyleria.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import net.cyleria.util.DownloadUtils;

/**
 * Downloads the new app package (extra "mDownloadUrl") to HOAUAPP/download/&lt;extra "fileName"&gt;
 * on external storage, the folder MainActivity cleans, tells the user the download is done, then
 * opens the installer on it.
 */
public class UpdateService extends Service {

    public static final String TAG = UpdateService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service: binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Both extras are read here; a null name or URL makes the download throw, and that is
        // caught and reported as a failed download.
        final String fileName = intent.getStringExtra("fileName");
        final String downloadUrl = intent.getStringExtra("mDownloadUrl");
        // onStartCommand runs on the main thread, so the network download is moved to its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = download(downloadUrl, fileName);
                    tell("新版本下载完成");
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The installer opens only after download returned, that is, after the whole
                    // file was written.
                    startActivity(install);
                } catch (Exception e) {
                    Log.e(TAG, "update download failed: " + downloadUrl, e);
                    tell("新版本下载失败");
                }
                // Runs after both success and failure, so every start id is released.
                stopSelf(startId);
            }
        }).start();
        // Not sticky: a killed service is not restarted with a null intent, which getStringExtra
        // above could not handle.
        return START_NOT_STICKY;
    }

    private void tell(final String msg) {
        // A toast needs a thread with a Looper; posting to the main looper lets the worker thread
        // show one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UpdateService.this, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    File download(String downloadUrl, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/HOAUAPP/download/");
        File file = new File(dir, fileName);
        // The mkdirs result is ignored; it is also false when the folder already exists, and a
        // real failure shows up when the file is opened for writing.
        dir.mkdirs();
        // DownloadUtils deletes a partly written file when it fails, so a returned file is
        // complete.
        DownloadUtils.userHeadDownload(downloadUrl, file);
        return file;
    }
}
