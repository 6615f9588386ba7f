/* Stand-in for Play Games' LeaderboardsClient: keeps the player's best score per leaderboard. */
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient {
    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
    public static final String ACTION_VIEW_ALL_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    private static final Map<String, Long> bestScores = new HashMap<>();
    private final String player;

    LeaderboardsClient(String player) {
        this.player = player;
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the larger score, as on a higher-is-better board; Play Games can also rank a board
        // lower-is-better.
        long best = bestScores.merge(player + "/" + leaderboardId, score, Math::max);
        Log.d(Games.TAG, "score " + leaderboardId + " " + score + " best " + best);
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARD).putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ALL_LEADERBOARDS));
    }
}
