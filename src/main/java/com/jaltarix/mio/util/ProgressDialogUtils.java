/*
 * Keeps one shared, non-cancelable progress dialog in a static field. Showing a new dialog first
 * dismisses the previous one, and hiding clears the reference.
 */
package com.jaltarix.mio.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtils {
    /**
     * Holds at most the last dialog shown, and keeps a reference to the Context it was built with
     * until hideProgress runs.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(String message, Context context) {
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    // dismiss can throw IllegalArgumentException once the owning screen is closed.
                    // The exception is swallowed so that the reference below is still cleared.
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    //所在界面已关闭
                }
            }
            // The reference is cleared even when the dialog was not showing, so the next
            // showProgress starts fresh.
            progressDialog = null;
        }
    }
}
