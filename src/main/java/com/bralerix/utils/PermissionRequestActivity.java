/*
 * Started by PermissionUtils.request with permissions and rationale extras; it shows the
 * rationale, asks once, marks each granted permission and finishes.
 */
package com.bralerix.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the rationale and asks for the permissions that the keyboard needs; it closes once the
 * user has answered.
 */
public class PermissionRequestActivity extends Activity {
    /**
     * Extra keys shared with PermissionUtils.
     */
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_RATIONALE = "rationale";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rationale = new TextView(this);
        int padding = DisplayUtils.dp2px(this, 16);
        rationale.setPadding(padding, padding, padding, padding);
        rationale.setText(getIntent().getStringExtra(EXTRA_RATIONALE));
        setContentView(rationale);
        // Skipped on recreation, so a rotation doesn't ask twice while a request is pending.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays may be empty when the request is interrupted; then nothing is marked, and the
        // screen still closes.
        for (int i = 0; i < permissions.length; i++) {
            // Denied permissions are not marked.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.markRequested(this, permissions[i]);
            }
        }
        finish();
    }
}
