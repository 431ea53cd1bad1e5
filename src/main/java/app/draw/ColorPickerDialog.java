/*
 * Builds a color picker dialog with red, green and blue seek bars, a preview swatch, a row of
 * preset hues and a second row of shades of the last chosen preset. Picking a swatch animates the
 * bars toward its color, each bar change repaints the preview, and picking a top-row preset also
 * rebuilds the shade row. Swatches keep their color as decimal text, which click handling parses
 * back. View ids tell the rows apart: top-row presets get 999 down to 987, shade cells 1000 to
 * 1012 and their flash overlays 2000 to 2012. Callers get the configured builder through
 * dialogBuilder.
 */
package app.draw;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import style_7.vectoreditor_7.R;

public class ColorPickerDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    public SeekBar redSeekBar, greenSeekBar, blueSeekBar;
    public View contentView;
    public AlertDialog.Builder dialogBuilder;
    public TextView previewView;

    /**
     * Thirteen hues as RGB without alpha; the array length also sets how many shade cells there
     * are and the width of the gradient bitmap sampled for them.
     */
    public static final int[] presetColors = {
            0xFF0000,
            0xFF8000,
            0xFFFF00,
            0x80FF00,
            0x00FF00,
            0x00FF80,
            0x00FFFF,
            0x0080FF,
            0x0000FF,
            0x8000FF,
            0xFF00FF,
            0xFF0080,
            0x808080,
    };

    /**
     * Paints v with color and fades it from opaque to transparent over 500 ms. The listener shows
     * v when the fade starts and hides it when it ends, so the old color briefly covers what lies
     * beneath.
     */
    public void flashPreview(TextView v, int color) {
        // show the given color, then fade it out
        v.setBackgroundColor(color);
        Animation a = new AlphaAnimation(1, 0);
        a.setInterpolator(new LinearInterpolator());
        a.setDuration(500);
        HighlightAnimationListener listener = new HighlightAnimationListener();
        listener.target = v;
        a.setAnimationListener(listener);
        v.startAnimation(a);
    }

    /**
     * The view to toggle must be stored in target before the animation starts.
     */
    public class HighlightAnimationListener implements Animation.AnimationListener {

        public View target;

        @Override
        public void onAnimationStart(Animation animation) {
            target.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            target.setVisibility(View.INVISIBLE);
        }
    }

    public ColorPickerDialog(Activity activity, int originalColor, String title) {
        dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pref_color, null);
        redSeekBar = contentView.findViewById(R.id.seekBarR);
        greenSeekBar = contentView.findViewById(R.id.seekBarG);
        blueSeekBar = contentView.findViewById(R.id.seekBarB);
        previewView = contentView.findViewById(R.id.textView);
        animateToColor(originalColor);

        redSeekBar.setOnSeekBarChangeListener(this);
        greenSeekBar.setOnSeekBarChangeListener(this);
        blueSeekBar.setOnSeekBarChangeListener(this);

        DisplayMetrics metrics = contentView.getResources().getDisplayMetrics();
        // Swatch height is a fifteenth of the shorter screen side; on a 1080 by 1920 screen that
        // is 72 pixels for presets and 48 for shade cells.
        int unit = Math.min(metrics.widthPixels, metrics.heightPixels) / 15;
        LinearLayout presets = contentView.findViewById(R.id.preset);
        LinearLayout gradient = contentView.findViewById(R.id.gradient);
        // Weight 1 with zero width shares each row equally between all cells, and the 1-pixel left
        // margin leaves a gap between them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(1, 0, 0, 0);
        for(int i = 0; i < presetColors.length; i++) {
            TextView v = new TextView(contentView.getContext());
            v.setHeight(unit);
            v.setWidth(0);
            // The background gets full alpha. The text holds the plain RGB value in decimal, which
            // onClick parses back. Using the same alpha-less value as the text color leaves the
            // text transparent.
            v.setBackgroundColor(0xFF000000 | presetColors[i]);
            v.setTextColor(presetColors[i]);
            v.setText("" + presetColors[i]);
            v.setId(1000 - i - 1); // top row
            v.setOnClickListener(this);
            presets.addView(v, params);
            {
                // Each shade cell stacks a clickable base view under an initially invisible
                // overlay of the same size, which updateGradient uses to flash the previous shade.
                FrameLayout layout = new FrameLayout(contentView.getContext());

                TextView base = new TextView(contentView.getContext());
                base.setHeight(unit * 2 / 3);
                base.setWidth(0);
                base.setId(i + 1000); // use 1000 so we can easily split top and bottom
                base.setOnClickListener(this);

                TextView v2 = new TextView(contentView.getContext());
                v2.setHeight(unit * 2 / 3);
                v2.setWidth(0);
                v2.setId(i + 2000);
                v2.setVisibility(View.INVISIBLE);

                layout.addView(base, params2);
                layout.addView(v2, params2);

                gradient.addView(layout, params);
            }
        }
        // Fills the shade row from the first preset; the base views still have empty text here, so
        // each overlay flashes transparent.
        updateGradient(contentView, presetColors[0]);

        dialogBuilder.setView(contentView)
            .setTitle(title)
            .setCancelable(true)
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                }
            })
            .create();
    }

    /**
     * Starts three independent 500 ms animators, one per channel, running from each bar's current
     * progress to the target channel value. Every step sets the progress, which fires
     * onProgressChanged and so repaints the preview.
     */
    public void animateToColor(int color) {
        ValueAnimator r = ValueAnimator.ofInt(redSeekBar.getProgress(), Color.red(color));
        r.setDuration(500);
        r.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                redSeekBar.setProgress((Integer)animation.getAnimatedValue());
            }
        });
        r.start();

        ValueAnimator g = ValueAnimator.ofInt(greenSeekBar.getProgress(), Color.green(color));
        g.setDuration(500);
        g.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                greenSeekBar.setProgress((Integer)animation.getAnimatedValue());
            }
        });
        g.start();

        ValueAnimator b = ValueAnimator.ofInt(blueSeekBar.getProgress(), Color.blue(color));
        b.setDuration(500);
        b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blueSeekBar.setProgress((Integer)animation.getAnimatedValue());
            }
        });
        b.start();
    }

    /**
     * Draws a 13-by-1 gradient from black through the chosen color to white, then reads one pixel
     * per cell, so the middle cell holds about the chosen color and the cells on either side run
     * toward black and white.
     */
    public void updateGradient(View root, int opaqueColor) {
        // Callers may pass alpha-less preset values, so alpha is forced to opaque before drawing.
        opaqueColor |= 0xFF000000;
        Bitmap b = Bitmap.createBitmap(presetColors.length, 1, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setShader(new LinearGradient(0, 0, b.getWidth(), 0, new int[] {0xFF000000, opaqueColor, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP));
        c.drawPaint(p);

        for(int i = 0; i < presetColors.length; i++) {
            int color = b.getPixel(i, 0);
            // For a grey input, with equal red, green and blue, the first and last cells are set
            // to exact black and white instead of the sampled pixels.
            if(Color.blue(opaqueColor) == Color.red(opaqueColor) && Color.blue(opaqueColor) == Color.green(opaqueColor)) {
                if(i == 0)
                    color = 0xFF000000;
                else if(i == presetColors.length - 1)
                    color = 0xFFFFFFFF;
            }

            TextView original = root.findViewById(i + 1000);
            // The cell's text holds the color from the previous call; it is read before being
            // overwritten so the overlay can flash it.
            String prevColorStr = original.getText().toString();
            if(prevColorStr.length() == 0)
                prevColorStr = "0"; // invisible
            int prevColor = Integer.parseInt(prevColorStr);
            original.setBackgroundColor(color);
            original.setTextColor(color);
            // Stored as signed decimal. Opaque colors have the top bit set, so 0xFF000000 becomes
            // -16777216, which Integer.parseInt reads back unchanged.
            original.setText("" + color);

            // flash the previous color over the new one
            TextView flash = root.findViewById(i + 2000);
            flashPreview(flash, prevColor);
        }
    }

    /**
     * Each bar's progress becomes one channel, and alpha is fixed at 255.
     */
    public int currentColor() {
        return Color.argb(255, redSeekBar.getProgress(), greenSeekBar.getProgress(), blueSeekBar.getProgress());
    }

    public void updatePreview() {
        previewView.setBackgroundColor(currentColor());
    }

    @Override
    public void onClick(View v) {
        // Only swatch views register this listener. Their text has been set by the constructor or
        // by updateGradient before any click, so it always parses to a color.
        TextView presetView = (TextView)v;
        int color = Integer.parseInt(presetView.getText().toString());
        animateToColor(color);
        // Ids under 1000 are top-row presets, which also rebuild the shade row; a click on a shade
        // only moves the bars.
        if(presetView.getId() < 1000)
            updateGradient(contentView, color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        updatePreview();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
