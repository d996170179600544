/*
 * ShareImageTask writes a bitmap as a PNG off the main thread, then acts on the file back on the
 * main thread through a FileProvider URI. Sharing writes to the app cache under the given name and
 * keeps the URI in a static field, so later shares reuse that file until resetShareableImageUri
 * clears it. Saving writes name.png under the external pictures folder and hands it to a crop
 * intent. packageForShare maps a share button's ID to the package of the app it targets.
 */
package com.renrimex.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.renrimex.Constants;
import com.renrimex.PuzzleSolvedActivity;
import com.renrimex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shares the solved puzzle's image with an app, or saves it to the pictures folder.
 */
public class ShareHelper {

    /**
     * Set only after a successful share; together with the file existing, it lets doInBackground
     * skip rewriting the file.
     */
    private static Uri shareableImageUri;

    /**
     * The next share writes the image anew.
     */
    public static void resetShareableImageUri() {
        shareableImageUri = null;
    }

    /**
     * An unknown button ID gives null, which sends the intent through the chooser.
     */
    static String packageForShare(int shareId) {
        if (shareId == R.id.btnFbShare) return "com.facebook.katana";
        if (shareId == R.id.btnTwitterShare) return "com.twitter.android";
        if (shareId == R.id.btnInstagramShare) return "com.instagram.android";
        if (shareId == R.id.btnGooglePlusShare) return "com.google.android.apps.plus";
        return null;
    }

    /**
     * Writes the image in the background, then sends it to the app of the pressed button (the
     * system's chooser when that app is missing) or, when saving, opens it to crop.
     */
    public static class ShareImageTask extends AsyncTask<Void, Void, File> {
        final Activity activity;
        final int shareId;
        final Bitmap image;
        final String fileName;
        final boolean isSaveToGallery;

        public ShareImageTask(Activity activity, int shareId, Bitmap image, String fileName, boolean isSaveToGallery) {
            this.activity = activity;
            this.shareId = shareId;
            this.image = image;
            this.fileName = fileName;
            this.isSaveToGallery = isSaveToGallery;
        }

        @Override
        protected File doInBackground(Void... params) {
            // A missing or recycled bitmap returns null, which onPostExecute reports as not ready.
            if (image == null || image.isRecycled())
                return null;
            File folder = isSaveToGallery
                    ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                    : activity.getCacheDir();
            File file = new File(folder, isSaveToGallery ? fileName + ".png" : fileName);
            // Reuse applies to sharing only; a save always rewrites its file.
            if (!isSaveToGallery && shareableImageUri != null && file.exists())
                return file;
            // The result of mkdirs is ignored; a folder that could not be made shows up as an
            // exception on open, which returns null.
            folder.mkdirs();
            // try-with-resources closes the stream on both paths; the quality value has no effect
            // for PNG, which is lossless.
            try (OutputStream out = new FileOutputStream(file)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                Toast.makeText(activity, activity.getString(R.string.shareImageNotReady), Toast.LENGTH_SHORT).show();
                return;
            }
            // The authority is the package name plus ".fileprovider", and it has to match the
            // FileProvider declared for the app.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            if (isSaveToGallery) {
                PuzzleSolvedActivity.file = file;
                Intent crop = new Intent(Constants.CROP_INTENT);
                crop.setDataAndType(uri, "image/*");
                crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    activity.startActivityForResult(crop, Constants.START_CROP_INTENT);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, file.getPath() + "\n" + activity.getString(R.string.successfullySavedImage), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            shareableImageUri = uri;
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            // The read grant lets the receiving app open the content URI.
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String target = packageForShare(shareId);
            if (target != null) {
                send.setPackage(target);
                // If the targeted app is not installed, the package is cleared, so the system
                // chooser opens instead.
                if (send.resolveActivity(activity.getPackageManager()) == null)
                    send.setPackage(null);
            }
            activity.startActivity(send.getPackage() != null ? send : Intent.createChooser(send, null));
        }
    }
}
