package app.draw;

import core.ui.common.AppState;
import b.b.b.a.a.b_2;
import b.b.b.a.a.d;
import b.b.b.a.a.h;

public final class ApplyAction extends b_2 {
    @Override
    public void a() {
        h controller = AppState.interstitial;
        // Each run builds a new d and passes its a field to controller.a_5.
        d settings = new d.a_2().a();
        controller.a_5.a(settings.a);
    }
}
