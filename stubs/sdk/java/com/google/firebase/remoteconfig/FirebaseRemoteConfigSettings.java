/*
 * Stand-in for Firebase Remote Config's settings. The replacement reads its file on every fetch,
 * so the minimum fetch interval is not used.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            // Ignored here, even when negative, which the real builder rejects.
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
