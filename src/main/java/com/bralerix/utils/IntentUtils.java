/*
 * openStore and openMarket turn a package name into a market URI, and openUrl starts the view
 * intent.
 */
package com.bralerix.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web pages and store pages in other apps.
 */
public class IntentUtils {

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that isn't an activity needs NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Opens the store page of a package, or the given URL when one is passed.
     */
    public static void openMarket(Context context, String packageNameOrUrl) {
        if (packageNameOrUrl.contains("://")) {
            openUrl(context, packageNameOrUrl);
        } else {
            openUrl(context, "market://details?id=" + packageNameOrUrl);
        }
    }

    public static void openStore(Context context, String packageNameOrUrl) {
        openMarket(context, packageNameOrUrl);
    }
}
