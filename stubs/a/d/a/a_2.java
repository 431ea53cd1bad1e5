// Stand-in for a class of a shrunken support-library build that no registry serves under this
// name; nothing in the project tells what it did, so this does nothing.
package a.d.a;

import android.app.Activity;

public class a_2 {

    public static void a(Activity activity) {
    }
}
