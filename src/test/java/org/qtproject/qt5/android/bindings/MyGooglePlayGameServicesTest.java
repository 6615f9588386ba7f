/*
 * Exercises MyGooglePlayGameServices against a sign-in screen started for a result, whose answer
 * the tests feed back through the shadow activity. Checks cover the login state reports, error
 * dialogs, and scores and unlocks logged under the Games tag. They also cover the screens started
 * with their request codes and cloud saves pushed, fetched and deleted by name.
 */
package org.qtproject.qt5.android.bindings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MyGooglePlayGameServicesTest extends AppTest {

    /**
     * Prefix of the dialog call; each assertion appends the message and the OK button text.
     */
    private static final String DIALOG = "MyQtActivity.setShowOkDialogFor(Connect Bubbles, ";

    /** logIn, then the sign-in screen's answer; no account means the user cancelled. */
    private void logIn(int resultCode, Intent result) {
        MyGooglePlayGameServices.logIn();
        // logIn must start the sign-in screen for a result, and the test then answers it as that
        // screen would.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, resultCode, result);
    }

    private void logIn() {
        // A result carrying an account name counts as a successful sign-in.
        logIn(Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "player@example.com"));
    }

    private String nextScreen(int requestCode) {
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The request code is checked before the screen's action is returned.
        assertEquals(requestCode, screen.requestCode);
        return screen.intent.getAction();
    }

    @Test
    public void signInSignOutAndSilentSignIn() {
        logIn();
        assertTrue(MyGooglePlayGameServices.isLoggedIn());
        MyGooglePlayGameServices.logOut();
        assertFalse(MyGooglePlayGameServices.isLoggedIn());
        // Signed out, the silent sign-in reports false; after logIn it reports true.
        MyGooglePlayGameServices.signInSilently();
        logIn();
        MyGooglePlayGameServices.signInSilently();
        // Trace: logIn gives true, logOut false, the silent sign-in false, logIn true and the
        // second silent sign-in true.
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(isLoggedToGS, true)", "MyQtActivity.setAppProperty_Bool(isLoggedToGS, false)",
                "MyQtActivity.setAppProperty_Bool(isLoggedToGS, false)", "MyQtActivity.setAppProperty_Bool(isLoggedToGS, true)",
                "MyQtActivity.setAppProperty_Bool(isLoggedToGS, true)"), calls());
    }

    @Test
    public void aCancelledSignInShowsTheGenericErrorAndALongMessageItself() {
        // A cancel with an empty result shows the signin_other_error text, while a missing result
        // shows its own message, which begins with 13.
        logIn(Activity.RESULT_CANCELED, new Intent());
        logIn(Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(isLoggedToGS, false)",
                DIALOG + activity.getString(com.renvivia.connectbubbles.R.string.signin_other_error) + ", OK)",
                "MyQtActivity.setAppProperty_Bool(isLoggedToGS, false)", DIALOG + "13: the sign-in screen gave no result, OK)"), calls());
    }

    @Test
    public void logOutWhileSignedOutReportsSignedOut() {
        // logOut reports false even when nobody was signed in.
        MyGooglePlayGameServices.logOut();
        assertEquals(Arrays.asList("MyQtActivity.setAppProperty_Bool(isLoggedToGS, false)"), calls());
    }

    @Test
    public void scoresUnlocksAndTheirScreens() {
        logIn();
        MyGooglePlayGameServices.submitScore("board", 120);
        // The lower second score is logged, but the best stays 120.
        MyGooglePlayGameServices.submitScore("board", 90);
        MyGooglePlayGameServices.unLockAchivement("first_win");
        assertEquals(Arrays.asList("score board 120 best 120", "score board 90 best 120", "unlocked first_win"), logs(Games.TAG));
        MyGooglePlayGameServices.showLeaderboard("board");
        assertEquals(LeaderboardsClient.ACTION_VIEW_LEADERBOARD, nextScreen(9004));
        // An empty leaderboard id opens the list of all leaderboards instead of a single one.
        MyGooglePlayGameServices.showLeaderboard("");
        assertEquals(LeaderboardsClient.ACTION_VIEW_ALL_LEADERBOARDS, nextScreen(9004));
        MyGooglePlayGameServices.showAchievements();
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, nextScreen(5001));
    }

    @Test
    public void theAchievementsScreenOpensForAnAccountCachedBeforeTheConnect() {
        // This only caches an account from the intent; no logIn runs, yet showAchievements still
        // opens the screen.
        GoogleSignIn.getSignedInAccountFromIntent(new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "player@example.com"));
        MyGooglePlayGameServices.showAchievements();
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, nextScreen(5001));
    }

    @Test
    public void signedOutGamesShowADialogAndRecordNothing() {
        MyGooglePlayGameServices.submitScore("board", 120);
        MyGooglePlayGameServices.unLockAchivement("first_win");
        MyGooglePlayGameServices.showLeaderboard("board");
        MyGooglePlayGameServices.showAchievements();
        // Nothing is recorded and no screen starts; only two dialogs follow, one with the
        // leaderboard text and one with the achievements text.
        assertEquals(Arrays.asList(), logs(Games.TAG));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(DIALOG + activity.getString(com.renvivia.connectbubbles.R.string.leaderboards_exception) + ", OK)",
                DIALOG + activity.getString(com.renvivia.connectbubbles.R.string.achievements_exception) + ", OK)"), calls());
    }

    @Test
    public void cloudSavePushFetchAndDelete() {
        logIn();
        calls().clear();
        MyGooglePlayGameServices.pushSave("globalJSON", "{\"level\":7}", 7, 60000);
        MyGooglePlayGameServices.fetchSave("globalJSON");
        // After the delete, the same name fetches an empty payload.
        MyGooglePlayGameServices.deleteSave("globalJSON");
        MyGooglePlayGameServices.fetchSave("globalJSON");
        assertEquals(Arrays.asList("MyGooglePlayGameServices.setPushSaveReady(globalJSON, true)",
                "MyGooglePlayGameServices.setFetchSaveReady(globalJSON, {\"level\":7})",
                "MyGooglePlayGameServices.setFetchSaveReady(globalJSON, )"), calls());
    }

    @Test
    public void aSaveIsFetchedAtConnectWhenAsked() {
        logIn();
        MyGooglePlayGameServices.pushSave("globalJSON", "saved", 1, 1);
        MyGooglePlayGameServices.logOut();
        // Set after logOut so that the next connect fetches.
        MyGooglePlayGameServices.doFetchSaveAtConnect = true;
        calls().clear();
        logIn();
        logIn();
        // Only the first of the two sign-ins fetches the save, and its fetch result is sent before
        // the login state.
        assertEquals(Arrays.asList("MyGooglePlayGameServices.setFetchSaveReady(globalJSON, saved)",
                "MyQtActivity.setAppProperty_Bool(isLoggedToGS, true)", "MyQtActivity.setAppProperty_Bool(isLoggedToGS, true)"), calls());
    }

    @Test
    public void pushSaveWhileSignedOutStartsASignInAndSendsNothing() {
        MyGooglePlayGameServices.pushSave("globalJSON", "lost", 1, 1);
        // Signed out, pushSave opens the sign-in screen and sends no push result.
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals(Arrays.asList(), calls());
    }
}
