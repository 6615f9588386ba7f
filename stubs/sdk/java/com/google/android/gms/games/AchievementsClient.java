/* Stand-in for Play Games' AchievementsClient: keeps the player's unlocked achievements. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    /**
     * Memory only and lost with the process; Play Games keeps unlocks on its servers.
     */
    private static final Set<String> unlocked = new HashSet<>();
    private final String player;

    AchievementsClient(String player) {
        this.player = player;
    }

    public void unlock(String achievementId) {
        if (unlocked.add(player + "/" + achievementId)) Log.d(Games.TAG, "unlocked " + achievementId);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }
}
