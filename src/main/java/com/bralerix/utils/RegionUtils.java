/*
 * Works out an upper-case country code, preferring the default locale's country and falling back
 * to the mobile network's country. The code is saved to preferences as "region" and appended to
 * request URLs. The no-argument lookup uses the application instance as its context.
 */
package com.bralerix.utils;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bralerix.application.IMEApplication;

import java.util.Locale;

/**
 * The user's country: the device locale's country, else the mobile network's country.
 */
public class RegionUtils {

    /** Never null; empty when neither the locale nor the network names a country. */
    public static String getCountryCode() {
        return getCountryCode(IMEApplication.getInstance());
    }

    static String getCountryCode(Context context) {
        String code = Locale.getDefault().getCountry();
        // The network is asked only when the locale names no country. With a null context that
        // step is skipped, and the locale's empty value comes back as "".
        if (TextUtils.isEmpty(code) && context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            code = tm == null ? null : tm.getNetworkCountryIso();
        }
        // Locale.US keeps the case change independent of the device language; for example, a
        // network code of "in" becomes "IN".
        return code == null ? "" : code.toUpperCase(Locale.US);
    }

    /** Stores the current country, so that a change of region can be seen later. */
    public static void checkRegion(Context context) {
        PrefsUtils.putString(context, "region", getCountryCode(context));
    }

    /**
     * Both parameters are added encoded, even an empty region, which gives "region=" with no
     * value.
     */
    public static String buildUrl(String base, String flavor) {
        return Uri.parse(base).buildUpon()
                .appendQueryParameter("flavor", flavor)
                .appendQueryParameter("region", getCountryCode())
                .build().toString();
    }
}
