/*
 * Stand-in for Qt 5's loader activity (org.qtproject.qt5.android.bindings.QtActivity), which
 * loads the C++ game and hands it the keys and the window. Qt is not rebuilt: this is a plain
 * Activity with the members MyQtActivity uses. What it would hand to the Qt side is logged under
 * the tag TAG; the lifecycle passes through to Activity.
 */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;

public class QtActivity extends Activity {
    public static final String TAG = "QtActivity";

    /** The system's own key handling, without Qt's. */
    public boolean super_onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /** Hands the key to the Qt side. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown " + keyCode);
        return true;
    }

    public void hideSplashScreen(int duration) {
        Log.d(TAG, "hideSplashScreen " + duration);
    }
}
