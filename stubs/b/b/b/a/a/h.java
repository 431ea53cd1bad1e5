// Stand-in for the ads library's interstitial ad, which no registry serves here. A load marks it
// loaded without fetching anything; a show has no ad to show, so it tells its listener at once
// that the ad closed. No network, no ad content.
package b.b.b.a.a;

import android.content.Context;
import android.os.Bundle;

public class h {

    public final Loader a_5 = new Loader();
    public String adUnitId;
    public b_2 listener;
    public boolean loaded;

    public h(Context context) {
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        if (listener != null)
            listener.a();
    }

    public class Loader {

        public void a(Bundle request) {
            loaded = true;
        }
    }
}
