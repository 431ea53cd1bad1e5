/*
 * Drives the editor screen through taps, drags, pinches and button clicks, then checks the layer's
 * points, selection, undo snapshots, scroll, zoom and toasts. Each test starts from the freshly
 * built Editor of AppTestBase with one empty layer, so grid cells given to tap and drag map to
 * points on that layer. The control point rule is checked under the free limit of one control
 * point in a row.
 */
package style_7.vectoreditor_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import core.ui.common.AppState;

public class EditorTest extends AppTestBase {

    @Test
    public void startsAsFreeUserOnTheGridInAddMode() {
        assertFalse(AppState.isPro);
        assertTrue(AppState.interstitial.loaded);
        assertEquals(10, ShapeGroup.maxLayers);
        assertEquals(1, Stroke.maxControlPoints);
        assertEquals(new Point(100, 100), view.documents.size);
        assertTrue(AppState.font != null && AppState.cellSize > 0);
        // Mode 1 is add, and the active mode's button is disabled, so its sunken bitmap differs
        // from an enabled one; the pixel compare at 2,2 checks that.
        assertEquals(1, view.mode);
        assertFalse(editor.findViewById(R.id.mode_add).isEnabled());
        assertTrue(editor.findViewById(R.id.mode_move).isEnabled());
        assertNotEquals(icon(R.id.mode_add).getPixel(2, 2), icon(R.id.mode_move).getPixel(2, 2));
        assertEquals(1, view.documents.items.size());
        assertTrue(view.viewport.viewWidth > 0 && view.viewport.viewHeight > 0);
    }

    public Bitmap icon(int id) {
        // getCurrent gives the drawable the state list picked for the button's present state.
        return ((BitmapDrawable) ((ImageButton) editor.findViewById(id)).getDrawable().getCurrent()).getBitmap();
    }

    @Test
    public void addModeAddsAfterTheSelectedPoint() {
        // The first two taps add 1,1 and 4,1. The third hits an existing point and adds nothing,
        // so the fourth inserts 2,5 at index 1, right after that point.
        tap(1, 1);
        tap(4, 1);
        tap(1, 1);
        tap(2, 5);
        Stroke stroke = layer();
        assertEquals(3, stroke.points.size());
        assertEquals(2, stroke.points.get(1).x);
        assertEquals(5, stroke.points.get(1).y);
        assertTrue(stroke.points.get(1).round && stroke.points.get(1).selected);
        assertEquals(4, stroke.points.get(2).x);
    }

    @Test
    public void addModeWithNoLayerShowsTheError() {
        // An index of -1 means no current layer, and a tap then only shows the error toast.
        view.layerIndex = -1;
        tap(1, 1);
        assertEquals(editor.getString(R.string.error_no_layer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveModeSelectsAndDragsOneUndoStep() {
        // Round points at 1,1, 3,1 and 2,4.
        Stroke stroke = points(1, 1, 1, 3, 1, 1, 2, 4, 1);
        click(R.id.mode_move);
        // A tap on a point toggles its selection.
        tap(3, 1);
        assertTrue(stroke.points.get(1).selected);
        tap(3, 1);
        assertFalse(stroke.points.get(1).selected);
        // 2,2 is on no point, yet it must select the first and last points together; a tap on
        // empty ground at 6,6 then clears every selection.
        tap(2, 2);
        assertTrue(stroke.points.get(0).selected && stroke.points.get(2).selected);
        tap(6, 6);
        assertEquals(-1, stroke.findSelected());

        tap(2, 4);
        // The drag starts on the unselected 1,1, and both it and the selected 2,4 move by 1,2: 1,1
        // goes to 2,3 and 2,4 to 3,6, while 3,1 stays put.
        drag(1, 1, 2, 3);
        assertEquals(2, stroke.points.get(0).x);
        assertEquals(3, stroke.points.get(0).y);
        assertEquals(3, stroke.points.get(2).x);
        assertEquals(6, stroke.points.get(2).y);
        assertEquals(3, stroke.points.get(1).x);
        // Afterwards nothing stays selected, and the whole drag, with its moves in between, is one
        // undo snapshot.
        assertEquals(-1, stroke.findSelected());
        assertEquals(1, stroke.undoSnapshots.size());
    }

    @Test
    public void onOffFollowsTheControlPointRule() {
        // Four round points in a row, under the free rule of at most one control point in a row.
        Stroke stroke = points(1, 1, 1, 2, 1, 1, 3, 1, 1, 4, 1, 1);
        click(R.id.mode_set_on_off);
        // 2,1 may turn control, but 3,1 next to it would make two controls in a row, so it stays
        // round and the toast shows.
        tap(2, 1);
        assertFalse(stroke.points.get(1).round);
        tap(3, 1);
        assertTrue(stroke.points.get(2).round);
        assertEquals(editor.getString(R.string.error_set_on_off), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 1,1 is refused too, since it also neighbours the control point at index 1; tapping 2,1
        // again turns it back to round.
        tap(1, 1);
        assertTrue(stroke.points.get(0).round);
        assertEquals(editor.getString(R.string.error_set_on_off), ShadowToast.getTextOfLatestToast());
        tap(2, 1);
        assertTrue(stroke.points.get(1).round);
    }

    @Test
    public void deleteFollowsTheControlPointRule() {
        // Round, control, round, control, round.
        Stroke stroke = points(1, 1, 1, 2, 1, 0, 3, 1, 1, 4, 1, 0, 5, 1, 1);
        click(R.id.mode_delete);
        // Deleting the round 3,1 would join the two controls, so it is refused; once the control
        // 4,1 is gone, 3,1 may go, leaving 3 points.
        tap(3, 1);
        assertEquals(5, stroke.points.size());
        assertEquals(editor.getString(R.string.error_delete_point), ShadowToast.getTextOfLatestToast());
        tap(4, 1);
        tap(3, 1);
        assertEquals(3, stroke.points.size());
        // With only a round and a control point, the round one stays; once the control is deleted,
        // the last round point can go.
        points(1, 1, 1, 2, 1, 0);
        tap(1, 1);
        assertEquals(2, stroke.points.size());
        tap(2, 1);
        tap(1, 1);
        assertEquals(0, stroke.points.size());
    }

    @Test
    public void frameSelectsThePointsInside() {
        Stroke stroke = points(1, 1, 1, 3, 2, 1, 6, 6, 1);
        click(R.id.mode_selection);
        // The frame runs from cell 0,0 to 4,3, so 1,1 and 3,2 fall inside it and 6,6 does not.
        touch(MotionEvent.ACTION_DOWN, screenX(0), screenY(0));
        touch(MotionEvent.ACTION_MOVE, screenX(4), screenY(3));
        touch(MotionEvent.ACTION_UP, screenX(4), screenY(3));
        assertTrue(stroke.points.get(0).selected && stroke.points.get(1).selected);
        assertFalse(stroke.points.get(2).selected);
        // The frame state ends when the finger is lifted.
        assertFalse(view.selecting);
    }

    @Test
    public void lockModeChangesNoPoint() {
        Stroke stroke = points(1, 1, 1);
        click(R.id.mode_lock);
        tap(1, 1);
        tap(2, 2);
        drag(1, 1, 3, 3);
        assertEquals(1, stroke.points.size());
        assertEquals(1, stroke.points.get(0).x);
        assertFalse(stroke.points.get(0).selected);
        assertEquals(0, stroke.undoSnapshots.size());
    }

    @Test
    public void dragScrollsAndZoomStaysWithinItsLevels() {
        int c = view.cellSize, x = screenX(5), y = screenY(5);
        // In add mode a moving finger scrolls rather than adds: moving back 2 and 3 cells scrolls
        // the view forward by 2,3 and leaves the layer empty.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x - c, y - c);
        touch(MotionEvent.ACTION_MOVE, x - 2 * c, y - 3 * c);
        touch(MotionEvent.ACTION_UP, x - 2 * c, y - 3 * c);
        assertEquals(2, view.viewport.scrollX);
        assertEquals(3, view.viewport.scrollY);
        assertEquals(0, layer().points.size());

        int level = view.zoomLevel;
        click(R.id.scale_plus);
        assertEquals(level + 1, view.zoomLevel);
        // Cell size is 10 pixels per zoom level.
        assertEquals(10 * (level + 1), view.cellSize);
        // Ten steps each way reach the bounds, 1 and 7, and stop there.
        for (int i = 0; i < 10; i++)
            click(R.id.scale_minus);
        assertEquals(1, view.zoomLevel);
        for (int i = 0; i < 10; i++)
            click(R.id.scale_plus);
        assertEquals(7, view.zoomLevel);

        // Closing the fingers from 300 to 200 pixels zooms out one level, and opening them back
        // zooms in one.
        pinch(300, 200);
        assertEquals(6, view.zoomLevel);
        pinch(200, 300);
        assertEquals(7, view.zoomLevel);
    }

    public void pinch(int fromSpan, int toSpan) {
        long t = SystemClock.uptimeMillis();
        // The pinch is centred on the view.
        int cx = view.getWidth() / 2, cy = view.getHeight() / 2;
        MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        // The second pointer needs its own id, because both properties start with id 0.
        pp[1].id = 1;
        MotionEvent.PointerCoords[] from = coords(cx, cy, fromSpan), to = coords(cx, cy, toSpan);
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, from, 0, 0, 1, 1, 0, 0, 0, 0));
        // Pointer index 1 goes into the action bits, so the view sees the second finger go down.
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, from, 0, 0, 1, 1, 0, 0, 0, 0));
        // Three in-between spans, e.g. 275, 250 and 225 for 300 to 200, and then the final one.
        for (int i = 1; i <= 4; i++)
            view.onTouchEvent(MotionEvent.obtain(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 2, pp, i < 4 ? coords(cx, cy, fromSpan + (toSpan - fromSpan) * i / 4) : to, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, to, 0, 0, 1, 1, 0, 0, 0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 130, MotionEvent.ACTION_UP, 1, pp, to, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    public MotionEvent.PointerCoords[] coords(int cx, int cy, int span) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
        // Both pointers sit on one horizontal line, span / 2 on either side of the centre, so an
        // odd span loses one pixel.
        a.x = cx - span / 2;
        b.x = cx + span / 2;
        a.y = b.y = cy;
        a.pressure = b.pressure = a.size = b.size = 1;
        return new MotionEvent.PointerCoords[] { a, b };
    }

    @Test
    public void undoWalksBackOneEditAtATime() {
        // Two points are added, then the second is moved to 4,4; the undos take back the move
        // first, then the additions.
        tap(1, 1);
        tap(2, 2);
        click(R.id.mode_move);
        drag(2, 2, 4, 4);
        click(R.id.undo);
        assertEquals(2, layer().points.get(1).x);
        click(R.id.undo);
        assertEquals(1, layer().points.size());
        // Two more undos leave the layer empty, even though they go past the recorded history.
        click(R.id.undo);
        click(R.id.undo);
        assertEquals(0, layer().points.size());
    }

    @Test
    public void panelsHideAndShow() {
        View left = editor.findViewById(R.id.panel_left), top = editor.findViewById(R.id.panel_top);
        // Hiding a panel makes its buttons unclickable and hides its own hide button, and the
        // fill-after animation keeps the panel where it slid to.
        click(R.id.panel_left_hide);
        assertFalse(editor.findViewById(R.id.mode_add).isClickable());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.panel_left_hide).getVisibility());
        assertTrue(left.getAnimation().getFillAfter());
        click(R.id.panel_left_show);
        assertTrue(editor.findViewById(R.id.mode_add).isClickable());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.panel_left_hide).getVisibility());
        click(R.id.panel_top_hide);
        assertFalse(editor.findViewById(R.id.menu).isClickable());
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.panel_top_hide).getVisibility());
        // Showing the panel brings both back.
        click(R.id.panel_top_show);
        assertTrue(editor.findViewById(R.id.menu).isClickable());
        assertTrue(top.getAnimation() != null);
    }

    @Test
    public void addLayerGoesAfterTheCurrentUpToTheFreeLimit() {
        Stroke first = layer();
        // The new layer becomes the current one, at index 1.
        click(R.id.add_layer);
        assertEquals(1, view.layerIndex);
        assertEquals(0, layer().points.size());
        view.layerIndex = 0;
        // From layer 0 the new layer goes in at index 1, so the first layer stays at index 0.
        click(R.id.add_layer);
        assertEquals(first, view.documents.items.get(0));
        assertEquals(3, view.documents.items.size());
        // Past 10 layers the free limit stops further adds and shows the toast.
        for (int i = 0; i < 10; i++)
            click(R.id.add_layer);
        assertEquals(10, view.documents.items.size());
        assertEquals(editor.getString(R.string.free_limit), ShadowToast.getTextOfLatestToast());
    }
}
