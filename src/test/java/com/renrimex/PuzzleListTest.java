/*
 * Drives the puzzle list screen under Robolectric against the test server that setUp starts before
 * each test. It checks three things: how puzzles are laid out three to a row, which are locked,
 * and what a tap does. It also checks how the puzzle and category parsers choose between the
 * network, the XML cached in preferences and a bundled list. The tests share static state on
 * UIApplication: the puzzle list, the selected puzzle and the preference editor. So each test
 * writes what it reads, and after serverDown a test needs AppRunner.startServer to reach the
 * server again.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renrimex.models.PuzzleGame;
import com.renrimex.parsers.CategoriesParser;
import com.renrimex.parsers.PuzzlesParser;
import com.renrimex.parsers.SettingsParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PuzzleListTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    /**
     * Sets the JVM's standard HTTP and HTTPS proxy-port properties to 1, so any connection routed
     * through a proxy is sent to port 1 and fails, which the tests treat as the server being down;
     * nothing here resets them.
     */
    static void serverDown() {
        System.setProperty("http.proxyPort", "1");
        System.setProperty("https.proxyPort", "1");
    }

    @Test
    public void launcherListsThePuzzlesInRowsOfThreeWithTheirLocks() throws Exception {
        PuzzlesActivity puzzles = AppRunner.launch();

        // Nine puzzles are served three to a row, so the adapter holds 9 / 3 = 3 rows.
        assertEquals(3, puzzles.rvContent.getAdapter().getItemCount());
        assertEquals("Red circle", UIApplication.listOfPuzzles.get(0).name);
        // The cell is looked up by puzzle index; the first index past the unlocked count shows
        // imgLocked1, so it lies in the first column of its row.
        View locked = AppRunner.puzzleCell(puzzles, SettingsParser.unlockedPuzzles);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imgLocked1).getVisibility());

        // A tap on a locked puzzle only shows the locked toast and starts no screen.
        locked.performClick();
        assertEquals(puzzles.getString(R.string.puzzleLockedMessage), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(puzzles).getNextStartedActivity());

        // Puzzle 1 is the second cell of the first row, so its lock icon is imgLocked2; a tap
        // opens level setup with the puzzle's name and records it as the selected puzzle.
        View open = AppRunner.puzzleCell(puzzles, 1);
        assertEquals(View.GONE, open.findViewById(R.id.imgLocked2).getVisibility());
        open.performClick();
        Intent setup = shadowOf(puzzles).getNextStartedActivity();
        assertEquals(LevelSetupActivity.class.getName(), setup.getComponent().getClassName());
        assertEquals("Purple square", setup.getStringExtra("puzzleName"));
        assertEquals(UIApplication.listOfPuzzles.get(1), UIApplication.currentSelectedPuzzle);
    }

    @Test
    public void startNeedsTheNetworkOrTheCachedList() throws Exception {
        // With the network cut and nothing cached yet, start gives up: the activity finishes after
        // a no-internet toast.
        serverDown();
        PuzzlesActivity offline = AppRunner.start();
        AppRunner.waitFor(offline::isFinishing);
        assertEquals(offline.getString(R.string.noInternetError), ShadowToast.getTextOfLatestToast());

        AppRunner.startServer();
        // One launch with the server up fills the cache that the next launch falls back on.
        AppRunner.launch();
        serverDown();
        // Clearing the in-memory list makes the next launch read the puzzles again, now only from
        // the cache.
        UIApplication.listOfPuzzles = null;

        AppRunner.launch();
        assertEquals(9, UIApplication.listOfPuzzles.size());
    }

    @Test
    public void aLastRowHoldsThePuzzlesPastTheRowsOfThree() throws Exception {
        // Ten puzzles named P1 to P10 go straight into the cache for category 7, which is read
        // before the network, so the server's nine are not used.
        StringBuilder xml = new StringBuilder("<category>");
        for (int i = 1; i <= 10; i++)
            xml.append("<puzzle a=\"http://puzzles-api.example/Puzzles/images/puzzle1.png\" b=\"\" c=\"P").append(i).append("\"/>");
        UIApplication.editor.putString("7_puzzle_xml", xml.append("</category>").toString()).commit();
        PuzzlesActivity puzzles = AppRunner.launch();

        // Ten puzzles make three full rows of three and a fourth row holding only P10, index 9.
        assertEquals(4, puzzles.rvContent.getAdapter().getItemCount());
        // RecyclerView lays out only rows in view, so the last row is scrolled in before its cell
        // is looked up.
        puzzles.rvContent.scrollToPosition(3);
        View last = AppRunner.puzzleCell(puzzles, 9);
        last.performClick();
        assertEquals(puzzles.getString(R.string.puzzleLockedMessage), ShadowToast.getTextOfLatestToast());
        // The empty second and third places of the short row are INVISIBLE rather than GONE, so
        // they keep their space and P10 stays in the first column.
        View row = (View) last.getParent();
        assertEquals(View.INVISIBLE, row.findViewById(R.id.puzzleHolder2).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.puzzleHolder3).getVisibility());
    }

    @Test
    public void backOnTheListLeavesTheApp() throws Exception {
        PuzzlesActivity puzzles = AppRunner.launch();
        puzzles.onBackPressed();
        assertTrue(puzzles.isFinishing());
    }

    @Test
    public void puzzlesFromUnlockedPuzzlesOnStayLockedUntilUnlocked() throws Exception {
        PuzzlesActivity puzzles = AppRunner.launch();
        // Puzzle 6 is the first cell of the third row, layout position 2 (6 / 3), hence
        // imgLocked1.
        View locked = AppRunner.puzzleCell(puzzles, 6).findViewById(R.id.imgLocked1);
        assertEquals(View.VISIBLE, locked.getVisibility());
        assertEquals(6, Constants.FIRST_LOCKED_PUZZLE_INDEX);
        // Puzzles before FIRST_LOCKED_PUZZLE_INDEX start in PUZZLE_STATE_NONE and those from it on
        // start in PUZZLE_STATE_LOCKED, so index 5 is open and index 6 is locked.
        assertEquals(Constants.PUZZLE_STATE_NONE, UIApplication.listOfPuzzles.get(5).initialPuzzleState);
        assertEquals(Constants.PUZZLE_STATE_LOCKED, UIApplication.listOfPuzzles.get(6).initialPuzzleState);

        // Unlocking by name updates the puzzle already in the list at once, but the list redraws
        // later, so the test waits for the icon to go.
        PuzzleGame.unlockPuzzle("Orange circle");
        assertEquals(Constants.PUZZLE_STATE_UNLOCKED, UIApplication.listOfPuzzles.get(6).initialPuzzleState);
        AppRunner.waitFor(() -> puzzles.rvContent.getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.imgLocked1).getVisibility() == View.GONE);
        // The unlock is stored, so a new PuzzleGame with the same index and name reads UNLOCKED
        // instead of LOCKED.
        assertEquals(Constants.PUZZLE_STATE_UNLOCKED, new PuzzleGame(6, "Orange circle", "", "").initialPuzzleState);
    }

    @Test
    public void puzzlesParserReadsTheCacheBeforeTheNetwork() throws Exception {
        AppRunner.launch();
        PuzzlesParser parser = new PuzzlesParser();
        // With no cached XML the parser fetches from the server; it returns 1 for success, not the
        // count, while the list gets all nine puzzles.
        UIApplication.editor.remove("7_puzzle_xml").commit();
        assertEquals(1, parser.parseXML("7"));
        assertEquals(9, UIApplication.listOfPuzzles.size());

        // A cached copy wins over the network: the single puzzle named Cached replaces the served
        // list.
        UIApplication.editor.putString("7_puzzle_xml", "<category><puzzle a=\"i\" b=\"m\" c=\"Cached\"/></category>").commit();
        assertEquals(1, parser.parseXML("7"));
        assertEquals("Cached", UIApplication.listOfPuzzles.get(0).name);

        UIApplication.editor.remove("7_puzzle_xml").commit();
        // With neither cache nor network the parser returns 0.
        serverDown();
        assertEquals(0, new PuzzlesParser().parseXML("7"));
    }

    @Test
    public void categoriesParserFallsBackToTheBundledList() throws Exception {
        AppRunner.launch();
        serverDown();
        // With the network cut and nothing cached, the parser falls back to the bundled list and
        // returns 2, telling that source apart; its first category is 7, Shapes.
        assertEquals(2, new CategoriesParser().parseXML(RuntimeEnvironment.getApplication()));
        assertEquals("7", UIApplication.listOfAllCategories.get(0).categoryID);
        assertEquals("Shapes", UIApplication.listOfAllCategories.get(0).name);

        // A cached categories XML is used before the bundled list and returns 1; attribute e
        // becomes the category ID, so the entry reads as 9.
        UIApplication.editor.putString(Constants.CACHED_ALL_CATEGORIES_XML,
                "<puzzles><puzzle a=\"i\" b=\"m\" c=\"Cached\" d=\"\" e=\"9\"/></puzzles>").commit();
        assertEquals(1, new CategoriesParser().parseXML(RuntimeEnvironment.getApplication()));
        assertNotNull(UIApplication.listOfAllCategories);
        assertEquals("9", UIApplication.listOfAllCategories.get(0).categoryID);
    }
}
