/*
 * Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), written from the
 * project's callers. The sign-in screen is an intent the activity starts for a result; the
 * result intent names the chosen account in the extra EXTRA_ACCOUNT_NAME, and one without it
 * means the user cancelled. The account is kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    /**
     * Kept only in memory and lost with the process, where the library's last signed-in account
     * survives restarts.
     */
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(13, "the sign-in screen gave no result"));
        }
        String accountName = data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (accountName == null) {
            return Tasks.forException(new ApiException(12501, ""));
        }
        signedInAccount = new GoogleSignInAccount(accountName);
        return Tasks.forResult(signedInAccount);
    }
}
