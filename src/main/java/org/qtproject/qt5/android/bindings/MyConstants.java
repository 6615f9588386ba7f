/*
 * Holds app-wide constants shared by the Android bindings: the log tag and package name, ad
 * network identifiers, a banner refresh interval, and integer codes that select ad types. The
 * class cannot be instantiated.
 */
package org.qtproject.qt5.android.bindings;

public final class MyConstants {

    /**
     * Not final, so any code can change it at run time, and every reader sees the same shared
     * static value.
     */
    public static boolean DO_CHECK_FOR_CONSENT = true;

    public static final String LOG_TAG = "Connect Bubbles: Android";
    public static final String PACKAGE_NAME = "com.renvivia.connectbubbles";

    /**
     * 120000 ms is 120 seconds, so a banner is refreshed every two minutes.
     */
    public static final int BANNER_REFRESH_RATE = 120000; // ms
    
    public static final String APP_NAME = "Connect Bubbles"; 

	public static final String AMAZON_ADS_APP_KEY = "YOUR_AMAZON_ADS_APP_KEY";
	public static final String AMAZON_ADCOLONY_ID = "";
    public static final String AMAZON_ADCOLONY_BANNER_ID = "";
    public static final String AMAZON_ADCOLONY_INTERSTITIAL_ID = "";
    public static final String AMAZON_ADCOLONY_REWARDED_ID = "";
	
    public static final String FYBER_APP_ID = "YOUR_FYBER_APP_ID";
    public static final String FYBER_AD_BANNER_ID = "YOUR_FYBER_BANNER_ID";
    public static final String FYBER_AD_INTERSTITIAL_ID = "YOUR_FYBER_INTERSTITIAL_ID";
    public static final String FYBER_AD_REWARDED_ID = "YOUR_FYBER_REWARDED_ID";

	public static final String APPLOVINMAX_AD_BANNER_ID = "";
    public static final String APPLOVINMAX_AD_INTERSTITIAL_ID = "";
    public static final String APPLOVINMAX_AD_REWARDED_ID = "";
    
    public static final String ADMOB_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_AD_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
    public static final String ADMOB_AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_AD_REWARDED_ID = "";
        
    public static final String ADMOB_AD_BANNER_ID_TEST = "ca-app-pub-3940256099942544/6300978111";
    public static final String ADMOB_AD_INTERSTITIAL_ID_TEST = "ca-app-pub-3940256099942544/1033173712";
    public static final String ADMOB_AD_REWARDED_ID_TEST = "ca-app-pub-3940256099942544/5224354917";
   
    /**
     * ADS_ALL is 0 and each single ad type has its own code from 1 to 3; all four values are
     * distinct, so they can be compared with ==.
     */
    public static final int ADS_ALL = 0;
    public static final int ADS_BANNER = 1;
    public static final int ADS_INTERSTITIAL = 2;
    public static final int ADS_REWARDED = 3;

    // Private constructor prevents instantiation
    private MyConstants() {
        // This class is non-instantiable
        throw new AssertionError();
    }
}
