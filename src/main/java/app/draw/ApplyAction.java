package app.draw;

import core.ui.common.AppState;
import b.b.b.a.a.b_2;
import b.b.b.a.a.d;

public final class ApplyAction extends b_2 {
    @Override
    public void a() {
        // Each close loads the interstitial again with a new request.
        d request = new d.a_2().a();
        AppState.interstitial.a_5.a(request.a);
    }
}
