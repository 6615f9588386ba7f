/*
 * Wraps one Play Billing client that sells one-time products and reports what happens to
 * MyGoogleInApp. getInstance builds it once and starts the connection. When setup succeeds, the
 * product details are fetched and cached, and existing purchases are checked. A purchase flow can
 * only start for a product whose details are cached. Its outcome returns through
 * onPurchasesUpdated, and both that path and queryPurchases pass every purchase through
 * processPurchase, which records paid purchases by product id. consumeInappPurchase later reads
 * those records for the purchase token, so it does nothing for a product not yet seen paid.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app purchases through the Play Billing Library. The results reach the Qt side through
 * MyGoogleInApp: prices as "id;;;price;;;" pairs, owned products as ids joined with ";", and a
 * purchase as its product id. The game sells no subscriptions, so subscription ids are not asked
 * about.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created on the first getInstance call and never replaced, so one client and one set of
     * caches serve the whole app.
     */
    private static BillingDataSource m_instance = null;

    private final BillingClient billingClient;
    /**
     * Starts empty, so the first non-empty list passed to getInstance always differs and triggers
     * a details query.
     */
    private List<String> inappProductIds = new ArrayList<String>();
    /**
     * Replaced on every getInstance call; processPurchase reads it to choose between handing a
     * purchase on at once and acknowledging it first.
     */
    private List<String> consumableIds = new ArrayList<String>();
    /**
     * Filled only by a successful details query and never cleared, so an id dropped from a later
     * list stays purchasable while its details remain here.
     */
    private final Map<String, ProductDetails> productDetails = new HashMap<String, ProductDetails>();
    // Paid purchases by product id, kept until a consumable is consumed.
    private final Map<String, Purchase> ownedPurchases = new HashMap<String, Purchase>();

    private BillingDataSource(Application application) {
        // The client accepts pending purchases, but processPurchase ignores them until their state
        // becomes PURCHASED.
        billingClient = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build();
        // The connection is asynchronous and onBillingSetupFinished runs later, so queries made
        // before then are skipped by the isReady check.
        billingClient.startConnection(this);
    }

    /**
     * Every call takes the latest product lists; the details are asked for again when they
     * changed.
     */
    public static BillingDataSource getInstance(Application application, String[] inappProductIds, String[] subscriptionIds, String[] consumableIds) {
        // The Application is only used when the instance is first built.
        if (m_instance == null) { m_instance = new BillingDataSource(application); }
        m_instance.consumableIds = Arrays.asList(consumableIds);
        List<String> products = Arrays.asList(inappProductIds);
        // List equality is element by element, so the same ids in the same order skip the query,
        // while a reordered list queries again. If the client is not ready yet, the query returns
        // early and onBillingSetupFinished repeats it.
        if (!products.equals(m_instance.inappProductIds)) {
            m_instance.inappProductIds = products;
            m_instance.queryProductDetails();
        }
        return m_instance;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i(MyConstants.LOG_TAG, "BillingDataSource setup: " + billingResult.getResponseCode());
        // After a failed setup no details are fetched, so launchBillingFlow rejects every product.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) { return; }
        // Details come first, then purchases; both are asynchronous and independent, so their
        // results may arrive in either order.
        queryProductDetails();
        resume();
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.i(MyConstants.LOG_TAG, "BillingDataSource disconnected");
    }

    private void queryProductDetails() {
        // Skipped when there are no ids or no connection; setup completion or a changed id list
        // calls it again.
        if (inappProductIds.isEmpty() || !billingClient.isReady()) { return; }
        List<QueryProductDetailsParams.Product> products = new ArrayList<QueryProductDetailsParams.Product>();
        for (String productId : inappProductIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (billingResult, detailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.i(MyConstants.LOG_TAG, "BillingDataSource product details failed: " + billingResult.getDebugMessage());
                return;
            }
            // For gold_100 at 0.99 and noads at 2.99 this builds
            // gold_100;;;0.99;;;noads;;;2.99;;;. Ids the store does not return get no entry, and
            // an empty result sends an empty string.
            String prices = "";
            for (ProductDetails details : detailsList) {
                productDetails.put(details.getProductId(), details);
                prices += details.getProductId() + ";;;" + details.getOneTimePurchaseOfferDetails().getFormattedPrice() + ";;;";
            }
            // Sent once per successful query, even when nothing changed since the last one.
            MyGoogleInApp.setSendPrices(prices);
        });
    }

    /** Looks at the user's purchases again and finishes any that was paid while the app was away. */
    public void resume() {
        queryPurchases(false);
    }

    /** Hands what the user owns to the Qt side. */
    public void restorePurchases() {
        queryPurchases(true);
    }

    /**
     * Only one-time products are queried; doRestore decides whether the owned list is sent on.
     */
    private void queryPurchases(final boolean doRestore) {
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) { return; }
            List<String> owned = new ArrayList<String>();
            for (Purchase purchase : purchases) {
                // Runs for every purchase, so a paid one that was never finished is handed on or
                // acknowledged here too.
                processPurchase(purchase);
                // Pending purchases are left out of the owned list, while a paid consumable not
                // yet consumed is still listed.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) { owned.addAll(purchase.getProducts()); }
            }
            // With nothing owned the string is empty; two owned ids give, for example,
            // noads;gold_100, in the order the store returned them.
            if (doRestore) { MyGoogleInApp.setSendRestoreInfo(String.join(";", owned)); }
        });
    }

    public void launchBillingFlow(Activity activity, String productId) {
        // Only ids whose details arrived from a successful query can be sold; the outcome comes
        // back through onPurchasesUpdated, not from this method.
        ProductDetails details = productDetails.get(productId);
        if (details == null) {
            Log.i(MyConstants.LOG_TAG, "BillingDataSource unknown product: " + productId);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build())).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or a missing list, is only logged and nothing is sent to the
        // Qt side.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.i(MyConstants.LOG_TAG, "BillingDataSource no purchase: " + billingResult.getDebugMessage());
            return;
        }
        for (Purchase purchase : purchases) { processPurchase(purchase); }
    }

    // Nothing is granted unless the store reports the purchase paid. A consumable is handed on at
    // once and consumed when the game calls notifySuccess; any other is acknowledged first.
    private void processPurchase(final Purchase purchase) {
        // Pending and other unpaid states grant nothing and are not recorded.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) { return; }
        // Every product of the purchase maps to the same Purchase, whose token
        // consumeInappPurchase needs later.
        for (String productId : purchase.getProducts()) { ownedPurchases.put(productId, purchase); }
        // Consumables are never acknowledged here, so an unconsumed one passes this check on every
        // query and is handed on again until consumeInappPurchase succeeds.
        if (purchase.isAcknowledged()) { return; }
        for (final String productId : purchase.getProducts()) {
            if (consumableIds.contains(productId)) {
                MyGoogleInApp.setSendPurchaseResult(productId);
            } else {
                // The product is reported only after the acknowledgement succeeds; if it fails,
                // the purchase stays unacknowledged and the next queryPurchases tries again.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { MyGoogleInApp.setSendPurchaseResult(productId); }
                });
            }
        }
    }

    public void consumeInappPurchase(final String productId) {
        Purchase purchase = ownedPurchases.get(productId);
        // Does nothing for a product never seen paid in this process or not listed as consumable.
        if (purchase == null || !consumableIds.contains(productId)) { return; }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (billingResult, purchaseToken) -> {
            // The record is dropped only on success, so a failed consume can be retried with the
            // same token.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) { ownedPurchases.remove(productId); }
            Log.i(MyConstants.LOG_TAG, "BillingDataSource consumed " + productId + ": " + billingResult.getResponseCode());
        });
    }
}
