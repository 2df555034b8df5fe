/*
 * Wraps a non-cancelable AlertDialog.Builder in chained setters that each return this. show()
 * builds and displays the dialog, and dismiss() closes it. Setters called after show() affect only
 * a later show(), because the builder's settings and the animation flag are read when show() runs.
 */
package com.welroro.sisdm.decoration.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A notice with a title, a text and one button; its type (0 info, 1 success, 2 warning, 3 error)
 * picks the icon.
 */
public class CustomDialogNotice {
    public interface OnPositiveListener {
        void onClick(CustomDialogNotice dialog);
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private boolean animation;

    public CustomDialogNotice(Context context) {
        builder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public CustomDialogNotice setDialogType(int type) {
        // Types 0 and 1 get the info icon; 2, 3 and any higher value get the alert icon.
        builder.setIcon(type < 2 ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        return this;
    }

    public CustomDialogNotice setAnimationEnable(boolean enable) {
        animation = enable;
        return this;
    }

    public CustomDialogNotice setTitleText(String title) {
        builder.setTitle(title);
        return this;
    }

    public CustomDialogNotice setContentText(String text) {
        builder.setMessage(text);
        return this;
    }

    public CustomDialogNotice setPositiveListener(String label, final OnPositiveListener listener) {
        // The listener receives this wrapper, not the platform dialog, so it can call dismiss() on
        // the wrapper.
        builder.setPositiveButton(label, (d, which) -> listener.onClick(this));
        return this;
    }

    public CustomDialogNotice show() {
        // Each show() creates a new dialog and overwrites the field, so dismiss() reaches only the
        // latest one.
        dialog = builder.create();
        if (animation) dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        dialog.show();
        return this;
    }

    public void dismiss() {
        // Does nothing if show() was never called.
        if (dialog != null) dialog.dismiss();
    }
}
