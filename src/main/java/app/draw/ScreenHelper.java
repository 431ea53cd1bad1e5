/*
 * Holds a shared static ShapeGroup and makes an activity's window fullscreen with no title bar.
 */
package app.draw;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class ScreenHelper {

    public static ShapeGroup renderer = new ShapeGroup();

    public static void setupFullscreen(Activity activity) {

        // Call this before setContentView, because window features can't be requested once content
        // has been added.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
    }

}
