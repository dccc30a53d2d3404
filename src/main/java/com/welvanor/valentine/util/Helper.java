/*
 * Static helpers that keep no state between calls. They cover logging and toasts, the private work
 * folder and the public Movies/Valentine output folder (each created when asked for), recursive
 * deletion and aspect-preserving bitmap scaling. They also read a media file's length and run
 * MediaStore queries that list the image folders and the images inside one folder.
 */
package com.welvanor.valentine.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class Helper {

    private static final String TAG = "Valentine";

    public static void showLog(String msg) {
        showLog(TAG, msg);
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /* the work folder: blur/, temp/, audio/ and output.mp4; cleared on every visit of the home screen */
    public static String getPath(Context context) {
        File file = new File(context.getExternalFilesDir(null), "work");
        // The result of mkdirs is not checked, so the path is returned even if the folder already
        // existed or could not be made.
        file.mkdirs();
        return file.getAbsolutePath();
    }

    /* the My Creations folder, where the finished videos are kept */
    public static String getOutputPath(Context context) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Valentine");
        file.mkdirs();
        return file.getAbsolutePath();
    }

    public static void deleteFolder(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        // The children are removed first because delete fails on a folder that is not empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFolder(child);
            }
        }
        file.delete();
    }

    /* scales the bitmap to fit inside width x height, keeping its aspect */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        // The smaller ratio is used so that both sides fit. For example, 2000x1000 fitted into
        // 1080x1080 gives min(0.54, 1.08) = 0.54, which is 1080x540.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Each side is at least 1 because createScaledBitmap throws for a width or height of 0.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int width, int height) {
        return resize(bitmap, width, height);
    }

    /* the length of a media file in milliseconds */
    public static long getDuration(Context context, String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } catch (IOException e) {
            showLog(e.toString());
            // Only an IOException is turned into 0; other exceptions from the player still reach
            // the caller.
            return 0;
        } finally {
            // The player is released in finally, on both the success path and the failure path.
            mediaPlayer.release();
        }
    }

    /* one bucket per image folder of the device, with the path of its first image */
    public static ArrayList<Bucket> getImageBuckets(Context context) {
        ArrayList<Bucket> buckets = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // The resolver can return null, and the caller then gets an empty list instead of an
        // exception.
        if (cursor == null) {
            return buckets;
        }
        HashSet<String> ids = new HashSet<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            // add returns false for an id that has already been seen, so only the first row of
            // each folder is kept. With no sort order, which image becomes the folder's path
            // depends on the provider's order.
            if (ids.add(id)) {
                buckets.add(new Bucket(id, cursor.getString(1), cursor.getString(2)));
            }
        }
        cursor.close();
        return buckets;
    }

    public static ArrayList<String> getImagesByBucket(Context context, String bucketId) {
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        // The bucket id is bound as a ? argument and is not pasted into the selection.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.BUCKET_ID + " = ?", new String[]{bucketId}, null);
        if (cursor == null) {
            return paths;
        }
        while (cursor.moveToNext()) {
            paths.add(cursor.getString(0));
        }
        cursor.close();
        return paths;
    }
}
