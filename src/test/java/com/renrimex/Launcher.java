/*
 * Runs as a test to boot the app against the local server. It prints the app name, the number of
 * list rows, and the puzzle names three to a line, marking locked ones, then stops the server.
 */
package com.renrimex;

import com.renrimex.models.PuzzleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from its launcher and prints the puzzle list.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppRunner.startServer();
        PuzzlesActivity puzzles = AppRunner.launch();
        System.out.println(puzzles.getString(R.string.app_name) + " - " + puzzles.rvContent.getAdapter().getItemCount() + " rows:");
        StringBuilder row = new StringBuilder();
        for (int i = 0; i < UIApplication.listOfPuzzles.size(); i++) {
            PuzzleGame puzzle = UIApplication.listOfPuzzles.get(i);
            // Names are joined with " | ", and each new row is indented.
            row.append(i % 3 == 0 ? "  " : " | ").append(puzzle.name)
                    .append(puzzle.initialPuzzleState == Constants.PUZZLE_STATE_LOCKED ? " (locked)" : "");
            // A line is printed once its third name has been added.
            if (i % 3 == 2) {
                System.out.println(row);
                row.setLength(0);
            }
        }
        AppRunner.server.stop();
    }
}
