/*
 * Bridges native code to Google Play billing through BillingDataSource. Native code supplies a
 * semicolon-separated product list, from which this class builds the full product array and the
 * consumable subset. Purchase, restore and consume requests are then forwarded to the billing
 * source. All state is static, and all billing work runs on the UI thread of
 * MyQtActivity.m_instance. Until requestInAppInfo runs, both product arrays are empty. The three
 * native methods are the declared channel back to C++.
 */
package org.qtproject.qt5.android.bindings;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MyGoogleInApp {

	public static MyGoogleInApp m_instance = null;
	public static BillingDataSource billingDataSource;
	/**
	 * Replaced as a whole by requestInAppInfo and passed, together with consumables, to
	 * BillingDataSource.getInstance.
	 */
	public static String[] allProducts = {};
	public static String[] consumables = {};

/*==========================C++ FUNCTIONS==========================*/
	public static native void setSendPrices(String p_results);

	public static native void setSendRestoreInfo(String p_purchases);

    public static native void setSendPurchaseResult(String p_purchase);
/*==========================MAIN EXTERNAL FUNCTION==========================*/
	public static void initGoogleInApp() {
		if (m_instance == null) { m_instance = new MyGoogleInApp(); }
		Log.i(MyConstants.LOG_TAG,"onInitGoogleInApp");
	}

	public static void requestInAppInfo(final String p_myList) {
        Log.i(MyConstants.LOG_TAG,"requestInAppInfo: "+p_myList);
		// If initGoogleInApp has not run, the list is ignored.
		if (m_instance == null) { return; }
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//FIND Consumables===============================
				allProducts = p_myList.split(";");
				List<String> consumablesIDLst = new ArrayList<String>();
				for(String productID : allProducts){ 
				  // Any ID containing the case-sensitive text "gold" counts as consumable; for
				  // example gold_100;noads gives allProducts [gold_100, noads] and consumables
				  // [gold_100].
				  if(productID.indexOf("gold")>=0){ 
					consumablesIDLst.add(productID); 
				  } 
				}
				consumables =  consumablesIDLst.toArray(new String[0]);
				Log.i(MyConstants.LOG_TAG,"GBPL6 requestInAppInfo(consumables): "+String.join(",",consumables));
				refreshBillingDataSource();
			}
		});
	}

	public static void refreshBillingDataSource() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(MyConstants.LOG_TAG,"refreshBillingDataSource!!!");
				// The middle array passed is always empty.
				billingDataSource = BillingDataSource.getInstance(
					MyQtActivity.m_instance.getApplication(),allProducts,new String[0],consumables);
				}
		});
	}
	
	/**
	 * Unlike requestInAppInfo, this method and the two after it do not check m_instance.
	 */
	public static void restorePurchases() {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This already runs on the UI thread, so runOnUiThread runs the refresh at once
				// and billingDataSource is updated before the null check below.
				refreshBillingDataSource();
				if (billingDataSource== null) { return; }
				billingDataSource.restorePurchases();
			}
		});
	}

	public static void purchase(final String p_myProduct) {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshBillingDataSource();
				if (billingDataSource == null) { return; }
				billingDataSource.launchBillingFlow(MyQtActivity.m_instance,p_myProduct);
			}
		});
	}

	public static void notifySuccess(final String p_myProduct) {
		MyQtActivity.m_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshBillingDataSource();
				if (billingDataSource == null) { return; }
				Log.i(MyConstants.LOG_TAG,"notifySuccess "+p_myProduct);
				billingDataSource.consumeInappPurchase(p_myProduct);
			}
		});
	}

}
