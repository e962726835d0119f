package net.cyleria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shrinks a picked image and saves it as a JPEG file.
 */
public class ImageCompressUtil {

    /** Longest side, in pixels, an image is decoded at (halved until it fits). */
    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    private static ImageCompressUtil instance;

    public static synchronized ImageCompressUtil getInstance() {
        if (instance == null) {
            instance = new ImageCompressUtil();
        }
        return instance;
    }

    /**
     * Where the image comes from and where it is saved: destFile is the folder, fileName the name
     * of the JPEG written in it.
     */
    public static class CompressOptions {
        public Uri uri;
        public File destFile;
        public String fileName;
    }

    /**
     * Decodes the image at options.uri with a power-of-two inSampleSize so neither side exceeds
     * MAX_SIDE, writes it as JPEG to options.destFile/options.fileName (creating the folder) and
     * returns the decoded bitmap.
     *
     * @throws IOException when the image cannot be read or decoded, or the file cannot be written
     */
    public Bitmap compressFromUri(Context context, CompressOptions options) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(options.uri);
        if (in == null) {
            throw new IOException("cannot open " + options.uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + options.uri);
        }

        int sampleSize = 1;
        while (bounds.outWidth / sampleSize > MAX_SIDE || bounds.outHeight / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sampleSize;
        in = context.getContentResolver().openInputStream(options.uri);
        if (in == null) {
            throw new IOException("cannot open " + options.uri);
        }
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, decode);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + options.uri);
        }

        if (!options.destFile.isDirectory() && !options.destFile.mkdirs()) {
            throw new IOException("cannot create " + options.destFile);
        }
        FileOutputStream out = new FileOutputStream(new File(options.destFile, options.fileName));
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("cannot write " + options.fileName);
            }
        } finally {
            out.close();
        }
        return bitmap;
    }
}
