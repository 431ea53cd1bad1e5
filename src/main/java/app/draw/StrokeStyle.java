package app.draw;

public class StrokeStyle {

    public float width = 1;
    public boolean enabled = true;
    public int strokeColor = 0xFF606060;

    public boolean fillEnabled = true;
    public int fillColor = 0xFFA0A0A0;

    public StrokeStyle() {
    }

    /**
     * Truncated to a whole percent before scaling, so alpha 0x80 (128) gives 12800 / 255 = 50,
     * then 0.5.
     */
    public float alphaPercent(int color) {
        return (float) ((((color >> 24) & 0xFF) * 100) / 255) / 100.0f;
    }

    public String serialize() {

        String op = "";

        // Five space-separated fields: enabled, width, stroke hex, fill enabled, fill hex.
        // deserialize reads them in this order.
        // Each hex is padded to eight digits, so deserialize finds the alpha byte in the first two.
        op += (enabled ? 1 : 0) + " " + width + " " + String.format("%08x", strokeColor) + " ";
        op += (fillEnabled ? 1 : 0) + " " + String.format("%08x", fillColor);

        return op;
    }

    public void copyFrom(StrokeStyle stroke) {

        enabled = stroke.enabled;
        width = stroke.width;
        strokeColor = stroke.strokeColor;
        fillEnabled = stroke.fillEnabled;
        fillColor = stroke.fillColor;
    }

    public void deserialize(String op) {

        String[] parts = op.split(" ");

        // Any other field count leaves every field unchanged.
        if (parts.length != 5) return;

        enabled = Integer.parseInt(parts[0]) == 1;
        width = Float.parseFloat(parts[1]);

        // Colors are stored as hex, the first two digits being the alpha byte
        int alpha = (Integer.parseInt(parts[2].substring(0, 2), 16)) << 24;
        // Parsing all eight digits at once overflows int for alpha 0x80 and up, so "ff606060"
        // becomes 0xFF << 24 plus 0x606060.
        int color = Integer.parseInt(parts[2].substring(2), 16);

        strokeColor = alpha + color;
        fillEnabled = Integer.parseInt(parts[3]) == 1;

        alpha = (Integer.parseInt(parts[4].substring(0, 2), 16)) << 24;
        color = Integer.parseInt(parts[4].substring(2), 16);

        fillColor = alpha + color;
    }

    public String colorToHex(int color) {

        String hex;

        hex = String.format("%08x", color);
        // Drops the first two hex digits, so 0xFF606060 gives "#606060".
        hex = "#" + hex.substring(2);

        return hex;
    }
}
