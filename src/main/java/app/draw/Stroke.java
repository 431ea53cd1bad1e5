/*
 * Holds one closed vector shape: a style and an ordered list of points, where round points are
 * reached by straight lines and other points act as Bezier control points. Editing methods select,
 * move and find points, computeSize and updateCenter derive extents, and parseStrokes reads the
 * point line of a saved file. draw turns the points into a path, fills and outlines it, then can
 * overlay point handles, the segment after the selection and a center marker, all through one
 * static Path shared by every Stroke.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

public class Stroke {
    public StrokeStyle style = new StrokeStyle();
    public ArrayList<StrokePoint> points = new ArrayList<>();
    public ArrayList<StrokePoint[]> undoSnapshots = new ArrayList<>();
    public CardView card;
    public static int maxControlPoints = 0;
    /**
     * Reused by every draw call of every stroke and reset before each shape, so it keeps no state
     * between calls.
     */
    public static Path path = new Path();
    /**
     * Template style that the no-argument constructor copies from.
     */
    public static StrokeStyle defaultStyle = new StrokeStyle();
    /**
     * Midpoint of the bounding box set by updateCenter; centerX is -1 when there are fewer than
     * two points.
     */
    public int centerX, centerY;

    /**
     * Needs an exact coordinate match; the first hit wins, and -1 means none.
     */
    public int indexOfPoint(int x, int y) {
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            if(p.x == x && p.y == y)
                return i;
        }
        return -1;
    }

    public int dragY;
    public int dragX;

    public Stroke() {
        style.copyFrom(defaultStyle);
    }

    /**
     * Points are copied one by one, so edits to the copy don't move the original. Selection,
     * undo snapshots, card and center are not carried over.
     */
    public Stroke(Stroke copy) {
        style.copyFrom(copy.style);

        // copy points
        for(int i = 0; i < copy.points.size(); i++)
            points.add(new StrokePoint(copy.points.get(i)));
    }

    /**
     * Counts non-round points directly before and after index, without index itself, stopping at a
     * round point or at either end of the list with no wrapping. With flags round, control,
     * control, X, control, round and index 3, it counts 2 before and 1 after, so 3.
     */
    public int countControlRun(int index) {
        int previous = 0;
        for(int i = index - 1; i >= 0; i--) {
            if (points.get(i).round)
                break;
            previous++;
        }
        int next = 0;
        for(int i = index + 1; i < points.size(); i++) {
            if (points.get(i).round)
                break;
            next++;
        }
        return previous + next;
    }

    /**
     * The box starts at 100000 and 0, so it assumes coordinates between those bounds. With x from
     * 10 to 21, the center is 11 / 2 + 10 = 15, rounding toward the minimum.
     */
    public void updateCenter() {
        if(points.size() < 2) {
            centerX = -1;
            return;
        }
        int minX = 100000;
        int minY = 100000;
        int maxX = 0;
        int maxY = 0;
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        centerX = (maxX - minX) / 2 + minX;
        centerY = (maxY - minY) / 2 + minY;
    }

    /**
     * Extent is measured from the origin, not from the smallest coordinate, plus half the stroke
     * width rounded to nearest, so width 3 adds 2. No points gives 0 by 0.
     */
    public void computeSize(Point store) {
        store.y = 0;
        store.x = 0;
        int r = (int)(style.width / 2f + .5f);
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            store.x = Math.max(store.x, p.x + r);
            store.y = Math.max(store.y, p.y + r);
        }
    }

    /**
     * Tokens come in triples of round flag, x and y, so "1 10 20 0 30 40" adds two points. A
     * trailing incomplete triple is ignored. Points are appended, so callers start from an empty
     * list.
     */
    public void parseStrokes(String content) {
        String[] values = content.split(" ");

        for(int i = 0; i < values.length / 3; i++)
            points.add(new StrokePoint(values[i * 3], values[i * 3 + 1], values[i * 3 + 2]));
    }

    public int findSelected() {
        for(int i = 0; i < points.size(); i++) {
            if(points.get(i).selected)
                return i;
        }
        return -1;
    }

    public void moveSelected(int vx, int vy) {
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            if(p.selected) {
                p.x += vx;
                p.y += vy;
            }
        }
    }

    public void selectAll() {
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            p.selected = true;
        }
    }

    public void deselectAll() {
        for(int i = 0; i < points.size(); i++) {
            StrokePoint p = points.get(i);
            p.selected = false;
        }
    }

    /**
     * A point's screen position is size plus (coordinate minus scroll) times scale: with scale 4,
     * scrollX 10 and size.x 50, x = 12 lands at 58. The curve is skipped unless there are at least
     * two points and fill or outline is on.
     */
    public void draw(Canvas canvas, Paint paint, Point size, Scroller scroller, int scale, boolean showCurves, boolean showPoints, boolean showClose) {
        // draw curve
        if(showCurves && points.size() > 1 && (style.fillEnabled || style.enabled)) {
            path.reset();

            int pointSkip = 0;
            StrokePoint pt = points.get(0);
            path.moveTo(pt.x * scale, pt.y * scale);
            // Each step uses one to three points. A round point gives a straight line to it. A
            // control point followed by a round point, or a control point that is last, gives a
            // quadratic ending at the next point (point 0 when wrapping). Two controls in a row
            // give a cubic ending at the point after them, again wrapping to point 0. For round,
            // control, control, round, the loop makes one cubic from point 0 to point 3.
            for(int i = 1; i < points.size(); i += pointSkip + 1) {
                StrokePoint control = points.get(i);
                pointSkip = 0;

                StrokePoint control2 = control;
                StrokePoint end = control;
                if(!control.round) {
                    ++pointSkip;
                    StrokePoint following = points.get(i + 1 == points.size() ? 0 : i + 1);
                    control2 = following;
                    if(!following.round && i + 1 != points.size()) {
                        end = points.get(i + 2 == points.size() ? 0 : i + 2);
                        ++pointSkip;
                    }
                }

                if(pointSkip == 2)
                    path.cubicTo(control.x * scale, control.y * scale, control2.x * scale, control2.y * scale, end.x * scale, end.y * scale);
                else if(pointSkip == 1)
                    path.quadTo(control.x * scale, control.y * scale, control2.x * scale, control2.y * scale);
                else
                    path.lineTo(control.x * scale, control.y * scale);
            }
            // Closing joins the last end point back to point 0; the path is built in scaled
            // coordinates and shifted to the screen in one step.
            path.close();
            path.offset(size.x - scroller.scrollX * scale, size.y - scroller.scrollY * scale);

            // Fill is drawn first so the outline lies over it.
            if(style.fillEnabled) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(style.fillColor);
                canvas.drawPath(path, paint);
            }

            if(style.enabled) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(style.strokeColor);
                paint.setStrokeWidth(scale * style.width);
                canvas.drawPath(path, paint);
            }
        }

        // draw points
        if(showPoints) {
            // The red line marks the segment after the selected point, or the closing segment from
            // the last point to point 0 when nothing is selected. Its width uses integer division,
            // so scales under 4 give width 0, which Android draws as a hairline. Paint width and
            // color are restored afterwards.
            if(showClose && points.size() > 2) {
                int startIndex = findSelected();
                if(startIndex == -1)
                    startIndex = points.size() - 1;
                int endIndex = startIndex == points.size() - 1 ? 0 : startIndex + 1;
                float prevWidth = paint.getStrokeWidth();
                int prevColor = paint.getColor();
                paint.setStrokeWidth(scale / 4);
                paint.setColor(0xFFFF0000);
                StrokePoint p1 = points.get(startIndex);
                StrokePoint p2 = points.get(endIndex);
                canvas.drawLine(p1.x * scale - scroller.scrollX * scale + size.x, p1.y * scale - scroller.scrollY * scale + size.y, p2.x * scale - scroller.scrollX * scale + size.x, p2.y * scale - scroller.scrollY * scale + size.y, paint);
                paint.setStrokeWidth(prevWidth);
                paint.setColor(prevColor);
            }

            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.FILL);
            for(int i = 0; i < points.size(); ++i) {
                StrokePoint p = points.get(i);
                boolean first = i == 0;
                // Selected handles are larger; the radii use integer division before becoming
                // float, so at scale 5 they are 2 and 1.
                float r = p.selected ? scale / 2 : scale / 3;
                int sx = size.x + (p.x - scroller.scrollX) * scale;
                int sy = size.y + (p.y - scroller.scrollY) * scale;
                int prevColor = paint.getColor();
                // Flips the RGB bits and keeps alpha, which turns the black set above into white.
                int other = 0xFFFFFF ^ prevColor;
                if(p.round) {
                    // Round handles are a disc with a dot in the other color, and the first point
                    // has its colors swapped to mark where the path starts. Square handles mark
                    // control points.
                    if(first) {
                        paint.setColor(other);
                        canvas.drawCircle(sx, sy, r, paint);
                        paint.setColor(prevColor);
                    }
                    else {
                        canvas.drawCircle(sx, sy, r, paint);
                        paint.setColor(other);
                    }
                    canvas.drawCircle(sx, sy, r / 2, paint);
                }
                else {
                    canvas.drawRect(sx - r, sy - r, sx + r, sy + r, paint);
                    paint.setColor(other);
                    canvas.drawRect(sx - r / 2, sy - r / 2, sx + r / 2, sy + r / 2, paint);
                }
                paint.setColor(prevColor);
            }

            // Recomputed on every draw so the diamond follows moved points. It is drawn black with
            // a white inner diamond of half the size, which leaves the paint white and in fill
            // style afterwards.
            updateCenter();
            if(centerX != -1) {
                path.reset();
                path.moveTo(centerX * scale, centerY * scale - scale / 2);
                path.lineTo(centerX * scale + scale / 2, centerY * scale);
                path.lineTo(centerX * scale, centerY * scale + scale / 2);
                path.lineTo(centerX * scale - scale / 2, centerY * scale);
                path.close();
                path.offset(size.x - scroller.scrollX * scale, size.y - scroller.scrollY * scale);
                canvas.drawPath(path, paint);

                path.reset();
                path.moveTo(centerX * scale, centerY * scale - scale / 4);
                path.lineTo(centerX * scale + scale / 4, centerY * scale);
                path.lineTo(centerX * scale, centerY * scale + scale / 4);
                path.lineTo(centerX * scale - scale / 4, centerY * scale);
                path.close();
                path.offset(size.x - scroller.scrollX * scale, size.y - scroller.scrollY * scale);
                paint.setColor(0xFFFFFFFF);
                canvas.drawPath(path, paint);
            }
        }
    }
}
