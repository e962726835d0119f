package net.cyleria.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new app package (extra "mDownloadUrl") to HOAUAPP/download/&lt;extra "fileName"&gt;
 * on external storage, the folder MainActivity cleans, then opens the installer on it.
 */
public class UpdateService extends Service {

    public static final String TAG = UpdateService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String fileName = intent.getStringExtra("fileName");
        final String downloadUrl = intent.getStringExtra("mDownloadUrl");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = download(downloadUrl, fileName);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } catch (Exception e) {
                    Log.e(TAG, "update download failed: " + downloadUrl, e);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    File download(String downloadUrl, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/HOAUAPP/download/");
        File file = new File(dir, fileName);
        // A server-supplied name must not lead out of the download folder.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            boolean done = false;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                done = true;
            } finally {
                out.close();
                in.close();
                if (!done) {
                    file.delete();
                }
            }
        } finally {
            conn.disconnect();
        }
        return file;
    }
}
