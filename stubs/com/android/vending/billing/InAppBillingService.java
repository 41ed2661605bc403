// Stand-in for the app store's in-app billing service, the one IabHelper talks to on a device.
// It answers unpaid: it lists no purchase and refuses a buy (BILLING_UNAVAILABLE). Only a test's
// own call to recordPurchase makes it hold a purchase (unsigned: the stand-in has no store key); a buy
// of that item then returns its pay screen carrying the purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class InAppBillingService {
    private static final Map<Context, InAppBillingService> SERVICES = new WeakHashMap<>();

    private final Context app;
    private final Map<String, String[]> purchases = new LinkedHashMap<>();

    private InAppBillingService(Context app) {
        this.app = app;
    }

    public static synchronized InAppBillingService bind(Context context) {
        Context app = context.getApplicationContext();
        InAppBillingService service = SERVICES.get(app);
        if (service == null) {
            service = new InAppBillingService(app);
            SERVICES.put(app, service);
        }
        return service;
    }

    /** The user paid for sku: the store signs the purchase and holds it from now on. */
    public static void recordPurchase(Context context, String sku) throws Exception {
        InAppBillingService service = bind(context);
        String data = new JSONObject()
                .put("orderId", "order." + System.currentTimeMillis())
                .put("packageName", service.app.getPackageName())
                .put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .toString();
        service.purchases.put(sku, new String[]{data, ""});
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Any type but "inapp", subscriptions included, gets 3 here, while the store answers 0 for
        // subscriptions where it supports them.
        return "inapp".equals(type) ? 0 : 3;
    }

    /**
     * The type and continuation token are ignored: every held purchase comes back in one page,
     * with no INAPP_CONTINUATION_TOKEN.
     */
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, String[]> e : purchases.entrySet()) {
            skus.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        String[] purchase = purchases.get(sku);
        // An item not recorded gets 3, as if billing were off. A recorded item gets a buy intent,
        // where the store would answer 7 (item already owned).
        if (purchase == null) {
            bundle.putInt("RESPONSE_CODE", 3);
            return bundle;
        }
        Intent payScreen = new Intent("com.android.vending.billing.PURCHASE")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase[0])
                .putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(app, 0, payScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }
}
