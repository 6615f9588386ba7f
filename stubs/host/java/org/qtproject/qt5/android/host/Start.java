/*
 * The start: `mvn -q test -Dtest=Start` (plain `mvn test` skips it). Android's part is played by
 * Robolectric, which starts MyQtActivity; the Qt game's part is its start-up calls to the static
 * entry points. Each call that comes back through the natives is printed as one line.
 */
package org.qtproject.qt5.android.host;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.android.billingclient.api.PlayStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.bindings.MyAnalytics;
import org.qtproject.qt5.android.bindings.MyFyber;
import org.qtproject.qt5.android.bindings.MyGoogleInApp;
import org.qtproject.qt5.android.bindings.MyGooglePlayGameServices;
import org.qtproject.qt5.android.bindings.MyQtActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        QtHost.startApp();
        // The store's listing, as its console would hold it.
        PlayStore.list("gold_100", "EUR 0.99");
        PlayStore.list("noads", "EUR 2.99");

        MyQtActivity.checkCapabilities();
        MyQtActivity.computeInsets();
        MyQtActivity.checkInternetConnection();
        MyAnalytics.initAnalytics();
        MyAnalytics.fetchRemoteConfig();
        MyGoogleInApp.initGoogleInApp();
        MyGoogleInApp.requestInAppInfo("gold_100;noads");
        MyGooglePlayGameServices.signInSilently();
        MyFyber.initAds();
        shadowOf(Looper.getMainLooper()).idle();

        // The user answers the consent form.
        AlertDialog consentForm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("(the user consents to personalised ads)");
        consentForm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
