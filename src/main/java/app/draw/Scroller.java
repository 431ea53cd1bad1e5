/*
 * Keeps a scroll offset inside the range that the content's size allows within the view.
 */
package app.draw;

public class Scroller {

    public int scrollX;
    public int scrollY;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;

    public void clamp() {

        int maxWidth = contentWidth - viewWidth;
        int maxHeight = contentHeight - viewHeight;

        // When the content is smaller than the view, the limit is negative (for example 300 - 480
        // = -180), so the outer max pins the offset to 0.
        scrollX = Math.max(0, Math.min(maxWidth, scrollX));
        scrollY = Math.max(0, Math.min(maxHeight, scrollY));
    }
}
