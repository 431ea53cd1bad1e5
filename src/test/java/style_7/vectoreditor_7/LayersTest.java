/*
 * Robolectric tests of the editor's layer list and of the Properties screen it opens for a layer's
 * style. The helpers build three layers, open ActivityLayer and reach its rows, previews and
 * ItemTouchHelper callback. A long-press starts Properties for result, so tests build it from the
 * recorded intent and, where the list must react, hand its result back with receiveResult.
 */
package style_7.vectoreditor_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import app.draw.Stroke;

public class LayersTest extends AppTestBase {

    /** Layers A, B, C, each a triangle, with C current. */
    Stroke[] threeLayers() {
        // add_layer is clicked between strokes so each stroke sits on its own layer; none follows
        // the last, so C stays current and index 2 in the tests is the current layer.
        Stroke a = points(1, 1, 1, 8, 1, 1, 1, 8, 1);
        click(R.id.add_layer);
        Stroke b = points(2, 2, 1, 9, 2, 1, 2, 9, 1);
        click(R.id.add_layer);
        return new Stroke[] {a, b, points(3, 3, 1, 9, 3, 1, 3, 9, 1)};
    }

    ActivityLayer openList() {
        click(R.id.layers);
        ActivityLayer list = next(editor, ActivityLayer.class);
        // Without this, the record would be the first thing later getNextStartedActivityForResult
        // calls return, so the assertNull in the reorder test would fail and properties() would
        // build from the wrong intent.
        shadowOf(list).getNextStartedActivityForResult(); // drops Robolectric's for-result record of the list's own start
        return list;
    }

    RecyclerView.ViewHolder row(ActivityLayer list, int i) {
        return ((RecyclerView) list.findViewById(R.id.rv)).findViewHolderForAdapterPosition(i);
    }

    Drawable preview(ActivityLayer list, int i) {
        return row(list, i).itemView.findViewById(R.id.info_image).getBackground();
    }

    ItemTouchHelper.Callback touchCallback(ActivityLayer list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        // The ItemTouchHelper is expected as the RecyclerView's first item decoration, and its
        // private mCallback is read by reflection; a decoration added ahead of it would hand back
        // the wrong object.
        return ReflectionHelpers.getField(rv.getItemDecorationAt(0), "mCallback");
    }

    /** Long-presses a row and starts the Properties it asked for. */
    Properties properties(ActivityLayer list, int i) {
        row(list, i).itemView.performLongClick();
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // Robolectric records the start without launching anything, so Properties is built and set
        // up here from that intent; its result reaches the list only if a test calls
        // receiveResult.
        return Robolectric.buildActivity(Properties.class, started.intent).setup().get();
    }

    void ok(Properties props) {
        props.findViewById(R.id.ok).performClick();
    }

    void settle() {
        // One second is longer than the long-press timeout, so a pending long-press check or
        // delayed picker work has run by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    void holdAndLift(View v) {
        long now = SystemClock.uptimeMillis();
        // The down posts the view's long-press check, settle lets it fire with the finger still
        // down, and the up, stamped 1000 ms later, then ends a long press instead of a click.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        settle();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Opens the stroke or fill colour picker, idle until its sliders rest. */
    AlertDialog picker(Properties props, int button) {
        props.findViewById(button).performClick();
        settle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void layerListPreviewsEditsAndSelects() {
        Stroke[] l = threeLayers();
        ActivityLayer list = openList();
        assertEquals(3, list.adapter.getItemCount());
        for (int i = 0; i < 3; i++)
            assertNotNull(preview(list, i));

        Drawable before = preview(list, 1);
        holdAndLift(row(list, 1).itemView);
        assertFalse(list.isFinishing());
        IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Properties.class.getName(), started.intent.getComponent().getClassName());
        // The style reaches Properties through the static styleStore, not the intent, and it is
        // the layer's own object rather than a copy.
        assertSame(l[1].style, Properties.styleStore);
        Properties props = Robolectric.buildActivity(Properties.class, started.intent).setup().get();
        ok(props);
        assertTrue(props.isFinishing());
        // Handing the result back is what makes the list rebuild row 1's preview.
        shadowOf(list).receiveResult(started.intent, shadowOf(props).getResultCode(), shadowOf(props).getResultIntent());
        assertNotSame(before, preview(list, 1));

        row(list, 0).itemView.performClick();
        assertEquals(0, view.layerIndex);
        assertTrue(list.isFinishing());
    }

    @Test
    public void dragMovesTheDraggedLayerAndSwipeDeletesKeepingTheCurrentOne() {
        Stroke[] l = threeLayers();
        row(openList(), 0).itemView.performClick();
        ActivityLayer list = openList();
        RecyclerView rv = list.findViewById(R.id.rv);
        // Dragging row 2 onto row 1 swaps C and B: A, B, C becomes A, C, B.
        assertTrue(touchCallback(list).onMove(rv, row(list, 2), row(list, 1)));
        assertEquals(Arrays.asList(l[0], l[2], l[1]), view.documents.items);
        assertSame(l[0], layer());

        // Swiping row 1, now C, deletes that layer and its row, leaving A, B with A still current.
        touchCallback(list).onSwiped(row(list, 1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList(l[0], l[1]), view.documents.items);
        assertEquals(2, list.adapter.getItemCount());
        assertSame(l[0], layer());
    }

    @Test
    public void menuLocksOrTurnsLongPressIntoReorder() {
        threeLayers();
        ActivityLayer list = openList();
        shadowOf(list).clickMenuItem(R.id.reorder);
        assertTrue(list.adapter.selectionMode);
        row(list, 1).itemView.performLongClick();
        assertNull(shadowOf(list).getNextStartedActivityForResult());
        shadowOf(list).clickMenuItem(R.id.edit);
        row(list, 1).itemView.performLongClick();
        assertNotNull(shadowOf(list).getNextStartedActivityForResult());

        shadowOf(list).clickMenuItem(R.id.lock);
        assertEquals(-1, view.layerIndex);
        assertTrue(list.isFinishing());
    }

    @Test
    public void okWritesStrokeColourAndWidthToTheLayerAndNewLayers() {
        Stroke[] l = threeLayers();
        Properties props = properties(openList(), 1);
        // Unchecking stroke disables its colour button and width spinner; the second click enables
        // them again.
        props.strokeCheck.performClick();
        assertFalse(props.findViewById(R.id.color_stroke).isEnabled());
        assertFalse(props.findViewById(R.id.stroke_width).isEnabled());
        props.strokeCheck.performClick();
        assertTrue(props.findViewById(R.id.color_stroke).isEnabled());

        AlertDialog dialog = picker(props, R.id.color_stroke);
        // View 999 in the picker and then the positive button put 0xFFFF0000 into
        // Properties.currentStyle before OK.
        dialog.findViewById(999).performClick();
        settle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFFFF0000, Properties.currentStyle.strokeColor);
        // Spinner position 3 gives width 2.0, written to B on OK, while A keeps 1.0.
        props.strokeWidthSpinner.setSelection(3);
        ok(props);

        assertEquals(Activity.RESULT_OK, shadowOf(props).getResultCode());
        assertEquals(2.0f, l[1].style.width, 0);
        assertEquals(0xFFFF0000, l[1].style.strokeColor);
        assertEquals(1.0f, l[0].style.width, 0);
        click(R.id.add_layer);
        assertEquals(2.0f, layer().style.width, 0);
        assertEquals(0xFFFF0000, layer().style.strokeColor);
    }

    @Test
    public void shadeMovesSlidersOnlyAndSlidersDrivePreview() {
        threeLayers();
        AlertDialog dialog = picker(properties(openList(), 0), R.id.color_fill);
        // The picker holds 13 shade labels with view ids 1000 to 1012, each showing a colour as a
        // decimal int.
        String[] shades = new String[13];
        for (int i = 0; i < 13; i++)
            shades[i] = ((TextView) dialog.findViewById(1000 + i)).getText().toString();
        dialog.findViewById(1003).performClick();
        settle();
        int shade = Integer.parseInt(shades[3]);
        SeekBar r = dialog.findViewById(R.id.seekBarR), g = dialog.findViewById(R.id.seekBarG),
                b = dialog.findViewById(R.id.seekBarB);
        // A shade sets the sliders to its low 24 bits: 0xFF112233 gives R 0x11, G 0x22, B 0x33.
        assertEquals(shade & 0xFFFFFF, r.getProgress() << 16 | g.getProgress() << 8 | b.getProgress());
        for (int i = 0; i < 13; i++)
            assertEquals(shades[i], ((TextView) dialog.findViewById(1000 + i)).getText().toString());

        g.setProgress(17);
        // A slider move redraws textView's background as an opaque colour from the three
        // progresses, here G 17 with R and B unchanged.
        int color = ((ColorDrawable) dialog.findViewById(R.id.textView).getBackground()).getColor();
        assertEquals(0xFF000000 | r.getProgress() << 16 | 17 << 8 | b.getProgress(), color);
    }

    @Test
    public void bothOffShowsErrorAndKeepsTheStyle() {
        Stroke[] l = threeLayers();
        Properties props = properties(openList(), 2);
        // With both stroke and fill off, OK shows error_style in a dialog, keeps Properties open
        // and leaves C's style with both on.
        props.strokeCheck.performClick();
        props.fillCheck.performClick();
        assertFalse(props.findViewById(R.id.color_fill).isEnabled());
        ok(props);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals(props.getString(R.string.error_style), shadowOf(error).getMessage().toString());
        assertFalse(props.isFinishing());
        assertTrue(l[2].style.enabled && l[2].style.fillEnabled);
    }

    @Test
    public void copyThenPasteCarriesTheShownStyleToAnotherLayer() {
        Stroke[] l = threeLayers();
        ActivityLayer list = openList();
        Properties from = properties(list, 0);
        assertFalse(from.optionsMenu.findItem(R.id.paste).isEnabled());
        // The copied style has fill off, the colour from view 999 and width position 3.
        from.fillCheck.performClick();
        picker(from, R.id.color_stroke).findViewById(999).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        from.strokeWidthSpinner.setSelection(3);
        shadowOf(from).clickMenuItem(R.id.copy);
        assertTrue(from.optionsMenu.findItem(R.id.paste).isEnabled());
        from.finish();

        Properties to = properties(list, 2);
        shadowOf(to).clickMenuItem(R.id.paste);
        assertFalse(to.fillCheck.isChecked());
        assertFalse(to.findViewById(R.id.color_fill).isEnabled());
        ok(to);
        assertFalse(l[2].style.fillEnabled);
        assertEquals(0xFFFF0000, l[2].style.strokeColor);
        // The width shown when copying (position 3, 2.0) should travel with the style too.
        assertEquals(2.0f, l[2].style.width, 0);
    }
}
