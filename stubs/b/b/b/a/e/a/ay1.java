// Stand-in for the ads library's start-up entry, which no registry serves here. It only keeps
// the app id it is given. No network.
package b.b.b.a.e.a;

import android.content.Context;

public class ay1 {

    public static final ay1 instance = new ay1();
    public String appId;

    public static ay1 a() {
        return instance;
    }

    public void a(Context context, String appId, Object settings) {
        this.appId = appId;
    }
}
