/*
 * One point of a stroke: coordinates, a selection flag, and a round flag that tells line points
 * from control points.
 */
package app.draw;

import helpers.text.format.util.TextBuilder;

public class StrokePoint {
    public int x;
    public int y;
    public boolean selected;
    public boolean round;

    /**
     * Selection is not copied, so the copy starts unselected.
     */
    public StrokePoint(StrokePoint p) {
        x = p.x;
        y = p.y;
        round = p.round;
    }

    public StrokePoint(int x, int y, boolean round, boolean selected) {
        this.x = x;
        this.y = y;
        this.round = round;
        this.selected = selected;
    }

    /**
     * Type 1 means round; any other number gives a control point.
     */
    public StrokePoint(String type, String xt, String yt) {
        round = Integer.parseInt(type) == 1;
        x = Integer.parseInt(xt);
        y = Integer.parseInt(yt);
        selected = false;
    }

    /**
     * Writes the round flag, x and y separated by spaces, the triple that the three-string
     * constructor and Stroke.parseStrokes read.
     */
    public String serialize() {
        return TextBuilder.start("").append(round ? "1" : "0").append(" ").append(x).append(" ").append(y).toString();
    }
}
