/*
 * Connects the Qt game to Google Play Games: it signs the player in, either interactively through
 * logIn and onActivityResult or silently. It also shows leaderboard and achievement screens,
 * submits scores and unlocks, and stores named cloud-save snapshots. All state is static and
 * depends on MyQtActivity.m_instance, which must exist before any method runs. Sign-in outcomes
 * flow into onConnected or onDisconnected, which on the UI thread fill or clear the per-account
 * clients and set the Qt property isLoggedToGS. The cloud-save methods need the mSnapshotsClient
 * that onConnected builds, and they report results to native code through setPushSaveReady and
 * setFetchSaveReady.
 */
package org.qtproject.qt5.android.bindings;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.renvivia.connectbubbles.R;

import java.io.IOException;
import java.util.Calendar;

// (Leaderboards, Achievements, CloudSave)
public class MyGooglePlayGameServices { 

    // Google Play Game Services related variables
    private static final int RC_LEADERBOARD_UI = 9004;  // request code for the leaderboard UI
    /**
     * Used only to launch the achievements screen; onActivityResult reacts to RC_SIGN_IN alone, so
     * results returned under this code or RC_LEADERBOARD_UI are ignored.
     */
    private static final int RC_UNUSED = 5001;  // arbitrary request code for the UIs
    /**
     * onActivityResult matches this code to recognise the result of the sign-in screen started by
     * logIn.
     */
    private static final int RC_SIGN_IN = 9001;  //request code for google sign in
    
    // singleton instance
    public static MyGooglePlayGameServices m_instance = null;

    // singleton method
    public static void initGooglePlayGameServices(){
        if (m_instance == null) {
            // The instance has no state because all fields are static. It marks that the services
            // were set up, which MyQtActivity checks before handing on results and the stop.
            m_instance = new MyGooglePlayGameServices();
        }
        
    }

    /**
     * Per-account clients built in onConnected and reset to null in onDisconnected, both on the UI
     * thread; they stay null until a sign-in has completed.
     */
    public static AchievementsClient mAchievementsClient;
    public static LeaderboardsClient mLeaderboardsClient;
    public static EventsClient mEventsClient;
    public static PlayersClient mPlayersClient;

    // Client used to sign in with Google APIs
    public static GoogleSignInClient mGoogleSignInClient;

    
    // variablos del Google Player
public static boolean doCloudSave = true;
    // For cloud save
    public static SnapshotsClient mSnapshotsClient;
    
    // Auxiliar for a cascading fetchSave storage on LogIn()
    public static boolean doFetchSaveAtConnect;
    /**
     * When doFetchSaveAtConnect is set before a sign-in, onConnected fetches the snapshot with
     * this name once and then clears the flag, so later reconnects do not fetch again.
     */
    public static String fetchKeyAtConnect = "globalJSON";   
    
    /**
     * Starts the interactive sign-in; the outcome does not come back from this call but later
     * through onActivityResult, which MyQtActivity must forward.
     */
    public static void logIn() { // Sign in the current user (return to the result callback). 

        Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "logIn(): connecting" );
        if( m_instance == null ){
            initGooglePlayGameServices();

        }
                
        // The client is rebuilt on every call so it follows the current doCloudSave: with cloud
        // saving on, the Drive app-folder scope that snapshot access needs is requested as well.
        if(doCloudSave){
            mGoogleSignInClient = GoogleSignIn.getClient( MyQtActivity.m_instance,
                new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).requestScopes(Drive.SCOPE_APPFOLDER).build() );
        } else {

            mGoogleSignInClient = GoogleSignIn.getClient( MyQtActivity.m_instance,
                new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).build() );
    
        }
        
        // The sign-in screen is launched on the UI thread under RC_SIGN_IN, so its result reaches
        // onActivityResult under that code.
        MyQtActivity.m_instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                MyQtActivity.m_instance.startActivityForResult( mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN );
            } // end run
        } ); //end runOnUIThread

    } // end logIn

    
    
    /**
     * Signs the player out; once the sign-out task finishes, onDisconnected runs whether or not it
     * succeeded, so the Qt side ends up marked as logged out.
     */
    public static void logOut() {
        Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "logOut()" );

        // With no cached account, isLoggedToGS is set to false straight away, and the sign-out
        // below still runs.
        if( !isLoggedIn() ){
            MyQtActivity.m_instance.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    MyQtActivity.setAppProperty_Bool( "isLoggedToGS", false );
                    Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "isLoggedIn() called, but was not signed in! Setting isLoggedToGS to FALSE." );
                }
            } );
        }
        
        // mGoogleSignInClient is only set by logIn or signInSilently; any exception raised while
        // starting the sign-out, for example when neither has run yet, is only logged, and
        // onDisconnected is not called.
        try{
            mGoogleSignInClient.signOut()
                .addOnCompleteListener( MyQtActivity.m_instance, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete( Task<Void> task ) {
                        boolean successful = task.isSuccessful();
                        Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "signOut(): " + ( successful ? "success" : "failed" ) );
                        
                        onDisconnected();
                        
                    }
                } ); //end OnCompleteListener

            } catch( Exception e ){
                Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", " FAILURE to logOut" );
            }
        
    } // end logOut

    
    /**
     * True when Google Sign-In holds a cached account for this app; the score, achievement and
     * leaderboard calls check this before building their client from that same account.
     */
    public static boolean isLoggedIn( ) {
        return GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) != null;
    }
    
    
    /**Trata de loguearse silenciosamente, o sea sin mostrar ningun popup */
    public static void signInSilently() {
        // Builds the client with the same options as logIn, so the silent attempt asks for the
        // same scopes the interactive one would.
        Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - signInSilently()");
        if( m_instance == null ){
            initGooglePlayGameServices();

        }
        if(doCloudSave){
            mGoogleSignInClient = GoogleSignIn.getClient( MyQtActivity.m_instance,
                new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).requestScopes(Drive.SCOPE_APPFOLDER).build() );
        } else {

            mGoogleSignInClient = GoogleSignIn.getClient( MyQtActivity.m_instance,
                new GoogleSignInOptions.Builder( GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN ).build() );
    
        }

        // Success passes the account to onConnected and any failure goes to onDisconnected, so
        // isLoggedToGS reflects the outcome either way.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(MyQtActivity.m_instance, new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(Task<GoogleSignInAccount> task) {                
                if (task.isSuccessful()) {
                    Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - signInSilently(): success");
                    onConnected( task.getResult() );
                } else {
                    Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - signInSilently(): failure", task.getException());
                    onDisconnected();
                }
            }
        });
    } // end signInSilently
    


    /**
     * Only logs; the clients and the sign-in state are kept across a stop.
     */
    public static void onStop() {
        Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "onStop(): disconnecting" );
    } // end onStop


    /**
     * Handles only RC_SIGN_IN: a returned account goes to onConnected, while an ApiException
     * clears the session through onDisconnected and then shows a message in an OK dialog.
     */
    public static void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        if( requestCode == RC_SIGN_IN ){
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent( intent );

            try{
                GoogleSignInAccount account = task.getResult( ApiException.class );
                onConnected( account );
            } catch( ApiException apiException ){
                onDisconnected();
                MyQtActivity.m_instance.runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        String message = apiException.getMessage();

                        // Missing or short messages are replaced by the signin_other_error string:
                        // a message of 8 characters fails the length-10 test and is swapped, while
                        // one of 40 characters is shown as is.
                        if( message == null || message.isEmpty() || message.length() < 10 ){
                            message = MyQtActivity.m_instance.getString( R.string.signin_other_error );
                        }

                        MyQtActivity.setShowOkDialogFor( "Connect Bubbles", message, MyQtActivity.m_instance.getResources().getString( android.R.string.ok ) );
                    }
                } );
            }
        } // end if
    } // end onActivityResult


    /**
     * Does nothing when signed out; the client is built from the cached account on each call, so
     * it does not depend on the static clients. No listener is attached, so the outcome is not
     * reported.
     */
    public static void submitScore( String leaderboardId, int score ) {
        if( isLoggedIn() ){
            // submit the new score to the leaderboard in the client library
            Games.getLeaderboardsClient( MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) )
                .submitScore( leaderboardId, score );
        }
    } // end submitScore


    /**
     * Follows the same pattern as submitScore: it is skipped when signed out and puts no listener
     * on the unlock task.
     */
    public static void unLockAchivement( String achievementId ) {
        if( isLoggedIn() ){
            Games.getAchievementsClient( MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) ).unlock( achievementId );
        }
    } // end unLockAchivement


    /**
     * When signed in, opens the achievements screen and sends a failure to get its intent through
     * handleException; a signed-out player instead gets the achievements_exception text in an OK
     * dialog.
     */
    public static void showAchievements() {
        if( isLoggedIn() ){
            // show list of achievements; the client is built from the cached account, as in
            // unLockAchivement, since mAchievementsClient is still null before onConnected has run
            Games.getAchievementsClient( MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) ).getAchievementsIntent()
                .addOnSuccessListener( new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess( Intent intent ) {
                        // Launched under RC_UNUSED, so onActivityResult ignores whatever the
                        // screen returns.
                        MyQtActivity.m_instance.startActivityForResult( intent, RC_UNUSED );
                    }
                } )
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure( Exception e ) {
                        handleException( e, MyQtActivity.m_instance.getString( R.string.achievements_exception ) );
                    }
                } );

        } else {
            MyQtActivity.m_instance.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    MyQtActivity.setShowOkDialogFor( "Connect Bubbles",
                        MyQtActivity.m_instance.getResources().getString( R.string.achievements_exception ),
                        MyQtActivity.m_instance.getResources().getString( com.fyber.fairbid.sdk.R.string.ok ) );
                }
            } );
        }
    } // end showAchievements


    /**
     * Shows one leaderboard for a non-empty id or the list of all leaderboards for an empty one;
     * signed-out players see the leaderboards_exception dialog.
     */
    public static void showLeaderboard( final String id ) {
        if( isLoggedIn() ){
            try{
                // An empty string selects the overview of all leaderboards below; any exception
                // thrown while building either request is caught by the outer catch and only
                // logged.
                if( id.length() > 0 ){
                    Games.getLeaderboardsClient( MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) )
                        .getLeaderboardIntent( id )
                        .addOnSuccessListener( new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess( Intent intent ) {
                                try{
                                    // Errors while starting the screen are only logged, unlike
                                    // failures to get the intent, which show a dialog via
                                    // handleException.
                                    MyQtActivity.m_instance.startActivityForResult( intent, RC_LEADERBOARD_UI );
                                } catch( Exception e ){
                                    Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()" );
                                }
                            }
                        } )
                        .addOnFailureListener( new OnFailureListener() {
                            @Override
                            public void onFailure( Exception e ) {
                                handleException( e, MyQtActivity.m_instance.getString( R.string.leaderboards_exception ) );
                            }
                        } );

                } else {
                    
                    Games.getLeaderboardsClient( MyQtActivity.m_instance, GoogleSignIn.getLastSignedInAccount( MyQtActivity.m_instance ) ).
                            getAllLeaderboardsIntent()
                            .addOnSuccessListener( new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess( Intent intent ) {
                                    try{
                                        MyQtActivity.m_instance.startActivityForResult( intent, RC_LEADERBOARD_UI );
                                    } catch( Exception e ){
                                        Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - FAILURE to showLeaderboard - onSuccess()" );
                                    }
                                }
                            } )
                            .addOnFailureListener( new OnFailureListener() {
                                @Override
                                public void onFailure( Exception e ) {
                                    handleException( e, MyQtActivity.m_instance.getString( R.string.leaderboards_exception ) );
                                }
                            } );


                }
            } catch( Exception e ){
                Log.d( "Connect Bubbles: Android", "MyGooglePlayGameServices - MAJOR FAILURE to showLeaderboard" );
            }
        } else {
            MyQtActivity.m_instance.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    MyQtActivity.setShowOkDialogFor( "Connect Bubbles", 
                    MyQtActivity.m_instance.getResources().getString( R.string.leaderboards_exception ),
                    MyQtActivity.m_instance.getResources().getString( com.fyber.fairbid.sdk.R.string.ok ) );
                }
            } );

        }
    }// end showLeaderboard


    /**
     * Shows details with a status code in an OK dialog on the UI thread; the status is the
     * ApiException code when there is one, otherwise 0.
     */
    private static void handleException( final Exception e, final String details ) {
        MyQtActivity.m_instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                int status = 0;
                if( e instanceof ApiException ){
                    ApiException apiException = ( ApiException ) e;

                    status = apiException.getStatusCode();

                }
                // The status_exception_error format string receives details, the status and the
                // exception itself, in that order.
                String message = MyQtActivity.m_instance.getString( R.string.status_exception_error, details, status, e );
                MyQtActivity.setShowOkDialogFor( "Connect Bubbles", message, MyQtActivity.m_instance.getResources().getString( com.fyber.fairbid.sdk.R.string.ok ) );

            }
        } );
    } // end handleException

    
    /**
     * Runs on the UI thread after any successful sign-in. Popups are attached to the activity's
     * root view, then each per-account client is built before the optional fetchSave, because
     * fetchSave reads mSnapshotsClient.
     */
    private static void onConnected( GoogleSignInAccount googleSignInAccount ) {
        MyQtActivity.m_instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "onConnected(): connected to Google APIs" );
                Games.getGamesClient( MyQtActivity.m_instance, googleSignInAccount ).setViewForPopups( MyQtActivity.m_instance.getWindow().getDecorView().getRootView() );

                mAchievementsClient = Games.getAchievementsClient( MyQtActivity.m_instance, googleSignInAccount );
                mLeaderboardsClient = Games.getLeaderboardsClient( MyQtActivity.m_instance, googleSignInAccount );
                mEventsClient = Games.getEventsClient( MyQtActivity.m_instance, googleSignInAccount );
                mPlayersClient = Games.getPlayersClient( MyQtActivity.m_instance, googleSignInAccount );
                mSnapshotsClient = Games.getSnapshotsClient( MyQtActivity.m_instance, googleSignInAccount );

                if(doFetchSaveAtConnect){
                    fetchSave(fetchKeyAtConnect);
                    doFetchSaveAtConnect = false;
                }
                
                // Set last, after the clients exist and the optional fetch has been started.
                MyQtActivity.setAppProperty_Bool( "isLoggedToGS", true );
            }
        } );


    } // end onConnected


    /**
     * Runs on the UI thread like onConnected, so the static clients are never set and cleared at
     * the same time.
     */
    private static void onDisconnected() {
        MyQtActivity.m_instance.runOnUiThread( new Runnable() {
            @Override
            public void run() {

                Log.d( "Connect Bubbles: Android-MyGooglePlayGameServices", "onDisconnected()" );
                MyQtActivity.setAppProperty_Bool( "isLoggedToGS", false );

                mAchievementsClient = null;
                mLeaderboardsClient = null;
                mEventsClient = null;
                mPlayersClient = null;
                mSnapshotsClient = null;

            }
        } );

    } // end onDisconnected

    /**
     * Implemented in native code; both report a cloud-save result keyed by snapshot name, and
     * every call to them in this class is made on the UI thread.
     */
    public static native void setFetchSaveReady(String key, String value);
    public static native void setPushSaveReady(String key, boolean good);

/**
 * Writes value as the snapshot named key, creating it if missing and resolving conflicts in favour
 * of the most recently modified copy, with progressValue and playedTimeMillis stored as metadata.
 * A failed open, a failed commit or a lost client each report false; only a successful
 * commitAndClose reports true.
 */
public static void pushSave( final String key, final String value, long progressValue, long playedTimeMillis ) {
    // With cloud saving off, the method returns without any callback.
    if (!doCloudSave) return;
    // Without a snapshots client, the call only starts logIn and returns: the value is not stored
    // and setPushSaveReady is not called, so a later push is needed once signed in.
    if (mSnapshotsClient == null) {
        logIn();
        // sign-in is asynchronous; the snapshots client is not available yet
        return;
    }
        mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
            .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {

                @Override
                public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                    if (task.isSuccessful()) {
                        Snapshot snapshot = task.getResult().getData();

                        // The string is encoded with the platform default charset, which the new
                        // String(bytes) in fetchSave also uses.
                        snapshot.getSnapshotContents().writeBytes(value.getBytes());
                        // The progress value set here is what the HIGHEST_PROGRESS policy in
                        // fetchSave compares when copies conflict; the description stamps the
                        // current time.
                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setProgressValue(progressValue)
                            .setPlayedTimeMillis(playedTimeMillis)
                            .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                            .build() ;

                        // The client is checked again because onDisconnected may have cleared it
                        // while the open was in flight; in that case the push reports false.
                        if (mSnapshotsClient != null) {
                        mSnapshotsClient.commitAndClose(snapshot, metadataChange).addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(Task<SnapshotMetadata> task) {
                            if (task.isSuccessful()) {
                                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","pushSave-Completed_SUCCESS()");
                                MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        setPushSaveReady(key, true); // pasale el valor.
                                    }
                                    });
                            } else {
                                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","pushSave-Completed_FAIL()");
                                    MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                                        @Override
                                        public void run(){
                                        setPushSaveReady(key, false); // pasale el valor.
                                        
                                        }
                                        });
                            }
                            }
                        });
                    } else {
                            Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","pushSave-Completed_FAIL()");
                                MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        setPushSaveReady(key, false); // pasale el valor.
                                    }
                                    });
                    }

                    } else {
                        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                setPushSaveReady(key, false); // pasale el valor.
                            }
                            });
                }
                }
            });
} // end pushSave


/**
 * Reads the snapshot named key and passes its content to setFetchSaveReady as a string; the
 * snapshot is created if missing, and a conflict keeps the copy with the highest progress value.
 */
public static void fetchSave(final String key) {
    if (!doCloudSave) return;
    // mSnapshotsClient must already be set; onConnected calls this only after filling it.
    mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_HIGHEST_PROGRESS)
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","Error while opening { Snapshot: " + key + ","+" error: " + e + " }");
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
            // If opening failed, getResult throws here, the continued task fails, and the
            // completion listener below only logs it, so setFetchSaveReady is not called for a
            // failed open.
            Snapshot snapshot = task.getResult().getData();

            // Opening the snapshot was a success and any conflicts have been resolved.
            try {
                // Extract the raw data from the snapshot.
                return snapshot.getSnapshotContents().readFully();
            } catch (IOException ex) {
                // A read error reports an empty string to native code and returns null, which the
                // completion listener then skips so that no second report is made.
                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","Error while reading Snapshot.", ex);
                        MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                            @Override
                            public void run(){
                                setFetchSaveReady(key, ""); // pasale el valor.
                                        }
                                    });
                        Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","fetchSave-Completed_FAIL()");
            }

            return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                        try { 
                                // read the result here so a failed or empty read is caught below
                                final byte[] bytes = task.getResult();
                                // null means the IOException branch above has already reported an
                                // empty value.
                                if (bytes == null) {
                                    return;
                                }
                                MyQtActivity.m_instance.runOnUiThread(new Runnable(){
                                    @Override
                                    public void run(){
                                        // Decoded with the platform default charset to match the
                                        // encoding in pushSave; a snapshot with no content arrives
                                        // as an empty string.
                                        setFetchSaveReady(key, new String(bytes)); // pasale el valor.
                                        }
                                    });
                                
                                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","fetchSave-Completed_SUCCESS()");
                        
                            } catch (Exception e){
                                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","fetchSave-Completed_FAIL()", e);
                            }
                            
                        }

                                
            });
 
} // end fetchSave

/**
 * Deletes the snapshot named key by opening it, which creates it if missing, and deleting it
 * through its metadata; the outcome is only logged, and nothing is sent back to native code.
 */
public static void deleteSave(final String key) {
    if (!doCloudSave) return;
    // When copies conflict, the longest-playtime policy decides which one is opened, and the
    // delete uses that copy's metadata.
    mSnapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_LONGEST_PLAYTIME)
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","Error while opening for deletion { Snapshot: " + key + ","+" error: " + e + " }");
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<String>>() {
            @Override
            public Task<String> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
                    Snapshot snapshot = task.getResult().getData();

                    // Opening the snapshot was a success and any conflicts have been resolved.
                    SnapshotMetadata metadata = snapshot.getMetadata();
                    try {
                        // The delete task is returned from the continuation, so the task from
                        // continueWith yields that inner task instead of waiting for it to finish.
                        return mSnapshotsClient.delete(metadata).addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task){
                                    if (!task.isSuccessful()) {
                                        Log.d("Connect Bubbles: Android-MyGooglePlayGameServices", "deleteSave " + key + " - Failed", task.getException());
                                        return;
                                    }
                                    String deletedId = task.getResult();
                                    Log.d("Connect Bubbles: Android-MyGooglePlayGameServices", "deleteSave " + key + " " + deletedId + " - Done");
                                    }
                                    });
                        
                    } catch (Exception ex) {
                        Log.d("Connect Bubbles: Android-MyGooglePlayGameServices","Error while reading Snapshot for deletion.", ex);
                    }

                    // Reached only when starting the delete threw; the exception has been logged
                    // and null is returned.
                    return null;
                    
            }
        });
 
} // end deleteSave

} // end class
