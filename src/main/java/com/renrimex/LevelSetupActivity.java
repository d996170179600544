/*
 * Runs one puzzle from setup to play. The setup view lets the player step the board size and shows
 * that size's saved state. New Game or Resume hands the loaded image, and on resume the saved
 * arrangement, to slidePuzzle. While a game runs, a Handler-driven clock keeps
 * UIApplication.gameElispedTime current, and SlidePuzzle calls back on each move and on the solve.
 * The playing flag decides whether pausing, resuming, back and the pause dialog act on a live game
 * or only on the setup view.
 */
package com.renrimex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrimex.customComponents.PausedGameDialog;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.models.PuzzleGame;
import com.renrimex.models.SlidePuzzle;
import com.renrimex.parsers.SettingsParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The chosen puzzle: pick the dimension, start a new game or resume a paused one, and play it.
 * Leaving an unsolved game saves it paused; solving it opens PuzzleSolvedActivity.
 */
public class LevelSetupActivity extends Activity implements View.OnClickListener,
        PausedGameDialog.IOnPausedDialogChanges, SlidePuzzle.IOnPuzzleChanges {

    /**
     * Given the puzzle's ID each time a size's state is saved as paused or solved.
     */
    public interface IPuzzleStateChanged {
        void onPuzzleStateChanged(int puzzleId);
    }

    /**
     * Static and set from outside; every call site checks it for null.
     */
    public static IPuzzleStateChanged puzzleStateChanged;

    PuzzleGame puzzle;
    /**
     * Board side length; its saved data sits at slot dimension - 3 of the puzzle's arrays, so 3x3
     * is slot 0.
     */
    int dimension;
    /**
     * Set by startGame and cleared on solve or back; onPause, onResume and the pause dialog touch
     * the game only while it is true.
     */
    boolean playing;
    View rlLevelRoot, llSetup, llGame;
    TextView txtDimension, txtPuzzleState, txtTime, txtMoves, txtPuzzleSize;
    Button btnNewGame, btnResume, btnHint;
    ImageView imgPuzzle;
    SlidePuzzle slidePuzzle;
    PausedGameDialog pausedGameDialog;

    final Handler timerHandler = new Handler();
    boolean timerRunning;
    /**
     * The realtime at which the clock would read zero, so elapsed time is now minus this; resuming
     * 30000 ms of play at realtime 100000 sets it to 70000.
     */
    long timerStartedAt;
    final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            UIApplication.gameElispedTime = SystemClock.elapsedRealtime() - timerStartedAt;
            Utils.displayTimer(UIApplication.gameElispedTime, txtTime, false);
            // Waits until the next whole tick rather than a fixed step, so the display stays
            // aligned; with a 1000 ms tick and 2350 ms elapsed, the next run comes in 650 ms.
            timerHandler.postDelayed(this, Constants.TICK_IN_MILLISEC - UIApplication.gameElispedTime % Constants.TICK_IN_MILLISEC);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_setup);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Utils.darkSoftKey(this);
        puzzle = UIApplication.currentSelectedPuzzle;

        rlLevelRoot = findViewById(R.id.rlLevelRoot);
        llSetup = findViewById(R.id.llSetup);
        llGame = findViewById(R.id.llGame);
        txtDimension = findViewById(R.id.txtDimension);
        txtPuzzleState = findViewById(R.id.txtPuzzleState);
        txtTime = findViewById(R.id.txtTime);
        txtMoves = findViewById(R.id.txtMoves);
        txtPuzzleSize = findViewById(R.id.txtPuzzleSize);
        btnNewGame = findViewById(R.id.btnNewGame);
        btnResume = findViewById(R.id.btnResume);
        btnHint = findViewById(R.id.btnHint);
        imgPuzzle = findViewById(R.id.imgPuzzle);
        slidePuzzle = findViewById(R.id.slidePuzzle);
        slidePuzzle.setListener(this);
        for (int id : new int[]{R.id.btnDimensionDown, R.id.btnDimensionUp, R.id.btnNewGame, R.id.btnResume, R.id.btnHint, R.id.btnPause})
            findViewById(id).setOnClickListener(this);

        ((TextView) findViewById(R.id.txtPuzzleName)).setText(getIntent().getStringExtra("puzzleName"));
        // Settings hold colors as hex without the leading hash.
        txtTime.setTextColor(Color.parseColor("#" + SettingsParser.timeTextColor));
        txtMoves.setTextColor(Color.parseColor("#" + SettingsParser.hintTextColor));
        btnHint.setTextColor(Color.parseColor("#" + SettingsParser.hintTextColor));
        txtPuzzleSize.setTextColor(Color.parseColor("#" + SettingsParser.puzzleSizeTextColor));

        dimension = puzzle.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_NONE
                ? Constants.LAST_DIMENSION_PLAYED_DEFAULT : puzzle.lastPlayedDimension + 3;
        dimension = Math.min(dimension, Constants.MAX_DIMENSION);
        showSetup();

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The bitmap arrives asynchronously, and New Game and Resume are enabled only then,
        // because startGame builds the board from the UIApplication.currentPuzzleImage set here.
        ImageLoader.getInstance().loadImage(puzzle.image, UIApplication.targetSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                UIApplication.currentPuzzleImage = loadedImage;
                imgPuzzle.setImageBitmap(loadedImage);
                btnNewGame.setEnabled(true);
                btnResume.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDimensionDown:
                // Both size buttons keep dimension between 3 and MAX_DIMENSION, so the slot stays
                // at zero or above, and then redraw the setup view.
                if (dimension > 3)
                    dimension--;
                showSetup();
                break;
            case R.id.btnDimensionUp:
                if (dimension < Constants.MAX_DIMENSION)
                    dimension++;
                showSetup();
                break;
            case R.id.btnNewGame:
                startGame(Constants.RESTART_PUZZLE_MODE);
                break;
            case R.id.btnResume:
                startGame(Constants.RESUME_PUZZLE_MODE);
                break;
            case R.id.btnHint:
                if (UIApplication.numOfHints > 0) {
                    // A hint is charged and saved only when the board reports that it used one.
                    if (slidePuzzle.useHint()) {
                        UIApplication.numOfHints--;
                        UIApplication.editor.putInt("numOfHints", UIApplication.numOfHints).apply();
                        btnHint.setText(getString(R.string.hint, UIApplication.numOfHints));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.noHintsLeft), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnPause:
                stopTimer();
                // The clock stops first, and the snapshot of the root is blurred with radius 25
                // into the shared backdrop slot that ShopDialog also reads; onPausedDialogDismiss
                // restarts the clock.
                UIApplication.bluredBgdImage = Utils.blurImage(this, Utils.getBitmapFromView(rlLevelRoot), 25);
                pausedGameDialog = new PausedGameDialog(this);
                pausedGameDialog.show();
                break;
        }
    }

    /**
     * The setup screen for the chosen dimension, with its saved state.
     */
    void showSetup() {
        llGame.setVisibility(View.GONE);
        slidePuzzle.setVisibility(View.GONE);
        imgPuzzle.setVisibility(View.VISIBLE);
        llSetup.setVisibility(View.VISIBLE);
        txtDimension.setText(dimension + "x" + dimension);
        int slot = dimension - 3;
        // PAUSED shows the saved played time, SOLVED shows the best time, and any other state
        // shows nothing; Resume appears only for a paused size.
        int state = puzzle.arrayOfPuzzleStates[slot];
        if (state == Constants.PUZZLE_STATE_PAUSED)
            txtPuzzleState.setText(getString(R.string.pausedAt, Utils.formatTime(puzzle.arrayOfPuzzlePlayedTimesInMillisec[slot], false)));
        else if (state == Constants.PUZZLE_STATE_SOLVED)
            txtPuzzleState.setText(getString(R.string.bestTime, Utils.formatTime(puzzle.arrayOfBestPuzzlePlayedTimesInMillisec[slot], false)));
        else
            txtPuzzleState.setText("");
        btnResume.setVisibility(state == Constants.PUZZLE_STATE_PAUSED ? View.VISIBLE : View.GONE);
    }

    String boardKey() {
        // Preference key for this size's saved board; a puzzle named "Cat" at size 4 gives
        // "Cat_board_4".
        return puzzle.name + "_board_" + dimension;
    }

    void startGame(int mode) {
        UIApplication.currentChosenDimension = dimension;
        UIApplication.numOfMoves = 0;
        UIApplication.gameElispedTime = 0;
        // Only Resume reads the saved "moves|arrangement" string; a new game, or a resume with
        // nothing stored, starts from zero moves and zero time with a null arrangement.
        String saved = mode == Constants.RESUME_PUZZLE_MODE ? UIApplication.prefs.getString(boardKey(), null) : null;
        String arrangement = null;
        if (saved != null) {
            // The pipe is escaped because split takes a regex, so "12|rest" gives 12 moves and
            // "rest" as the arrangement; the time is not in this string but in the puzzle's
            // played-times array.
            String[] parts = saved.split("\\|");
            UIApplication.numOfMoves = Integer.parseInt(parts[0]);
            arrangement = parts[1];
            UIApplication.gameElispedTime = puzzle.arrayOfPuzzlePlayedTimesInMillisec[dimension - 3];
        }
        slidePuzzle.init(UIApplication.currentPuzzleImage, dimension, arrangement);
        playing = true;
        llSetup.setVisibility(View.GONE);
        imgPuzzle.setVisibility(View.GONE);
        llGame.setVisibility(View.VISIBLE);
        slidePuzzle.setVisibility(View.VISIBLE);
        txtPuzzleSize.setText(dimension + "x" + dimension);
        txtMoves.setText(getString(R.string.moves, UIApplication.numOfMoves));
        btnHint.setText(getString(R.string.hint, UIApplication.numOfHints));
        startTimer();
    }

    /**
     * The time runs from gameElispedTime on, shown each second, until stopTimer.
     */
    void startTimer() {
        // The base is reset only when the clock is stopped, so a repeat call keeps the running
        // time; removing pending ticks before run() keeps a single tick chain.
        if (!timerRunning)
            timerStartedAt = SystemClock.elapsedRealtime() - UIApplication.gameElispedTime;
        timerRunning = true;
        timerHandler.removeCallbacks(timerTick);
        timerTick.run();
    }

    void stopTimer() {
        // Time is captured only while running, so a second stop (the pause dialog, then onPause)
        // keeps the value instead of measuring from a stale base.
        if (timerRunning)
            UIApplication.gameElispedTime = SystemClock.elapsedRealtime() - timerStartedAt;
        timerRunning = false;
        timerHandler.removeCallbacks(timerTick);
    }

    /**
     * Keeps the unsolved game as paused, with its board, moves and time, and tells the list.
     */
    void saveGame() {
        stopTimer();
        // Stopping first makes the stored time final; the time goes to the puzzle, and the moves
        // and board go to preferences under boardKey.
        puzzle.savePuzzleState(dimension - 3, Constants.PUZZLE_STATE_PAUSED, UIApplication.gameElispedTime);
        UIApplication.editor.putString(boardKey(), UIApplication.numOfMoves + "|" + slidePuzzle.getArrangement()).apply();
        if (puzzleStateChanged != null)
            puzzleStateChanged.onPuzzleStateChanged(puzzle.puzzleID);
    }

    @Override
    public void onPieceMoved() {
        UIApplication.numOfMoves++;
        txtMoves.setText(getString(R.string.moves, UIApplication.numOfMoves));
        SoundManager.getInstance(this).playSounds(R.raw.click);
    }

    @Override
    public void onPuzzleSolved() {
        // Clearing playing before the result screen opens means the onPause that follows does not
        // save the solved board as paused.
        stopTimer();
        playing = false;
        Utils.displayTimer(UIApplication.gameElispedTime, txtTime, false);
        // The final time is drawn once more so its text can be passed on as the elapsedChrono
        // extra.
        String elapsedChrono = txtTime.getText().toString();
        puzzle.savePuzzleState(dimension - 3, Constants.PUZZLE_STATE_SOLVED, UIApplication.gameElispedTime);
        // Removing the saved board keeps Resume from bringing back a solved game; showSetup then
        // redraws the setup view behind the result screen.
        UIApplication.editor.remove(boardKey()).apply();
        if (puzzleStateChanged != null)
            puzzleStateChanged.onPuzzleStateChanged(puzzle.puzzleID);
        showSetup();
        Intent intent = new Intent(this, PuzzleSolvedActivity.class);
        intent.putExtra("elapsedChrono", elapsedChrono);
        startActivity(intent);
        Utils.startActivityAnimation(this);
    }

    @Override
    public void onPausedDialogDismiss() {
        if (playing)
            startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the app returns while the pause dialog is still up, the clock stays stopped until the
        // dialog is dismissed.
        if (playing && (pausedGameDialog == null || !pausedGameDialog.isShowing()))
            startTimer();
    }

    @Override
    public void onPause() {
        // Saves on every pause but leaves playing set, so onResume restarts the clock from the
        // saved time.
        if (playing)
            saveGame();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back during play saves and returns to the setup view instead of leaving; back from setup
        // leaves with the exit animation.
        if (playing) {
            saveGame();
            playing = false;
            showSetup();
        } else {
            super.onBackPressed();
            Utils.exitActivityAnimation(this);
        }
    }
}
