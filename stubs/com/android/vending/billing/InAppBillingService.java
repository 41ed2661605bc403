// Stand-in for the app store's in-app billing service, the one IabHelper talks to on a device.
// It answers unpaid: it lists no purchase and refuses a buy (BILLING_UNAVAILABLE). Only a test's
// own call to recordPurchase makes it hold a purchase, which it signs with the store key (the app
// holds the public half); a buy of that item then returns its pay screen carrying the purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class InAppBillingService {
    private static final String STORE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQC31yxGrjePxGRUdxO+9b0jbafdjtfRKljQwq3mzzVwnOWkAwM/LUyurCvRfkOK6eWwkRI4raexkGnmoMEWUeFq555J3lRG3Z3HS5N5tiEeJFnxazQyZMpbT+rOXk9DmOik3CrVUqmZY1/QEPWUmrTm073Wn1OBe2VsRFEc1xKAuCSf/WauONb+2m84rP3sE6isHByqJpIBcOVc+BEiBgcdy7NI6W3NzyYW5KizZsMc1mz4iEZVB+pqZWqgZdCfSMtSNOr9M2DDbPh8TcmWUvEpUucE0XUUqKNeSm3iYF27DcCOw3b/l0PVqTRF/kPMAmcFXfTmDt+FoyqaUH2pK4xvAgMBAAECggEAHvRpLSGKk3eTGTHPrli8VynQmRrDNiH2QHh3RaTgL60LcblcI5giEEtHOYgUIWDO3xMeSVLcKKbTXhT1TifNV+3WFkQMVr5cIcGU/GpxWxzt1Buj91RHSmbDd6ojmJM3oQK9Z5v6mKxF5sfkQfhmu3MtxOSg7+1yH2/FZKDGKcwODjnPOanY0HKRvL/UG5oce5rKds8cgsuuDzJEA4W2L8y3dO1qgoT9ycF4xF2oP9M+gWVkylEK5dxrshFUpu2zDRfJDmv2wWRNVz2Wn+olVkktoB3BcBVrLfrsm0KsCHJmLRm3z9S04p/OZE9e6pppb4IheePHR6iLTJ8F0ncgwQKBgQD4NelpeK89aDaxBtTOx4qd+BZpnwqnn0YhnyQzMBNar3Kgq0+HYrspyFAkFjvE/Ycf2nylDRJw76Rxa31+IPglek2liR0u8wSNNVj5RlOSxLfDkWf2+k2WLMs0YDU1n9zzplkjIPWJ8k1ZG2TEtB87PbR1FfUd7vlaq4ZzXCQj4QKBgQC9nB8LZVlJ6qJM4kJSjrYvV0RD6ByapqVT7PXTR02YyvvCwAIThLl0ztdFubdJERnAH2qgDuqoqxfLSOGT7nk/E7bIOI7NNyGfRsupd0FjEbRPtSAxwlGyPo44gbK5a+O+DInbYo1LYk93r9Axub0T1ytGO5NEpvnrR8vFFlO6TwKBgF31wqM7nVLopXOEO4D/hpjgNlPLcfQcVicaIFEETP9SVVk/IH8GwAVEIBpZFE0xEDrdsbulZCq+fQi2gS4C+wzs7IHSkuqX8kwmOsU6ex6fO1VcMPgMrtw/nrj4BoyDNNhDS5EBxBFxWRh3R0EzUnNRm4OLSVwIf/pz3hTDd6bhAoGAJkYWail6HZaUTmq5soqGMgYujHqVE46h/s/tS0mwWzBWI5i4kpIPEYoTIEr9uW0PQp3U2xxHt+ZZdjpu9nqD1Py4v6/S+4+uZMVYpQuikknnmNNZ/VFZRl6kPLnJhu5FWX6UcUlydg4RNnqxzufMR+3+GT47WvdNqXWjp1P7cLcCgYAz08J/LeIsJsRw38Ww14euq7riu31U407yL0gI1redJSnikIjQTif2qwJE3+xB2YHw9LPS3uoVlFlLVJX0xcctvuzhtLe1SvHXe4T1+OYO7rCaE5WWPsWa7gJJzEMV50UU0ZCeBeROSs9JNwklQsmUCb3J6hZUTDzhVL2DSr8ewQ==";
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
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(STORE_KEY, Base64.DEFAULT))));
        signer.update(data.getBytes("UTF-8"));
        service.purchases.put(sku, new String[]{data, Base64.encodeToString(signer.sign(), Base64.NO_WRAP)});
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) ? 0 : 3;
    }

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
