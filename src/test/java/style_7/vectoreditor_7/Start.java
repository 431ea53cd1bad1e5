/*
 * Draws the editor's whole decor view, once setup has laid it out, onto an ARGB_8888 bitmap of the
 * same size, writes it as PNG and prints the absolute path.
 */
package style_7.vectoreditor_7;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The host's start, not a test: Robolectric creates EditorApplication and the launcher activity
 * Editor from the manifest, as a tap on the app's icon would, and the editor's screen is written
 * to target/editor.png. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so Editor already finds the permission held as it
        // starts.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Editor editor = Robolectric.buildActivity(Editor.class).setup().get();
        View root = editor.getWindow().getDecorView();
        // setup has run layout, so the decor view has a real size; a zero width or height would
        // make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        File png = new File("target/editor.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The editor's screen: " + png);
    }
}
