package com.renrimex.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.renrimex.R;
import com.renrimex.UIApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Helpers shared by the screens: the XML cache, time texts, snapshots and blur, transitions.
 */
public class Utils {

    /**
     * Hides the navigation and status bars, so the game fills the screen.
     */
    public static void darkSoftKey(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static double getScreenSizeInInches(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /**
     * Downloads the XML at the address and keeps it in the preferences under the key. A failed
     * download keeps what was there.
     */
    public static void saveXMLFromServer(String address, String key) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return;
            ByteArrayOutputStream xml = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) > 0; )
                    xml.write(buffer, 0, read);
            }
            UIApplication.editor.putString(key, xml.toString("UTF-8")).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean checkIfCacheFileExist(String key) {
        String xml = UIApplication.prefs.getString(key, null);
        return xml != null && !xml.isEmpty();
    }

    public static String getCacheFile(String key) {
        return UIApplication.prefs.getString(key, "");
    }

    /**
     * mm:ss, with hours in front past an hour or when showHours is set.
     */
    public static void displayTimer(long millis, TextView textView, boolean showHours) {
        textView.setText(formatTime(millis, showHours));
    }

    public static String formatTime(long millis, boolean showHours) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0 || showHours)
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A snapshot of the view as it is drawn, or null before it is laid out.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap loadBitmapFromView(View view) {
        return getBitmapFromView(view);
    }

    /**
     * A box blur of the given radius, run horizontally then vertically, on a copy of the image.
     */
    public static Bitmap blurImage(Context context, Bitmap image, int radius) {
        if (image == null)
            return null;
        int width = image.getWidth(), height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = new int[pixels.length];
        boxBlur(pixels, pass, width, height, radius, 1, width);
        boxBlur(pass, pixels, height, width, radius, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each pixel of every line with its neighbours within radius along the line. step is
     * the distance between two pixels of a line, lineStep between two lines.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int pixel = in[start + k * step];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xFF;
                    g += (pixel >> 8) & 0xFF;
                    b += pixel & 0xFF;
                    count++;
                }
                out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }

    public static View getRootViewForActivity(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static void startActivityAnimation(Activity activity) {
        SoundManager.getInstance(activity).playSounds(R.raw.forward);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void exitActivityAnimation(Activity activity) {
        SoundManager.getInstance(activity).playSounds(R.raw.back);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static int convertDipToPixels(int dip, Context context) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
