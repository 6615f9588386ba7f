/*
 * Stand-in for Play Games' SnapshotsClient (saved games): the player's snapshots are kept in
 * memory by name. With one device there are no conflicts, so the resolution policy is not used.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final int RESOLUTION_POLICY_LONGEST_PLAYTIME = 1;
    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;
    public static final int RESOLUTION_POLICY_HIGHEST_PROGRESS = 4;
    private static final Map<String, byte[]> saved = new HashMap<>();
    private final String player;

    SnapshotsClient(String player) {
        this.player = player;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        byte[] contents = saved.get(player + "/" + fileName);
        if (contents == null && !createIfNotFound) {
            return Tasks.forException(new FileNotFoundException(fileName));
        }
        Snapshot snapshot = new Snapshot(new SnapshotMetadata(fileName), contents == null ? new byte[0] : contents);
        // No conflict is ever returned and getData always holds the snapshot, where the library's
        // result can be a conflict whose data is null.
        return Tasks.forResult(new DataOrConflict<>(snapshot));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        String name = snapshot.getMetadata().getUniqueName();
        try {
            saved.put(player + "/" + name, snapshot.getSnapshotContents().readFully());
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Log.d(Games.TAG, "saved " + name);
        return Tasks.forResult(snapshot.getMetadata());
    }

    public Task<String> delete(SnapshotMetadata metadata) {
        saved.remove(player + "/" + metadata.getUniqueName());
        Log.d(Games.TAG, "deleted " + metadata.getUniqueName());
        return Tasks.forResult(metadata.getUniqueName());
    }

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
