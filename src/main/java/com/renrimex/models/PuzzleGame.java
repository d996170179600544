/*
 * Keeps one puzzle's progress across ten dimension slots and stores it as a single delimited
 * string in the app's preferences, keyed by the puzzle name. The constructor restores that string,
 * or seeds defaults and writes them at once. savePuzzleState updates one slot and rewrites the
 * whole string. The static unlockPuzzle rewrites the stored initial state and updates the
 * in-memory puzzle located through getPuzzleIdByName. It then notifies the shared static listener.
 */
package com.renrimex.models;

import com.renrimex.Constants;
import com.renrimex.UIApplication;

public class PuzzleGame {
    public String name;
    public int puzzleID;
    public String icon;
    public String image;

    public int initialPuzzleState;
    public int lastPlayedPuzzleGameState;
    public int lastPlayedDimension;

    public int[] arrayOfPuzzleStates;
    public long[] arrayOfPuzzlePlayedTimesInMillisec;
    public long[] arrayOfBestPuzzlePlayedTimesInMillisec;

    public interface IOnPuzzleUnlocked {
        void onPuzzleUnlocked(int puzzleID);
    }

    /**
     * A single static listener shared by all puzzles; unlockPuzzle calls it only when the name
     * resolves to an ID.
     */
    public static IOnPuzzleUnlocked onPuzzleUnlockedListener = null;

    public PuzzleGame(int puzzleID, String name, String icon, String image) {
        this.puzzleID = puzzleID;
        this.name = name;
        this.icon = icon;
        this.image = image;

        // Each array has ten slots, one per dimension, indexed by the dimension number.
        arrayOfPuzzleStates = new int[10];
        arrayOfPuzzlePlayedTimesInMillisec = new long[10];
        arrayOfBestPuzzlePlayedTimesInMillisec = new long[10];

        String puzzleSavedState = UIApplication.prefs.getString(name, null);
        if (puzzleSavedState != null) {
            // The split yields the initial state, the last dimension, then the best-time,
            // play-time and game-state lists, matching what savePuzzleState writes.
            String[] aStates = puzzleSavedState.split("\\|");
            initialPuzzleState = Integer.parseInt(aStates[0]);
            lastPlayedDimension = Integer.parseInt(aStates[1]);

            String[] aBestPlayTimes = aStates[2].split("\\+");
            String[] aPlayTimes = aStates[3].split("\\+");

            String[] aGameStates = aStates[4].split("\\+");
            // The loop length comes from the game-state list. The trailing "+" written per value
            // yields no extra element, because split drops trailing empty strings.
            for (int i = 0; i < aGameStates.length; i++) {
                arrayOfPuzzleStates[i] = Integer.parseInt(aGameStates[i]);
                arrayOfPuzzlePlayedTimesInMillisec[i] = Long.valueOf(aPlayTimes[i]);
                arrayOfBestPuzzlePlayedTimesInMillisec[i] = Long.valueOf(aBestPlayTimes[i]);
            }

            // The current state is not stored separately; it is read back from the slot of the
            // last played dimension.
            lastPlayedPuzzleGameState = arrayOfPuzzleStates[lastPlayedDimension];
        } else {
            initialPuzzleState = 4;
            lastPlayedPuzzleGameState = 4;
            lastPlayedDimension = 0;

            for (int i = 0; i < 10; i++) {
                arrayOfPuzzleStates[i] = 4;
                arrayOfPuzzlePlayedTimesInMillisec[i] = 0;
                // Long.MAX_VALUE makes the first solved time always strictly lower, so
                // savePuzzleState records it as the best.
                arrayOfBestPuzzlePlayedTimesInMillisec[i] = Long.MAX_VALUE;
            }

            // Locking is off when the index is zero or less. For example, with an index of 3,
            // puzzle 5 starts at 5, while puzzle 2 keeps 4.
            if (Constants.FIRST_LOCKED_PUZZLE_INDEX > 0
                    && this.puzzleID >= Constants.FIRST_LOCKED_PUZZLE_INDEX
                    && initialPuzzleState == 4) {
                initialPuzzleState = 5;
            }

            // Writing the defaults at once means the next construction for this name takes the
            // restore branch.
            savePuzzleState(lastPlayedDimension, lastPlayedPuzzleGameState, arrayOfPuzzlePlayedTimesInMillisec[lastPlayedDimension]);
        }
    }

    public static void unlockPuzzle(String puzzleName) {
        String puzzleSavedState = UIApplication.prefs.getString(puzzleName, null);
        if (puzzleSavedState != null) {
            String[] aStates = puzzleSavedState.split("\\|");
            // Only the first field is replaced; dimension, times and game states are written back
            // unchanged.
            aStates[0] = "8";

            String[] aBestPlayTimes = aStates[2].split("\\+");
            String[] aPlayTimes = aStates[3].split("\\+");

            String[] aGameStates = aStates[4].split("\\+");

            StringBuilder puzzleState = new StringBuilder();
            for (int i = 0; i < aStates.length; i++) {
                puzzleState.append(aStates[i]);
                puzzleState.append("|");
            }
            UIApplication.editor.putString(puzzleName, puzzleState.toString());
            UIApplication.editor.apply();
        }

        // Runs even when nothing was stored, so the in-memory puzzle and the listener are still
        // updated if the name is found.
        int puzzleIDToUnlock = getPuzzleIdByName(puzzleName);
        if (puzzleIDToUnlock < 0)
            return;

        if (UIApplication.listOfPuzzles != null && UIApplication.listOfPuzzles.size() > 0)
            UIApplication.listOfPuzzles.get(getPuzzleIdByName(puzzleName)).initialPuzzleState = 8;

        if (onPuzzleUnlockedListener != null)
            onPuzzleUnlockedListener.onPuzzleUnlocked(puzzleIDToUnlock);
    }

    /**
     * Scans type-1 items, follows each indexInOriginList into listOfPuzzles, and compares names
     * ignoring case. It returns the first match's puzzleID, or -1 when nothing matches or
     * listOfItems is null.
     */
    static int getPuzzleIdByName(String sPuzzleName) {
        int puzzleIDToUnlock = -1;
        if (UIApplication.listOfItems != null) {
            for (int idx = 0; idx < UIApplication.listOfItems.size(); idx++) {
                Item item = UIApplication.listOfItems.get(idx);
                if (item != null && item.itemType == 1)
                    if (UIApplication.listOfPuzzles != null && UIApplication.listOfPuzzles.get(item.indexInOriginList) != null)
                        if (UIApplication.listOfPuzzles.get(item.indexInOriginList).name.equalsIgnoreCase(sPuzzleName)) {
                            puzzleIDToUnlock = UIApplication.listOfPuzzles.get(item.indexInOriginList).puzzleID;
                            break;
                        }
            }
        }
        return puzzleIDToUnlock;
    }

    /**
     * The dimension must be within 0 to 9, since it indexes the ten-slot arrays directly.
     */
    public void savePuzzleState(int dimension, int gameState, long playTimeInMilliseconds) {
        lastPlayedDimension = dimension;
        lastPlayedPuzzleGameState = gameState;

        arrayOfPuzzleStates[lastPlayedDimension] = gameState;

        // The best time changes only for a solved state with a strictly lower time. The play time
        // is always overwritten.
        if (gameState == Constants.PUZZLE_STATE_SOLVED
                && playTimeInMilliseconds < arrayOfBestPuzzlePlayedTimesInMillisec[lastPlayedDimension])
            arrayOfBestPuzzlePlayedTimesInMillisec[lastPlayedDimension] = playTimeInMilliseconds;

        arrayOfPuzzlePlayedTimesInMillisec[lastPlayedDimension] = playTimeInMilliseconds;

        // Stored as "initialState|dimension|bestTimes+...|playTimes+...|gameStates+..."
        StringBuilder state = new StringBuilder();
        state.append(initialPuzzleState);
        state.append("|");
        state.append(lastPlayedDimension);

        // Each list begins with its own "|" separator, so appending the three in order completes
        // the five-field layout.
        String sBestPlayTimes = "|";
        String sPlayTimes = "|";
        String sGameStates = "|";
        for (int i = 0; i < arrayOfBestPuzzlePlayedTimesInMillisec.length; i++) {
            sBestPlayTimes += arrayOfBestPuzzlePlayedTimesInMillisec[i] + "+";
            sPlayTimes += arrayOfPuzzlePlayedTimesInMillisec[i] + "+";
            sGameStates += arrayOfPuzzleStates[i] + "+";
        }

        state.append(sBestPlayTimes);

        state.append(sPlayTimes);

        state.append(sGameStates);

        // Overwrites the entry under the puzzle name, so puzzles sharing a name share one stored
        // entry.
        UIApplication.editor.putString(name, state.toString());
        UIApplication.editor.apply();
    }

}
