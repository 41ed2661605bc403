/*
 * start picks the newest last-known fix across enabled providers, or asks the first enabled
 * provider for one update, then hands the fix to resolve. resolve looks up one address on a new
 * thread and posts the text, or a failure, back through the main-thread handler. The only state is
 * the constructor's context and callback and the handler.
 */
package com.bralerix.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

/**
 * Finds the device's place: the latest known location (or, with none, one fresh fix), turned
 * into an address line by the Geocoder off the main thread. The callback runs on the main thread.
 */
public class LocationHelper {
    private final Context context;
    private final Callback callback;
    /**
     * Bound to the main looper, so results reach the callback on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void start() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            List<String> providers = lm.getProviders(true);
            for (String provider : providers) {
                Location l = lm.getLastKnownLocation(provider);
                // The newest fix wins: fixes at times 100 and 250 give the one at 250.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            if (best != null) {
                resolve(best);
            } else if (providers.isEmpty()) {
                // There is no fix and no enabled provider, so the call fails at once.
                callback.onFail();
            } else {
                // Only the first enabled provider is asked; if it never reports, neither callback
                // runs.
                lm.requestSingleUpdate(providers.get(0), new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        resolve(location);
                    }
                }, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; it is reported as a failure.
            callback.onFail();
        }
    }

    private void resolve(final Location location) {
        // Geocoder lookups can block on the network, so each lookup runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String place = null;
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        place = toText(list.get(0));
                    }
                } catch (IOException e) {
                    // A failed lookup leaves place null, which is reported through onFail.
                    ErrorLogger.log(e);
                }
                final String result = place;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(result)) {
                            callback.onFail();
                        } else {
                            callback.onLocation(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String toText(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality();
    }

    public interface Callback {
        void onFail();

        void onLocation(String text);
    }
}
