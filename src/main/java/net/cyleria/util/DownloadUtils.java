/*
 * Copies the body of an HTTP URL into a file, with a 10 s connect timeout and a 20 s read timeout.
 * UpdateService uses it for the app package.
 */
package net.cyleria.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtils {

    /**
     * Downloads the head image at url into file; call it off the UI thread. A failed download
     * leaves no file behind.
     */
    public static void userHeadDownload(String url, File file) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Only status 200 is accepted; any other status throws before the file is opened, so
            // the target is not touched.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            // Set to true only after the last read, so an exception during the copy leaves it
            // false and the finally block deletes the partial file.
            boolean done = false;
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                done = true;
            } finally {
                // The streams are closed first, then the partial file is removed.
                out.close();
                in.close();
                if (!done) {
                    file.delete();
                }
            }
        } finally {
            // The outer finally disconnects on every path, the non-200 throw included.
            conn.disconnect();
        }
    }
}
