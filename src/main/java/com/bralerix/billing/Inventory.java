/*
 * Owned purchases keyed by SKU: getPurchase returns null for a SKU that is not owned, and only
 * this package can add purchases.
 */
package com.bralerix.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
