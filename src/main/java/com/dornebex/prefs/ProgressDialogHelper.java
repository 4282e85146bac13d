/*
 * Keeps one static loading dialog for the whole process. show reuses that dialog, or builds it
 * from the named style and layout resources when none exists, then sets the message and shows it
 * unless the activity is finishing. dismiss hides the dialog and drops the reference, so the next
 * show builds a new one.
 */
package com.dornebex.prefs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

public final class ProgressDialogHelper {

    private static Dialog progressDialog;

    public static void Destroy() {
        // Drops the reference without dismissing, so a dialog that is still on screen stays shown.
        ProgressDialogHelper.progressDialog = null;
    }

    public static void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void show(Activity activity, String msg) {
        // A dialog that is already showing is dismissed here, then shown again below with the new
        // message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "progress_dialog"));
            progressDialog.setContentView(ResourceUtil.getLayoutId(activity, "dialog_progress"));
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView loadingTextView = (TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            loadingTextView.setText(msg);
        }

        // Runs for new and reused dialogs alike, so a reused dialog shows the new message.
        if (progressDialog != null) {
            TextView loadingTextView = (TextView) progressDialog.findViewById(ResourceUtil.getId(activity, "id_tv_loadingmsg"));
            loadingTextView.setText(msg);
        }

        // Nothing is shown for a finishing activity, but the dialog stays stored for the next
        // call.
        if (!activity.isFinishing()) {
            progressDialog.show();
        }

    }

}
