/*
 * Base for the Robolectric tests of the editor. Before each test it resets the statics shared
 * across tests, grants storage permission and builds the Editor activity, keeping it and its
 * EditorView. Helpers turn grid cells into screen pixels through the view's origin, scroll and
 * cell size, then feed taps and drags straight to onTouchEvent. next follows an activity's last
 * start intent to build the next screen, and idle runs posted main-looper work.
 */
package style_7.vectoreditor_7;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import app.draw.StrokePoint;
import app.draw.StrokeStyle;
import core.ui.common.AppState;

/**
 * Starts each test from the app's own start, EditorApplication then the launcher activity Editor,
 * with the statics that outlive a test put back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public Editor editor;
    public EditorView view;

    @Before
    public void startApp() {
        // Statics survive between tests in one JVM, so they are replaced before the activity is
        // built; otherwise a previous test's layers, clipboard, default style or screen would
        // carry over.
        ScreenHelper.renderer = new ShapeGroup();
        Editor.firstRun = true;
        Properties.clipboard = null;
        Stroke.defaultStyle = new StrokeStyle();
        AppState.screen = null;
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = Robolectric.buildActivity(Editor.class).setup().get();
        view = editor.editorView;
    }

    @After
    public void forgetPro() {
        // EditorApplication reads isPro before the stored flag, so a pro test must not leak it.
        AppState.isPro = false;
    }

    public Stroke layer() {
        return view.currentLayer();
    }

    /** Puts points on the current layer: x, y, round (1) or control (0), for each point. */
    public Stroke points(int... xyr) {
        Stroke stroke = layer();
        // Replaces the layer's points, so xyr must hold whole triples; for example 1, 1, 1, 3, 1,
        // 0 gives a round point at 1,1 and a control point at 3,1.
        stroke.points.clear();
        for (int i = 0; i < xyr.length; i += 3)
            stroke.points.add(new StrokePoint(xyr[i], xyr[i + 1], xyr[i + 2] == 1, false));
        return stroke;
    }

    public void click(int id) {
        editor.findViewById(id).performClick();
    }

    public int screenX(int col) {
        // For example origin.x 80, scrollX 2, cellSize 10 and col 5 give 80 + 3 * 10 = 110.
        return view.origin.x + (col - view.viewport.scrollX) * view.cellSize;
    }

    public int screenY(int row) {
        return view.origin.y + (row - view.viewport.scrollY) * view.cellSize;
    }

    public void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // A single-touch event with its down time and event time both set to now.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        // Recycled right after the view has handled it, so the view must not keep the event.
        event.recycle();
    }

    /** A tap on the grid cell col, row. */
    public void tap(int col, int row) {
        touch(MotionEvent.ACTION_DOWN, screenX(col), screenY(row));
        touch(MotionEvent.ACTION_UP, screenX(col), screenY(row));
    }

    /** A drag from one grid cell to another, one cell a move. */
    public void drag(int col, int row, int toCol, int toRow) {
        touch(MotionEvent.ACTION_DOWN, screenX(col), screenY(row));
        // One move per cell along the longer axis, and integer division spreads the shorter one,
        // so 1,1 to 2,3 moves through 1,2 and then 2,3.
        int steps = Math.max(Math.abs(toCol - col), Math.abs(toRow - row));
        for (int i = 1; i <= steps; i++)
            touch(MotionEvent.ACTION_MOVE, screenX(col + (toCol - col) * i / steps), screenY(row + (toRow - row) * i / steps));
        touch(MotionEvent.ACTION_UP, screenX(toCol), screenY(toRow));
    }

    /** Starts the activity that the given one started last, as Android would. */
    public <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // Fails the test if the last start went to a different class.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the new screen gets the extras it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public void idle() {
        ShadowLooper.idleMainLooper();
    }
}
