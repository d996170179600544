/*
 * Robolectric tests for the leaderboard's name prompt and its local-user row. Setup launches the
 * app and records the first puzzle as solved at dimension 3 in 95500 ms. The first test walks
 * through cancelling the prompt, a blank name, a valid name and a rename. The second feeds score
 * lists to onGetScoreFinish directly.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellavia.models.WBGCUser;
import com.renrimex.customComponents.ChangeNameDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        AppRunner.launch();
        UIApplication.currentSelectedPuzzle = UIApplication.listOfPuzzles.get(0);
        UIApplication.currentChosenDimension = 3;
        // 95500 ms is 95 whole seconds, which the board shows as "01:35".
        UIApplication.currentSelectedPuzzle.savePuzzleState(0, Constants.PUZZLE_STATE_SOLVED, 95500);
    }

    static ChangeNameDialog nameDialog(LeaderboardActivity leaderboard) throws InterruptedException {
        // The dialog appears after the activity has started, so the helper waits until it is
        // showing.
        AppRunner.waitFor(() -> leaderboard.changeNameDialog != null && leaderboard.changeNameDialog.isShowing());
        return leaderboard.changeNameDialog;
    }

    static void enterName(ChangeNameDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.edtUserName)).setText(name);
        dialog.findViewById(R.id.btnOk).performClick();
    }

    static String localUser(LeaderboardActivity leaderboard, int field) {
        RelativeLayout holder = leaderboard.findViewById(R.id.rlLocalUserHolder);
        // The local user's row is read from the last child added to the holder.
        return ((TextView) holder.getChildAt(holder.getChildCount() - 1).findViewById(field)).getText().toString();
    }

    @Test
    public void firstVisitAsksForANameThenShowsTheBoard() throws Exception {
        LeaderboardActivity cancelled = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // Cancelling the first-visit prompt leaves no name, so the leaderboard closes.
        nameDialog(cancelled).findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());

        LeaderboardActivity leaderboard = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        ChangeNameDialog dialog = nameDialog(leaderboard);
        // A name of only spaces is rejected with a toast, and the dialog stays open.
        enterName(dialog, "  ");
        assertEquals(leaderboard.getString(R.string.changeNameEmpty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        enterName(dialog, "Ann");
        View holder = leaderboard.findViewById(R.id.rlLocalUserHolder);
        AppRunner.waitFor(() -> holder.getVisibility() == View.VISIBLE);
        // The chosen name is stored under "registerUser", and the board then lists only this user.
        assertEquals("Ann", UIApplication.prefs.getString("registerUser", null));
        assertEquals("1", localUser(leaderboard, R.id.txtUserPosition));
        assertEquals("Ann", localUser(leaderboard, R.id.txtUserName));
        assertEquals("01:35", localUser(leaderboard, R.id.txtUserBestTime));
        assertEquals(1, leaderboard.rvContent.getAdapter().getItemCount());

        leaderboard.findViewById(R.id.btnChangeName).performClick();
        enterName(nameDialog(leaderboard), "Bea");
        // Renaming updates the local row once the board reloads, and it still holds a single
        // entry.
        AppRunner.waitFor(() -> localUser(leaderboard, R.id.txtUserName).equals("Bea"));
        assertEquals(1, leaderboard.rvContent.getAdapter().getItemCount());
    }

    @Test
    public void boardWithoutTheLocalUserFirstHidesTheLocalRow() {
        LeaderboardActivity leaderboard = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        View holder = leaderboard.findViewById(R.id.rlLocalUserHolder);
        WBGCUser other = new WBGCUser("1", "Bea", "99999905", false);
        // A list whose entries are all built with false keeps the local row hidden. Adding an
        // entry built with true shows the row, and dropping it hides the row again.
        leaderboard.onGetScoreFinish(true, new ArrayList<>(List.of(other)));
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(1, leaderboard.rvContent.getAdapter().getItemCount());

        leaderboard.onGetScoreFinish(true, new ArrayList<>(List.of(new WBGCUser("2", "Ann", "99999900", true), other)));
        assertEquals(View.VISIBLE, holder.getVisibility());
        leaderboard.onGetScoreFinish(true, new ArrayList<>(List.of(other)));
        assertEquals(View.GONE, holder.getVisibility());
    }
}
