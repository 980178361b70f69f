// Stand-in for the Vitamio player (io.vov.vitamio): no native decoder libraries to check here, so the check passes;
// not the real library.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity context) {
        return true;
    }
}
