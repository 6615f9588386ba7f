/*
 * Forwards game events, user properties and consent switches to Firebase Analytics, and fetches
 * Firebase Remote Config values that it hands to native code as one delimited string. All state is
 * static: initAnalytics creates the single instance, and its constructor gets the analytics client
 * from MyQtActivity.m_instance, so that activity must exist first. Every reporting method returns
 * silently until both m_instance and mFirebaseAnalytics are set, so calls made before
 * initAnalytics are dropped, not queued. disableDataCollection does not depend on that setup.
 * Remote Config results move from a completion listener to the UI thread and then out through the
 * native setFetchRemoteConfigReady.
 */
package org.qtproject.qt5.android.bindings;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.Map;
import java.util.Set;

/*
* For Usage must Call: MyAnalytics.initAnalytics()
*/


public class MyAnalytics {

	/**
	 * Non-null once initAnalytics has run; the reporting methods and fetchRemoteConfig treat it as
	 * the initialised flag.
	 */
	public static MyAnalytics m_instance = null;

	public static FirebaseAnalytics mFirebaseAnalytics;
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;

	public static void initAnalytics() {
		// Repeat calls return here, so the instance is not rebuilt and collection is not
		// re-enabled.
		if (m_instance != null) { return; }
		m_instance = new MyAnalytics();
		// This must follow the assignment above, because setAnalyticsCollectionEnabled returns
		// early while m_instance is null.
		setAnalyticsCollectionEnabled(true);
	}

	public MyAnalytics() {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(MyQtActivity.m_instance);
	}

	public static void postScore(long p_score) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.SCORE, p_score);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);
		
		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postScore (%d)",p_score));
	}

	public static void postScoreLevel(long p_score, long p_level) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		Bundle bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.SCORE, p_score);
		bundle.putLong(FirebaseAnalytics.Param.LEVEL, p_level);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.POST_SCORE, bundle);

		// A fresh bundle, so LEVEL_UP carries only the level; for example postScoreLevel(500, 3)
		// logs POST_SCORE with score 500 and level 3, then LEVEL_UP with level 3.
		bundle = new Bundle();
		bundle.putLong(FirebaseAnalytics.Param.LEVEL, p_level);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);

		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postScoreLevel (%d,%d)",p_score,p_level));
	}

	public static void spendCurrency(String p_itemname,long p_value,String p_virtual_currency_name) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, p_itemname);
		bundle.putLong(FirebaseAnalytics.Param.VALUE, p_value);
		bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, p_virtual_currency_name);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, bundle);

		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>spendCurrency (%s,%d,%s)",p_itemname,p_value,p_virtual_currency_name));
	}

	public static void postEvent(String p_event) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		Bundle bundle = new Bundle();
		// The bundle stays empty, so only the event name is sent.
		mFirebaseAnalytics.logEvent(p_event, bundle);

		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>postEvent (%s)",p_event));
	}

	public static void setUserData(String p_dataName,String p_data) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		mFirebaseAnalytics.setUserProperty(p_dataName, p_data);

		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>setUserData (%s,%s)",p_dataName,p_data));
	}

	public static void resetAnalyticsData() {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		mFirebaseAnalytics.resetAnalyticsData();
		
		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>resetAnalyticsData ()"));
	}

	public static void setAnalyticsCollectionEnabled(boolean p_enabled) {
		if (m_instance == null) { return; }
		if (mFirebaseAnalytics == null) { return; }
		mFirebaseAnalytics.setAnalyticsCollectionEnabled(p_enabled);
		
		Log.d(MyConstants.LOG_TAG, String.format("FIREBASE=>setAnalyticsCollectionEnabled (%b)",p_enabled));
	}

    public static void disableDataCollection() { 
		try{
			// Calls FirebaseAnalytics.getInstance directly instead of using mFirebaseAnalytics, so
			// this works before initAnalytics; stored data is cleared before collection is
			// switched off.
			FirebaseAnalytics.getInstance(MyQtActivity.m_instance).resetAnalyticsData();
			FirebaseAnalytics.getInstance(MyQtActivity.m_instance).setAnalyticsCollectionEnabled(false);
			Log.d(MyConstants.LOG_TAG, "FIREBASE=>Data Collection Disabled! Waiting for Consent from the User!");
		}
		catch(Exception error){
			// Any exception is swallowed and only logged, so callers get no failure signal.
			Log.d(MyConstants.LOG_TAG, "FIREBASE=>MyAnalytics disableDataCollection FAILED ");
		}
    }

	/**
	 * Implemented in native code; it receives every Remote Config value joined as key;;;value;;;
	 * pairs.
	 */
	public static native void setFetchRemoteConfigReady(String p_remotLst);

	public static void fetchRemoteConfig() {
		Log.d(MyConstants.LOG_TAG, "FIREBASE=>MyAnalytics fetchRemoteConfig");
		if (m_instance == null) { return; }

		// The client is created on the first fetch and reused after that.
		if(mFirebaseRemoteConfig == null)
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

		// Remote Config serves cached values younger than 3600 seconds (one hour) instead of
		// fetching them again from the network.
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
			.setMinimumFetchIntervalInSeconds(3600)
			.build();
			mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

		mFirebaseRemoteConfig.fetchAndActivate()
				.addOnCompleteListener(MyQtActivity.m_instance, new OnCompleteListener<Boolean>() {
					@Override
					public void onComplete(final Task<Boolean> task) {
						// The result is posted to the UI thread before Remote Config is read and
						// native code is called.
						MyQtActivity.m_instance.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (task.isSuccessful()) {
									// Remote values are passed on as "key;;;value;;;" pairs
									Set<Map.Entry<String, FirebaseRemoteConfigValue>> allLst = mFirebaseRemoteConfig.getAll().entrySet(); 
									String allStr = ""; 
									for (Map.Entry<String, FirebaseRemoteConfigValue> entry : allLst) {
										// Every pair, including the last one, ends with ;;; so
										// keys a=1 and b=x give a;;;1;;;b;;;x;;;.
										allStr += entry.getKey() + ";;;" + entry.getValue().asString() + ";;;";
									}
									Log.d(MyConstants.LOG_TAG, String.format("FIREBASE(RemoteConfig)=>Fetch and activate succeeded: (%s)",allStr));
									setFetchRemoteConfigReady(allStr);
								} else {
									// On failure only a log line is written, and native code gets
									// no callback for this attempt.
									Log.d(MyConstants.LOG_TAG, "FIREBASE(RemoteConfig)=>Fetch failed");
								}
							}
						});
					}
				});
	}



}
