package net.cyleria.util;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImgUtil {

    /**
     * @return the image of the cached head file, or null when it cannot be read
     */
    public static Drawable getUserHead(String path) {
        return Drawable.createFromPath(path);
    }

    /**
     * Loads an image over the network; call it off the UI thread.
     *
     * @return the image, or null for an empty URL or any failure
     */
    public static Drawable getHttpBitmap(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream is = conn.getInputStream();
            try {
                return Drawable.createFromStream(is, null);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
