// Stand-in for the ads library's ad request, which no registry serves here: a request holds its
// parameters in a Bundle, none are set. No network, no ad content.
package b.b.b.a.a;

import android.os.Bundle;

public class d {

    public final Bundle a;

    public d(Bundle parameters) {
        a = parameters;
    }

    public static class a_2 {

        public d a() {
            return new d(new Bundle());
        }
    }
}
