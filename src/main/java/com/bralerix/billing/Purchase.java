/*
 * Reads productId once at construction and keeps the data and signature strings as given, for
 * checks made later.
 */
package com.bralerix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store signed it: its JSON data and the signature of that data. */
public class Purchase {
    private final String sku;
    private final String originalJson;
    private final String signature;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Throws JSONException when the data is not a JSON object or has no productId, so every
        // Purchase has a SKU.
        this.sku = new JSONObject(originalJson).getString("productId");
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
