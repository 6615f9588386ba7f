/*
 * Base for the Robolectric tests. Each test starts the app through QtHost, drives the main looper
 * by hand, and reads back the calls the Qt side received and the messages logged under a tag.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.qtproject.qt5.android.host.QtHost;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Each test starts the app in a new process, as Android does; the Qt side's calls come after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MyQtActivity> app;
    protected MyQtActivity activity;

    @Before
    public void startApp() {
        app = QtHost.startApp();
        // The activity the controller built for this test; subclasses use it for shadows and
        // resources.
        activity = app.get();
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, such as runOnUiThread posts and
        // asynchronous callbacks, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs what falls due, so delayed
        // retries can be timed to the millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The calls the Qt side received through the natives, in order. */
    protected static List<String> calls() {
        // A shared list that tests clear so they can assert only the calls made after a given
        // point.
        return QtHost.calls;
    }

    protected static void assertCalled(String call) {
        assertTrue(call + " not in " + calls(), calls().contains(call));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Only message text is kept, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }
}
