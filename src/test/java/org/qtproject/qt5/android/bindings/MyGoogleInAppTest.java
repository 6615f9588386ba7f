/*
 * Tests MyGoogleInApp with two products listed in the store at set prices before each test. A
 * purchase is paid only when payNextPurchase precedes it. The checks read the calls sent to the Qt
 * side for prices, purchase results and restore lists.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStore;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MyGoogleInAppTest extends AppTest {

    @Before
    public void listProducts() {
        PlayStore.list("gold_100", "0.99");
        PlayStore.list("noads", "2.99");
        MyGoogleInApp.initGoogleInApp();
    }

    private static void buy(String productId) {
        PlayStore.payNextPurchase();
        MyGoogleInApp.purchase(productId);
        idle();
    }

    @Test
    public void pricesAreSentForTheListedProducts() {
        MyGoogleInApp.requestInAppInfo("gold_100;noads;unlisted");
        // The repeated identical request sends nothing because the id list did not change, and
        // unlisted gets no price because the store does not know it.
        MyGoogleInApp.requestInAppInfo("gold_100;noads;unlisted");
        assertEquals(Arrays.asList("MyGoogleInApp.setSendPrices(gold_100;;;0.99;;;noads;;;2.99;;;)"), calls());
    }

    @Test
    public void idsHoldingGoldAreConsumables() {
        MyGoogleInApp.requestInAppInfo("gold_100;noads;extragold;Gold_5");
        // Only ids containing lowercase gold count, so Gold_5 does not match.
        assertArrayEquals(new String[] {"gold_100", "extragold"}, MyGoogleInApp.consumables);
        MyGoogleInApp.requestInAppInfo("");
        // An empty request splits into one empty id and yields no consumables.
        assertArrayEquals(new String[] {""}, MyGoogleInApp.allProducts);
        assertArrayEquals(new String[0], MyGoogleInApp.consumables);
    }

    @Test
    public void nothingHappensBeforeInitGoogleInApp() {
        // With no instance the request is dropped and nothing is sent.
        MyGoogleInApp.m_instance = null;
        MyGoogleInApp.requestInAppInfo("gold_100");
        assertEquals(Arrays.asList(), calls());
    }

    @Test
    public void aPaidConsumableIsHandedOnThenConsumed() {
        MyGoogleInApp.requestInAppInfo("gold_100;noads");
        calls().clear();
        buy("gold_100");
        assertEquals(Arrays.asList("MyGoogleInApp.setSendPurchaseResult(gold_100)"), calls());
        // notifySuccess consumes gold_100, so the later restore lists nothing.
        MyGoogleInApp.notifySuccess("gold_100");
        MyGoogleInApp.restorePurchases();
        assertEquals(Arrays.asList("MyGoogleInApp.setSendPurchaseResult(gold_100)", "MyGoogleInApp.setSendRestoreInfo()"), calls());
    }

    @Test
    public void anUnpaidPurchaseGivesNothing() {
        MyGoogleInApp.requestInAppInfo("gold_100;noads");
        calls().clear();
        // Without payNextPurchase the noads purchase is not paid, and unlisted has no details, so
        // neither reports a result.
        MyGoogleInApp.purchase("noads");
        MyGoogleInApp.purchase("unlisted");
        idle();
        MyGoogleInApp.restorePurchases();
        assertEquals(Arrays.asList("MyGoogleInApp.setSendRestoreInfo()"), calls());
    }

    @Test
    public void restoreReportsAnOwnedProductThatIsNotConsumed() {
        MyGoogleInApp.requestInAppInfo("gold_100;noads");
        buy("noads");
        MyGoogleInApp.notifySuccess("noads");
        calls().clear();
        MyGoogleInApp.restorePurchases();
        // noads was acknowledged, so restore lists it, and pausing and resuming the app adds no
        // further call.
        app.pause().resume();
        assertEquals(Arrays.asList("MyGoogleInApp.setSendRestoreInfo(noads)"), calls());
    }
}
