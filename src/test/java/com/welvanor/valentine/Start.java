/*
 * Launches the app the way a launcher does. launch looks up the package's launch intent, loads the
 * activity class it names, and takes it through Robolectric's setup to the resumed state. start
 * draws that activity's window into a bitmap, saves it as a PNG and prints its absolute path.
 * StartTest reuses launch.
 */
package com.welvanor.valentine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/* Starts the app as its host does: `mvn -B test -Dtest=Start` writes the first screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /* the manifest's MAIN/LAUNCHER activity, started and shown */
    @SuppressWarnings("unchecked")
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's MAIN/LAUNCHER entry, so the test follows
        // whichever activity the manifest names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A class name with no matching class becomes an AssertionError that carries the
            // cause, so the test fails instead of throwing a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void start() throws IOException {
        View screen = launch().getWindow().getDecorView();
        // After setup the decor view has its laid-out size, and the bitmap is made exactly that
        // large.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        // The relative path resolves against the working directory, which is the project root
        // under mvn, so the file lands in target/.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("First screen: " + png);
    }
}
