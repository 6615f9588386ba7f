/* Stand-in for Play Games' PlayersClient: the project calls none of its members. */
package com.google.android.gms.games;

public class PlayersClient {
    PlayersClient() {}
}
