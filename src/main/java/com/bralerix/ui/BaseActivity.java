/*
 * Gives each screen one tracked dialog and a list of e.b_2 calls. showDialog replaces whatever
 * dialog is up, and showPermissionDialog goes through it as well. onDestroy runs c() on every call
 * added through addCall, then dismisses the tracked dialog.
 */
package com.bralerix.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kikatech.ime.indian.uc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: one dialog at a time, and the network calls that end with the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Filled by addCall and emptied only in onDestroy.
     */
    private final List<e.b_2<?>> calls = new ArrayList<>();
    /**
     * The latest dialog passed to showDialog, kept even when the screen was finishing and the
     * dialog was never shown.
     */
    private Dialog dialog;

    public abstract String getPageName();

    public void showDialog(MaterialDialog materialDialog) {
        // Only a dialog still on screen is dismissed, so at most one dialog from this screen shows
        // at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = materialDialog;
        // A finishing screen stores the dialog but doesn't show it, since its window is going
        // away.
        if (!isFinishing()) {
            materialDialog.show();
        }
    }

    protected void addCall(e.b_2<?> call) {
        calls.add(call);
    }

    /** Hook for screens with pausable work; the calls themselves run on until the screen goes. */
    protected void pauseTasks() {
    }

    protected void handleBackPressed() {
        super.onBackPressed();
    }

    /**
     * Tells the user that a permission is needed; the positive button opens the app's settings.
     */
    protected void showPermissionDialog(final MaterialDialog.SingleButtonCallback onPositive,
                                        final MaterialDialog.SingleButtonCallback onNegative) {
        showDialog(new MaterialDialog.Builder(this)
                .b(getString(R.string.permission_rationale_dialog_content, getString(R.string.english_ime_name)))
                .d(R.string.action_settings)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog d, DialogAction action) {
                        // The settings screen for this package is started first; the caller's
                        // callback, if any, runs after it.
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)));
                        if (onPositive != null) {
                            onPositive.onClick(d, action);
                        }
                    }
                })
                .g(R.string.later)
                .b(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog d, DialogAction action) {
                        if (onNegative != null) {
                            onNegative.onClick(d, action);
                        }
                    }
                })
                .b());
    }

    @Override
    protected void onDestroy() {
        // c() runs once per added call, then the list is cleared so a second pass finds nothing.
        for (e.b_2<?> call : calls) {
            call.c();
        }
        calls.clear();
        // Dismissed before super.onDestroy so the dialog doesn't outlive the screen's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
