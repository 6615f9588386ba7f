/* Stand-in for Play Games' SnapshotMetadataChange; the stand-in keeps only a save's contents. */
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public static final class Builder {
        public Builder setProgressValue(long progressValue) {
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
