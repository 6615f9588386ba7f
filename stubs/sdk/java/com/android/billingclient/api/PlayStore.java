/*
 * The store behind the Play Billing Library stand-in (com.android.billingclient.api): its product
 * listing, set by its caller as the store's console would be (a test, or the start), and what the
 * user owns. It answers unpaid: a purchase flow ends cancelled unless a test's own call to
 * payNextPurchase says the user paid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayStore {
    static final Map<String, String> listing = new LinkedHashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static boolean nextPurchasePaid;
    static int purchaseCount;

    private PlayStore() {}

    /** Lists a one-time product at a price, as the store's console would. */
    public static void list(String productId, String formattedPrice) {
        listing.put(productId, formattedPrice);
    }

    /** Makes the next purchase flow end paid; only a test calls this. */
    public static void payNextPurchase() {
        nextPurchasePaid = true;
    }

    static Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
