package net.cyleria.util;

import android.content.Context;
import android.content.Intent;

public class ShareUtil {

    /**
     * Offers text to the apps that can share it, through the system chooser.
     *
     * @param title   chooser title
     * @param subject subject, for apps that use one (e.g. mail)
     * @param text    text shared
     */
    public static void shareText(Context context, String title, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
