/*
 * Seeds a few movements, starts ActivityMain through its full lifecycle in Robolectric and writes
 * a PNG of the drawn window. It is a JUnit test with no assertions.
 */
package mic.app.gastosdiarios_clasico;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import mic.app.gastosdiarios_clasico.activities.ActivityMain;

/**
 * Starts the app: ActivityMain on a database holding a few movements, saved to
 * target/ActivityMain.png. Run it with mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        ReportsTest.addMovements(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // has been measured and laid out.
        View window = Robolectric.buildActivity(ActivityMain.class).setup().get().getWindow().getDecorView();
        // The bitmap uses the window's laid-out size; NATIVE graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/ActivityMain.png")) {
            // The path is relative to the working directory, and the target folder must already
            // exist. PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
