/*
 * Holds the values that the rest of the app shares: puzzle state codes, shop tab and item type
 * codes, request codes for started activities, list row view types, preference and cache key
 * names, image file names and the server endpoints. Each constant is a plain number or string that
 * callers compare by value. A few fields are not final, so any code can reassign them at runtime
 * and every later reader sees the new value.
 */
package com.renrimex;

public class Constants {
    /**
     * The leaderboard indexes best times by dimension minus 3, so 0 lies outside the range of
     * dimensions that code uses.
     */
    public static final int LAST_DIMENSION_PLAYED_UNAVAILABLE=0;
    public static final int LAST_DIMENSION_PLAYED_DEFAULT=4;//the default dimension played is 4X4

    /**
     * The five states are distinct ints from 4 to 8 and are compared by value.
     */
    public static final int PUZZLE_STATE_NONE=4;
    public static final int PUZZLE_STATE_LOCKED =5;
    public static final int PUZZLE_STATE_PAUSED =6;
    public static final int PUZZLE_STATE_SOLVED =7;
    public static final int PUZZLE_STATE_UNLOCKED =8;

    /**
     * Not final, so any class can move this index at runtime.
     */
    public static int FIRST_LOCKED_PUZZLE_INDEX=0;

    public static final String CACHED_ALL_CATEGORIES_XML ="categories_xml";
    public static final String CACHED_CATEGORY_XML ="puzzle_xml";


    public final long MAX_ACTIVITY_TRANSITION_TIME_MS = 1000;
    public static final int HOUR_IN_SECONDS = 3600;
    public static final int TICK_IN_MILLISEC = 1000;

    public static final int APP_MODE_MASTER=0;
    public static final int APP_MODE_HEFT=1;

    public static final String XML_URL="https://puzzle-server.example/Puzzles/getAllPuzzles.php?version=1.0&platform=androidjigsaw";
    /**
     * The category id is appended directly after this prefix, with no separator added.
     */
    public static final String XML_CATEGORY_PREFIX="https://puzzle-server.example/Puzzles/getAllCategories.php?id=";


    public static final int PUZZLES_SHOP_TAB = 0;
    public static final int HINTS_SHOP_TAB = 1;

    /**
     * Five distinct type codes, 0 to 4, that shop code can switch on.
     */
    public static final int SHOP_ITEM_TYPE_CATEGORY_PACK = 0;
    public static final int SHOP_ITEM_TYPE_HINTS_PACK=1;
    public static final int SHOP_ITEM_TYPE_REMOVE_ADS=2;
    public static final int SHOP_ITEM_TYPE_RESTORE_PURCHASES=3;
    public static final int SHOP_ITEM_TYPE_WATCH_VIDEO =4;

    public static final String SHARED_PREFS_NAME="shared_prefs";

    /**
     * Two distinct codes that tell a puzzle screen whether to restart or resume.
     */
    public final static int RESTART_PUZZLE_MODE=100;
    public final static int RESUME_PUZZLE_MODE=101;

    public static final int START_SHARE_INTENT=300;
    public static final int START_CROP_INTENT=301;
    /**
     * Intent action string used to request an image crop.
     */
    public static final String CROP_INTENT="com.android.camera.action.CROP";

    public static final String SHARED_IMAGE_NAME="sharable_puzzle.png";
    public static final String SAVED_IMAGE_NAME="saved_puzzle.png";
    public static final int ORIGINAL_SHARABLE_IMAGE_DIM=1200;

    /**
     * Row view types 0 to 4, distinct so an adapter can return them as view types.
     */
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_PUZZLE = 1;
    public static final int TYPE_NATIVE_AD = 2;
    public static final int TYPE_WEBELINX_AD = 3;
    public static final int TYPE_MASTER_APP_AD=4;

    public static final String LOG_TAG = "puzzle_logic";//to log
    /**
     * Not final, like MAX_DIMENSION and WATCH_VIDEO_REWARD_HINTS below, so these can be reassigned
     * at runtime.
     */
    public static int NATIVE_ADS_ROWS_SKIPPER =3;

    public static final int START_PUZZLE_SOLVE_ACT_RESULT =11;
    public static final int START_PAUSED_ACT_RESULT =10;
    public static final String QUIT_FROM_PAUSE_ACTIVITY = "quit_from_pause";

    public  static final int START_PUZZLE_GAME =11;
    public  static int MAX_DIMENSION=12;
    public static int WATCH_VIDEO_REWARD_HINTS =5;

}
