package com.renrimex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the app as its host would: the stand-in servers, then the launcher activity, followed to
 * the activity that it starts.
 */
public class AppRunner {

    public static StandInServer server;

    public static void startServer() throws Exception {
        if (server == null)
            server = StandInServer.start(new File("stubs/server"));
        server.useAsProxy();
    }

    /**
     * Runs the main looper until the condition holds, while background work goes on.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Launches the app and returns the puzzle list once it shows its rows.
     */
    public static PuzzlesActivity launch() throws Exception {
        PuzzlesActivity puzzles = start();
        waitFor(() -> puzzles.customRecyclerAdapter != null && puzzles.rvContent.getChildCount() > 0);
        return puzzles;
    }

    /**
     * Launches the app and returns the puzzle list as it starts loading.
     */
    public static PuzzlesActivity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        android.app.Activity main = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(android.app.Activity.class), launcher).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PuzzlesActivity.class, next).setup().get();
    }

    /**
     * The cell of the puzzle at this index in the list's rows, once its icon has loaded.
     */
    public static View puzzleCell(PuzzlesActivity puzzles, int index) throws InterruptedException {
        int[] holders = {R.id.puzzleHolder1, R.id.puzzleHolder2, R.id.puzzleHolder3};
        int[] icons = {R.id.imgPuzzle1, R.id.imgPuzzle2, R.id.imgPuzzle3};
        waitFor(() -> puzzles.rvContent.getChildCount() > index / 3);
        View row = puzzles.rvContent.getLayoutManager().findViewByPosition(index / 3);
        ImageView icon = row.findViewById(icons[index % 3]);
        waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
        return row.findViewById(holders[index % 3]);
    }

    /**
     * Taps the puzzle in the list and returns its setup screen once the image has loaded.
     */
    public static LevelSetupActivity openPuzzle(PuzzlesActivity puzzles, int index) throws Exception {
        puzzleCell(puzzles, index).performClick();
        Intent intent = shadowOf(puzzles).getNextStartedActivity();
        LevelSetupActivity setup = Robolectric.buildActivity(LevelSetupActivity.class, intent).setup().get();
        waitFor(() -> setup.btnNewGame.isEnabled());
        return setup;
    }
}
