/*
 * Draws its strokes into a bitmap at an integer scale and measures their combined extent, while
 * size serves as the bounds for hit tests.
 */
package app.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;

/**
 * Holds a list of strokes. New groups start square at defaultSize, and maxImageSize, maxLayers
 * and defaultSize are shared by every instance.
 */
public class ShapeGroup {

    public Point size = new Point();
    public ArrayList<Stroke> items = new ArrayList<Stroke>();

    public static int maxImageSize;
    public static int maxLayers;
    public static int defaultSize;

    public ShapeGroup() {
        size.y = size.x = defaultSize;
    }

    public void draw(Bitmap bmp, int scale, int idx) {

        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A fresh scroller and an origin position mean that no scroll offset is applied, so
        // strokes land at their own coordinates scaled into the bitmap.
        Point position = new Point(0, 0);
        Scroller scroller = new Scroller();

        scroller.scrollY = scroller.scrollX = 0;

        // A negative index draws every item
        if (idx >= 0) {
            Stroke item = items.get(idx);
            item.draw(canvas, paint, position, scroller, scale, true, false, false);
        }
        else for (int i = 0; i < items.size(); i++) {

            Stroke item = items.get(i);

            item.draw(canvas, paint, position, scroller, scale, true, false, false);
        }
    }

    public void measure(Point size) {

        Point point = new Point();

        // The result is the largest x and the largest y that any stroke reports, so an empty group
        // measures 0 by 0.
        size.x = size.y = 0;

        for (int i = 0; i < items.size(); i++) {

            Stroke item = items.get(i);

            item.computeSize(point);

            size.x = Math.max(size.x, point.x);
            size.y = Math.max(size.y, point.y);
        }
    }

    public boolean contains(int x, int y) {

        // Bounds are inclusive at both ends: with a size of 100, x = 100 is inside and x = 101 is
        // not.
        if (x < 0 || x > size.x) return false;
        if (y < 0 || y > size.y) return false;

        return true;
    }
}
