/*
 * Holds app-wide statics that the screens read: the pro flag, the limits derived from it, the look
 * of the tool buttons and the screen an interstitial is shown over. load copies the free or pro
 * limits into ShapeGroup and Stroke. refresh does the same and then resizes the shared renderer to
 * the new default grid. setupButton turns a glyph into a two-state drawable through drawButton,
 * which needs cellSize, font and both emboss filters set first. register and release bracket a
 * screen: release shows the interstitial only to a free user, and it always forgets the screen.
 */
package core.ui.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

import app.draw.ScreenHelper;
import app.draw.ShapeGroup;
import app.draw.Stroke;
import b.b.b.a.a.h;

/**
 * Global state: the user's kind, the free or pro limits, the interstitial ad and the look of the
 * tool buttons.
 */
public class AppState {

    /**
     * Read by load and release; a change reaches the limits only when load or refresh runs again.
     */
    public static boolean isPro;
    public static h interstitial;

    /**
     * Side in pixels of a one-by-one button bitmap; drawButton multiplies it by the width and
     * height factors.
     */
    public static int cellSize;
    public static MaskFilter lightEmboss;
    public static MaskFilter darkEmboss;
    public static Typeface font;

    /**
     * Pixels kept around the grid for its line labels.
     */
    public static int margin = 80;

    /**
     * The screen that release shows the interstitial over.
     */
    public static Activity screen;

    /**
     * Free: 10 layers, 1 control point in a row, a 100-cell grid, PNG sides up to 1000.
     */
    public static void load() {
        // Pro raises the limits to 1000 layers, 2 control points in a row, a 1000-cell grid and
        // PNG sides up to 3000.
        ShapeGroup.maxLayers = isPro ? 1000 : 10;
        Stroke.maxControlPoints = isPro ? 2 : 1;
        ShapeGroup.defaultSize = isPro ? 1000 : 100;
        ShapeGroup.maxImageSize = isPro ? 3000 : 1000;
    }

    public static void refresh() {
        // Limits come first, so the size set below uses the defaultSize just chosen;
        // ScreenHelper.renderer must already exist.
        load();
        ScreenHelper.renderer.size.set(ShapeGroup.defaultSize, ShapeGroup.defaultSize);
    }

    public static void setupButton(Activity activity, ImageButton button, String glyph) {
        // Shorthand for a square, one-cell button with a filled background.
        setupButton(activity, button, glyph, 1.0f, 1.0f, true);
    }

    /**
     * The glyph stands raised while the button is enabled and sunken while it is disabled or
     * pressed, so the active mode's button looks different.
     */
    public static void setupButton(Activity activity, ImageButton button, String glyph, float width, float height, boolean square) {
        // A StateListDrawable uses the first entry whose states match, so the catch-all empty set
        // must come last; placed first, it would hide the raised look in every state.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed },
                new BitmapDrawable(activity.getResources(), drawButton(glyph, width, height, square, lightEmboss, 0xFFE0E0E0)));
        states.addState(new int[] {},
                new BitmapDrawable(activity.getResources(), drawButton(glyph, width, height, square, darkEmboss, 0xFF909090)));
        button.setImageDrawable(states);
        // With no background, the drawn bitmap is the only thing that changes between states.
        button.setBackground(null);
    }

    public static Bitmap drawButton(String glyph, float width, float height, boolean square, MaskFilter emboss, int color) {
        // At least 1 pixel, since a bitmap cannot be zero-sized; for example cellSize 40 and width
        // 1.5 give 60 pixels.
        int w = Math.max(1, (int) (cellSize * width));
        int h = Math.max(1, (int) (cellSize * height));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(emboss);
        if (square) {
            paint.setColor(color);
            // Fills all but a one-pixel border with the given colour.
            canvas.drawRect(1, 1, w - 1, h - 1, paint);
        }
        paint.setColor(0xFF202020);
        paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.CENTER);
        // Glyph height is 70% of the shorter side, e.g. 28 for a 40 by 60 bitmap.
        paint.setTextSize(Math.min(w, h) * 0.7f);
        // Ascent is negative, so this baseline centres the glyph vertically: h 40, ascent -20 and
        // descent 5 give (40 + 20 - 5) / 2 = 27.5.
        canvas.drawText(glyph, w / 2f, (h - paint.ascent() - paint.descent()) / 2f, paint);
        return bitmap;
    }

    public static void register(Activity activity) {
        screen = activity;
    }

    /**
     * Shows the loaded interstitial over the registered screen to a free user only.
     */
    public static void release() {
        // Needs both a registered screen and an interstitial; a pro user never sees it.
        if (!isPro && screen != null && interstitial != null)
            interstitial.show();
        // Cleared in every case, so each release needs a new register before it can show again.
        screen = null;
    }
}
