package style_7.vectoreditor_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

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
        assertEquals(10, ShapeGroup.maxSize);
        assertEquals(1, Stroke.counter);
        assertEquals(new Point(100, 100), view.documents.size);
        assertTrue(AppState.font != null && AppState.cellSize > 0);
        assertEquals(1, view.mode);
        assertFalse(editor.findViewById(R.id.mode_add).isEnabled());
        assertTrue(editor.findViewById(R.id.mode_move).isEnabled());
        assertEquals(1, view.documents.items.size());
        assertTrue(view.viewport.viewWidth > 0 && view.viewport.viewHeight > 0);
    }

    @Test
    public void addModeAddsAfterTheSelectedPoint() {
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
}
