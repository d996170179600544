/*
 * Stand-in for the maker's game-center client (not served here): one row of a leaderboard.
 */
package com.ellavia.models;

public class WBGCUser {
    private final String rank;
    private final String name;
    private final String score;
    private final boolean localUser;

    public WBGCUser(String rank, String name, String score, boolean localUser) {
        this.rank = rank;
        this.name = name;
        this.score = score;
        this.localUser = localUser;
    }

    public String getRank() {
        return rank;
    }

    public String getName() {
        return name;
    }

    public String getScore() {
        return score;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
