/*
 * Sets up process-wide state in AppState when the application starts: when not pro it sets up the
 * interstitial ad with its unit id and ApplyAction, then loads the pro flag and other saved state.
 * It derives a cell size from the screen, two emboss filters scaled to it, and the font loaded
 * from the app's assets.
 */
package style_7.vectoreditor_7;

import core.ui.common.AppState;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;

import app.draw.ApplyAction;
import b.b.b.a.a.d;
import b.b.b.a.a.h;
import b.b.b.a.e.a.ay1;

public class EditorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        if (!AppState.isPro) {
            String appId = getString(R.string.app_id);

            ay1.a().a(this, appId, null);

            // Create the interstitial ad and set its ad unit id.
            AppState.interstitial = new h(this);
            AppState.interstitial.a(getString(R.string.adUnitId_interstitial));
            d request = new d.a_2().a();
            AppState.interstitial.a_5.a(request.a);
            AppState.interstitial.a(new ApplyAction());
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The pro flag is read from the preferences, and is false until it has been stored.
        AppState.isPro = preferences.getBoolean("pro", false);
        AppState.load();

        Context context = getApplicationContext();

        Resources resources = context.getResources();

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Cell size is the shorter screen side split into 13: 1080 by 1920 gives 1080 / 13 = 83
        // with integer division.
        AppState.cellSize = Math.min(size.x, size.y) / 13;

        // The two filters light from opposite directions, and their blur radius grows with the
        // cell size: 1.66 and 0.83 for a cell of 83.
        AppState.lightEmboss = new EmbossMaskFilter(new float[] { 1.0f,  1.0f, 1.0f }, 0.5f, 4.0f, 0.02f * AppState.cellSize);
        AppState.darkEmboss  = new EmbossMaskFilter(new float[] {-1.0f, -1.0f, 1.0f }, 0.5f, 4.0f, 0.01f * AppState.cellSize);
        AppState.font = Typeface.createFromAsset(resources.getAssets(), "fonts/software_kit_vector-7.ttf");
    }
}
