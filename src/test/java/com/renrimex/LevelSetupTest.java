/*
 * Robolectric tests for the setup and game screens. newGame opens a listed puzzle, lowers the size
 * from 4x4 to 3x3 and starts a game. The tests then solve the board by tapping cell centres, pause
 * and resume it while checking the clock, and spend a hint. Each helper reads the board through
 * getArrangement, and each swap is given 400 ms of looper time so its 250 ms animation finishes
 * before the board is read again.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renrimex.customComponents.PausedGameDialog;
import com.renrimex.models.SlidePuzzle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LevelSetupTest {

    PuzzlesActivity puzzles;

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        puzzles = AppRunner.launch();
    }

    /**
     * Advances the main looper's clock, which runs the game timer and the swap animations.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Opens the puzzle, picks 3x3 and starts a new game.
     */
    LevelSetupActivity newGame(int index) throws Exception {
        LevelSetupActivity setup = AppRunner.openPuzzle(puzzles, index);
        // Puzzles open at 4x4, so one press of the down button selects 3x3.
        assertEquals("4x4", setup.txtDimension.getText().toString());
        setup.findViewById(R.id.btnDimensionDown).performClick();
        setup.btnNewGame.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, UIApplication.currentChosenDimension);
        return setup;
    }

    static int[] board(SlidePuzzle puzzle) {
        String[] parts = puzzle.getArrangement().split(",");
        int[] board = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
            board[i] = Integer.parseInt(parts[i]);
        return board;
    }

    /**
     * Counts the cells that already hold their own piece.
     */
    static int placed(SlidePuzzle puzzle) {
        int placed = 0;
        int[] board = board(puzzle);
        for (int i = 0; i < board.length; i++)
            placed += board[i] == i ? 1 : 0;
        return placed;
    }

    static void tap(SlidePuzzle puzzle, int cell) {
        // Taps the centre of a cell. For example, if the board is 300 px wide, cell 5 is touched
        // at x 250, y 150.
        float side = puzzle.getWidth() / 3f;
        float x = (cell % 3 + 0.5f) * side, y = (cell / 3 + 0.5f) * side;
        // The down event must come first, because the view only handles the up event after
        // accepting a down.
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        puzzle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void gamePlayedToSolvedByTapsOpensTheSolvedScreen() throws Exception {
        LevelSetupActivity setup = newGame(0);
        SlidePuzzle puzzle = setup.slidePuzzle;
        assertFalse(puzzle.isSolved());
        // Places each cell in turn by swapping in the piece that belongs there. The inner loop
        // stops as soon as the cell is right, so every swap fixes at least one cell.
        for (int cell = 0; cell < 9; cell++) {
            int[] board = board(puzzle);
            for (int other = cell + 1; other < 9 && board[cell] != cell; other++) {
                if (board[other] == cell) {
                    tap(puzzle, cell);
                    tap(puzzle, other);
                    idleFor(400);
                }
            }
        }
        assertTrue(puzzle.isSolved());

        Intent solved = shadowOf(setup).getNextStartedActivity();
        assertEquals(PuzzleSolvedActivity.class.getName(), solved.getComponent().getClassName());
        assertEquals(setup.txtTime.getText().toString(), solved.getStringExtra("elapsedChrono"));
        assertEquals(Constants.PUZZLE_STATE_SOLVED, UIApplication.listOfPuzzles.get(0).arrayOfPuzzleStates[0]);

        View cell = AppRunner.puzzleCell(puzzles, 0);
        AppRunner.waitFor(() -> cell.findViewById(R.id.rlPuzzleStatusHolder1).getVisibility() == View.VISIBLE);
        assertEquals("3x3", ((TextView) cell.findViewById(R.id.txtLastPlayedDimension1)).getText().toString());
    }

    @Test
    public void pauseAndResumeKeepTheBoardAndTheTime() throws Exception {
        LevelSetupActivity setup = newGame(1);
        idleFor(3500);
        // After 3.5 s the clock drops the partial second and shows "00:03".
        assertEquals("00:03", setup.txtTime.getText().toString());

        setup.findViewById(R.id.btnPause).performClick();
        PausedGameDialog paused = (PausedGameDialog) ShadowDialog.getLatestDialog();
        idleFor(5000);
        // While the pause dialog is open the clock stops, so five more seconds add nothing.
        assertEquals("00:03", setup.txtTime.getText().toString());
        paused.findViewById(R.id.btnSound).performClick();
        // The first press turns sound off in the preferences, and the second turns it back on.
        assertFalse(UIApplication.prefs.getBoolean("soundOn", true));
        paused.findViewById(R.id.btnSound).performClick();
        assertTrue(UIApplication.soundOn);
        paused.findViewById(R.id.btnClose).performClick();
        idleFor(2000);
        // Three seconds before the pause plus two after it give "00:05".
        assertEquals("00:05", setup.txtTime.getText().toString());

        String board = setup.slidePuzzle.getArrangement();
        // Going back records the paused state and the time, and offers Resume.
        setup.onBackPressed();
        assertEquals(Constants.PUZZLE_STATE_PAUSED, UIApplication.listOfPuzzles.get(1).lastPlayedPuzzleGameState);
        assertEquals("Paused at 00:05", setup.txtPuzzleState.getText().toString());
        assertEquals(View.VISIBLE, setup.btnResume.getVisibility());

        setup.btnResume.performClick();
        // Resuming must restore the same arrangement and time.
        assertEquals(board, setup.slidePuzzle.getArrangement());
        assertEquals("00:05", setup.txtTime.getText().toString());
    }

    @Test
    public void hintSpendsOneAndPlacesAPiece() throws Exception {
        LevelSetupActivity setup = newGame(2);
        int hints = UIApplication.numOfHints;
        int placedBefore = placed(setup.slidePuzzle);
        setup.btnHint.performClick();
        idleFor(400);
        // A hint swaps a piece into its own cell, so the count of placed pieces rises.
        assertTrue(placed(setup.slidePuzzle) > placedBefore);
        assertEquals(hints - 1, UIApplication.prefs.getInt("numOfHints", -1));

        // With no hints left, pressing the hint button only shows a toast.
        UIApplication.numOfHints = 0;
        setup.btnHint.performClick();
        assertEquals(setup.getString(R.string.noHintsLeft), ShadowToast.getTextOfLatestToast());
    }
}
