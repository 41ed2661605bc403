/*
 * Wraps InAppBillingService for in-app items. startSetup binds the service and checks support, and
 * then queryInventoryAsync, launchPurchaseFlow and handleActivityResult use that service. A null
 * service means setup failed or dispose ran: queries then do nothing and purchases fail at once.
 * Only one purchase is pending at a time, held in purchaseRequestCode and purchaseListener until
 * handleActivityResult gives the pay screen's result to that listener exactly once.
 */
package com.bralerix.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * In-app billing through the store's billing service: the purchases that the store holds count.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The helper's own codes are negative, so none of them equals BILLING_RESPONSE_RESULT_OK.
     */
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context context;
    /**
     * queryInventoryAsync runs its work on the main thread through this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InAppBillingService service;
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        // Keeps the application context, so the helper does not hold on to a caller's activity.
        this.context = context.getApplicationContext();
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = InAppBillingService.bind(context);
        // A non-OK answer drops the service, so later queries return without a callback and
        // purchases fail.
        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            service = null;
        }
        // The listener runs synchronously before startSetup returns and receives the service's
        // response code.
        listener.onIabSetupFinished(new IabResult(response, "Billing setup"));
    }

    public void dispose() {
        // Also drops a pending purchase listener, so handleActivityResult returns false for a
        // later pay-screen result.
        service = null;
        purchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Posted, so the listener always runs later on the main thread and never inside this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (service == null) {
                    // Without a service the listener is never called.
                    return;
                }
                Inventory inv = new Inventory();
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                // getInt returns 0 when RESPONSE_CODE is missing, and 0 counts as OK.
                int response = owned.getInt("RESPONSE_CODE");
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory"), inv);
                    return;
                }
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                try {
                    // The data and signature lists are paired by index; Inventory keys entries by
                    // productId, so a later entry with the same SKU replaces an earlier one.
                    for (int i = 0; i < data.size(); i++) {
                        inv.addPurchase(new Purchase(data.get(i), signatures.get(i)));
                    }
                } catch (JSONException e) {
                    // One entry that cannot be parsed fails the whole query, though the purchases
                    // parsed before it stay in inv.
                    listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), inv);
                    return;
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed"), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        if (service == null) {
            // 3 is not BILLING_RESPONSE_RESULT_OK, so the listener sees a failure.
            listener.onIabPurchaseFinished(new IabResult(3, "Billing service unavailable"), null);
            return;
        }
        Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = buy.getInt("RESPONSE_CODE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent payScreen = buy.getParcelable("BUY_INTENT");
        // Stored only after a buy intent is obtained; a new launch replaces any earlier pending
        // listener.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            // The result goes to the activity's onActivityResult, which has to pass it on to
            // handleActivityResult.
            act.startIntentSenderForResult(payScreen.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result with the same request code is not taken as this
            // purchase.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        }
    }

    /** Takes the pay screen's result; false when the result is not for the pending purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // When the code does not match or no purchase is pending, the result is left to the
        // caller.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener is called, so the listener gets exactly one answer even if
        // it starts another purchase.
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "Purchase cancelled"), null);
            return true;
        }
        // A missing RESPONSE_CODE extra defaults to OK, and success then depends on the purchase
        // data parsing.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else {
            try {
                listener.onIabPurchaseFinished(new IabResult(response, "Success"), new Purchase(purchaseData, signature));
            } catch (JSONException e) {
                // Malformed JSON or a missing productId turns a success into
                // IABHELPER_BAD_RESPONSE with no purchase.
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
            }
        }
        return true;
    }
}
