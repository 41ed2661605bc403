/*
 * Both are dangerous permissions, so the user has to grant them at runtime.
 */
package com.bralerix.application;

import android.Manifest;

public class AppPermissions {
    // Contact names for suggestions and the microphone for voice input.
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECORD_AUDIO
    };
}
