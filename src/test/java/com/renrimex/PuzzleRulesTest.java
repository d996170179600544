/*
 * Checks two model rules without the UI. A shuffled slide puzzle never starts solved and only
 * reorders its pieces. PuzzleGame keeps its state and times for each dimension across instances.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renrimex.models.PuzzleGame;
import com.renrimex.models.SlidePuzzle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class PuzzleRulesTest {

    @Test
    public void aShuffleIsNeverSolvedAndKeepsEveryPiece() {
        // A fixed seed makes the 300 shuffles the same on every run, so a failure can be replayed.
        Random random = new Random(1);
        for (int i = 0; i < 300; i++) {
            int[] order = SlidePuzzle.shuffledOrder(4, random);
            assertFalse(SlidePuzzle.isSolved(order));
            // The test takes a sorted shuffle being solved as proof that the shuffle lost or
            // changed no piece.
            int[] sorted = order.clone();
            Arrays.sort(sorted);
            assertTrue(SlidePuzzle.isSolved(sorted));
        }
    }

    @Test
    public void savedStateIsReadBackAndASlowerTimeKeepsTheBest() {
        PuzzleGame game = new PuzzleGame(0, "Test puzzle", "icon", "image");
        game.savePuzzleState(1, Constants.PUZZLE_STATE_SOLVED, 5000);
        // A slower solve at dimension 1 replaces the last time but not the best: the best stays
        // 5000 and the last becomes 7000.
        game.savePuzzleState(1, Constants.PUZZLE_STATE_SOLVED, 7000);
        game.savePuzzleState(2, Constants.PUZZLE_STATE_PAUSED, 3000);

        PuzzleGame read = new PuzzleGame(0, "Test puzzle", "icon", "image");
        assertEquals(2, read.lastPlayedDimension);
        assertEquals(Constants.PUZZLE_STATE_PAUSED, read.lastPlayedPuzzleGameState);
        assertEquals(Constants.PUZZLE_STATE_SOLVED, read.arrayOfPuzzleStates[1]);
        assertEquals(5000, read.arrayOfBestPuzzlePlayedTimesInMillisec[1]);
        assertEquals(7000, read.arrayOfPuzzlePlayedTimesInMillisec[1]);
        assertEquals(3000, read.arrayOfPuzzlePlayedTimesInMillisec[2]);
        // Dimension 2 was only paused, so it has no best time and keeps Long.MAX_VALUE, which any
        // real time beats.
        assertEquals(Long.MAX_VALUE, read.arrayOfBestPuzzlePlayedTimesInMillisec[2]);
    }
}
