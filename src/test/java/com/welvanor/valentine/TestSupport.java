package com.welvanor.valentine;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;

import com.welvanor.valentine.activity.SwapActivity;
import com.welvanor.valentine.util.Constant;
import com.welvanor.valentine.util.Helper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/* The host's part in the tests: the device's photos, Debian's ffmpeg, media lengths, and waiting for background work. */
public class TestSupport {

    /* runs the main looper until the condition holds, while the AsyncTasks work in the background */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // Computed in long, so a large timeout cannot overflow an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + seconds + " s");
            }
            // Runs the work the background tasks posted to the main thread. The sleep gives those
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Runs whatever the last step posted, before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* a w x h JPEG photo in one colour */
    public static String photo(File dir, String name, int w, int h, int color) throws IOException {
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 is lossy, which is why colours are compared with a tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /* what the arrange and song screens leave for the edit screen: 8 blur images, a lyric line each, the song's copy */
    public static void leaveForEdit(Context context, int[] colors) throws IOException {
        Constant.VIDEO_WIDTH = 720;
        Constant.VIDEO_HEIGHT = 720;
        String work = Helper.getPath(context);
        // Fresh lists replace static state left by an earlier test.
        SwapActivity.alBlurPath = new ArrayList<>();
        Constant.allyrics = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            SwapActivity.alBlurPath.add(photo(new File(work, "blur"), "image" + i + ".jpg", 720, 720, colors[i]));
            Constant.allyrics.add("line " + i);
        }
        File song = new File(work, "audio/khaab.mp3");
        song.getParentFile().mkdirs();
        // Throws if the copy already exists, so call this once per work directory. The source path
        // is relative to the project directory.
        Files.copy(Paths.get("src/main/res/raw/khaab.mp3"), song.toPath());
        Constant.audioPath = song.getPath();
    }

    /* the device's MediaStore: each row is {bucket id, bucket name, path} */
    public static void provideImages(String[]... rows) {
        // Static, because Robolectric creates the provider itself.
        Media.rows = rows;
        // "media" is MediaStore's authority, so the app's MediaStore queries reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    public static class Media extends ContentProvider {
        static String[][] rows;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            List<String> columns = new ArrayList<>();
            columns.add(MediaStore.Images.Media.BUCKET_ID);
            columns.add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            columns.add(MediaStore.Images.Media.DATA);
            // Each projected column must be one of the three above. Any other column gives index
            // -1 and throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Any selection is taken to mean bucket id equals args[0]. A null selection
                // returns all rows.
                if (selection == null || row[0].equals(args[0])) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row[columns.indexOf(projection[i])];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /* the FFmpeg library has no binary for this host: it is told the CPU is one it doesn't know
       (not the emulated armeabi-v7a, whose helper needs a JNI library), and Debian's ffmpeg is linked where the app runs it */
    public static void installFfmpeg(Context context) throws IOException {
        // A static final field, so it can only be changed through reflection.
        ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "unknown");
        // the library's Util.isDebug writes into the app's ApplicationInfo flags; on a device that is the app's own
        // copy, here it is the package manager's too, so the package manager is given a copy of its own
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        // The copy constructor breaks the sharing described above.
        info.applicationInfo = new ApplicationInfo(info.applicationInfo);
        File ffmpeg = new File(context.getFilesDir(), "ffmpeg");
        context.getFilesDir().mkdirs();
        // createSymbolicLink fails if the file already exists.
        Files.deleteIfExists(ffmpeg.toPath());
        // Requires /usr/bin/ffmpeg on the host. A dangling link only fails when it is run.
        Files.createSymbolicLink(ffmpeg.toPath(), new File("/usr/bin/ffmpeg").toPath());
    }

    /* the host's media player knows a file's length through ffprobe; the bundled songs are 3 s tones */
    public static void mediaLengthsFromFfprobe() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = sourcePath(source).replaceFirst("^file://", "");
            if (!new File(path).isFile()) {
                // Anything that is not a local file, such as a bundled song, is given 3000 ms.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
            // stderr is merged into the output, so an ffprobe error makes parseDouble throw.
            double seconds = Double.parseDouble(ffprobe("-show_entries", "format=duration", path));
            // For example, 2.9995 s rounds to 3000 ms.
            return new ShadowMediaPlayer.MediaInfo((int) Math.round(seconds * 1000), 0);
        });
    }

    private static String sourcePath(DataSource source) {
        try {
            // Reads a private Robolectric field by name, because DataSource offers no getter here.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /* ffprobe's plain answer, one value a line */
    public static String ffprobe(String... args) {
        List<String> command = new ArrayList<>();
        command.add("ffprobe");
        command.add("-v");
        command.add("error");
        command.add("-of");
        command.add("default=noprint_wrappers=1:nokey=1");
        for (String arg : args) {
            command.add(arg);
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are trimmed and joined with newlines, with no trailing newline.
                    out.append(out.length() == 0 ? "" : "\n").append(line.trim());
                }
            }
            // The exit code is not checked. Only the output counts.
            process.waitFor();
            return out.toString();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
