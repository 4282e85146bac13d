/*
 * Explains the pending permissions before the request goes on, in a dialog the user cannot dismiss
 * with back. The message is a localized format string filled with the permissions joined by
 * newlines. Continue runs the executor and Cancel calls its cancel, so the request either goes
 * ahead or stops on the user's answer.
 */
package com.xl.permission.def;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.xl.permission.Rationale;
import com.xl.permission.RequestExecutor;
import com.xl.utils.ResourceManager;

import java.util.List;

/**
 * Tells the user why the permissions are needed; Continue asks Android, Cancel gives up.
 */
public final class DefaultRationale implements Rationale {

    /**
     * Used only to look up strings and resource ids; the dialog itself is built on the context
     * handed to showRationale.
     */
    private Context mContext;

    public DefaultRationale(Context context) {
        mContext = context;
    }

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        String message = mContext.getString(ResourceManager.getIdByName(mContext, "string", "xl_permission_rationale"),
                TextUtils.join("\n", permissions));
        // The dialog is built on the caller's context, not mContext, so the two may differ.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(ResourceManager.getIdByName(mContext, "string", "xl_permission_title"))
                .setMessage(message)
                .setPositiveButton(ResourceManager.getIdByName(mContext, "string", "xl_permission_resume"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.execute();
                    }
                })
                .setNegativeButton(ResourceManager.getIdByName(mContext, "string", "xl_permission_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                })
                .show();
    }
}
