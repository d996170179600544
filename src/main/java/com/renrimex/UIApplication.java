/*
 * Sets up process-wide state when the app starts and keeps it in public static fields that other
 * classes read and write: preferences, screen-derived sizes, sound, the image loader and game
 * settings parsed from XML. onCreate runs these steps in order. Preferences are opened first
 * because the sound flag and hint count are read from them. Hint count, locked-puzzle index and
 * reward hints are copied into Constants only when the settings parse reports results. Sounds load
 * on a separate thread, and image-loader debug logging depends on the install-source check.
 */
package com.renrimex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.widget.Toast;

import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.models.Category;
import com.renrimex.models.Item;
import com.renrimex.models.PuzzleGame;
import com.renrimex.parsers.SettingsParser;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class UIApplication extends Application{

    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public static boolean lockForPuzzleSolvedAnimation = false;

    public static PuzzleGame currentSelectedPuzzle;
    public static Bitmap bluredBgdImage;
    public static Bitmap currentPuzzleImage;
    public static int currentChosenDimension = 0;
    public static String currentCategoryName;

    public static ArrayList<PuzzleGame> listOfPuzzles;
    public static ArrayList<Item> listOfItems;
    public static ArrayList<Category> listOfAllCategories;

    Handler handler = new Handler();
    Runnable runnable;
    int toastCounter = 0;

    public static ImageSize targetSize;
    public static int numOfHints = 0;
    public static int numOfMoves = 0;
    public static long gameElispedTime = 0;
    public static boolean soundOn = true;
    public static Resources res;

    public static int screenWidth;
    public static int screenHeight;
    /**
     * Default only; onCreate replaces it with a fifth of the screen width.
     */
    public static int stickeeSize = 300;
    public static int gridCellSpacing = 1;
    public static double screenInches;

    public static boolean isRewardVideoStarted = false;

    public static boolean SHOP_TAB_HINTS = true;

    @Override
    public void onCreate(){
        super.onCreate();

        Log.d(Constants.LOG_TAG, "Application -> onCreate() is called");

        prefs = getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // The float cast keeps the fraction before rounding, e.g. a width of 1082 gives 216.4,
        // rounded to 216.
        stickeeSize = Math.round((float) screenWidth/5);
        // Integer arithmetic, e.g. a width of 1080 gives 5400/115 = 46 (46.95 truncated).
        gridCellSpacing = (5*screenWidth)/115;

        screenInches = Utils.getScreenSizeInInches(getApplicationContext());

        initImageLoader(getApplicationContext());

        res = getResources();

        soundOn = prefs.getBoolean("soundOn", true);

        // Pushes the stored sound flag, default true, to the sound manager before any sound is
        // loaded or played.
        SoundManager.getInstance(this).setSoundState(soundOn);

        // A positive count means the parser found settings; zero or less leaves hints and the
        // Constants values untouched and shows a warning instead.
        int parsingResultsFound = new SettingsParser().parseXMLFromServer(getApplicationContext());
        if(parsingResultsFound > 0){
            // proceed setting settings...
            numOfHints = prefs.getInt("numOfHints", SettingsParser.startHints);

            // Only a resource value equal to YES, ignoring case, takes the first locked puzzle
            // index from the parsed settings; anything else uses 0.
            if (getString(R.string.enableInApps).equalsIgnoreCase("YES")) {
                Constants.FIRST_LOCKED_PUZZLE_INDEX = SettingsParser.unlockedPuzzles;
            } else {
                Constants.FIRST_LOCKED_PUZZLE_INDEX = 0;
            }
            Constants.NATIVE_ADS_ROWS_SKIPPER = getResources().getInteger(R.integer.nativeAdsRowsSkipper);
            Constants.WATCH_VIDEO_REWARD_HINTS = SettingsParser.bonusHints;

        } else {
            // The HTML tags are stripped to plain text by showToastMessage before display.
            showToastMessage("<big><b>Proveri settings.xml, neki podatak nije upisan kako valja...</b></big>");
        }

        // put sounds in separate thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                /***
                 * Load sounds
                 * */
                SoundManager.getInstance(UIApplication.this.getApplicationContext()).init(5);
                SoundManager.getInstance(UIApplication.this.getApplicationContext()).
                        loadSounds(R.raw.click, R.raw.collect_reward, R.raw.forward, R.raw.back,
                                R.raw.popup_in, R.raw.popup_out, R.raw.reward_ready);

            }
        }).start();


        // Screens of 6.5 inches or more allow puzzle dimensions up to 12; smaller screens cap at
        // 8.
        if(screenInches >= 6.5){
            // bump category max dimension limit
            Constants.MAX_DIMENSION = 12;
        } else {
            Constants.MAX_DIMENSION = 8;
        }

    }

    /**
     * Shows the message as a long toast now and re-posts itself on the main handler every 3
     * seconds while toastCounter is below 3.
     */
    private void showToastMessage(final String messageToShow){
    	runnable = new Runnable(){
    		public void run() {
                Spanned htmlAsSpanned;

                // The flags overload exists from API 24; older versions fall back to the
                // single-argument call.
                if(Build.VERSION.SDK_INT >= 24) {
                    // for API 24+ use:
                    htmlAsSpanned = Html.fromHtml(messageToShow, 0);
                } else {
                    // or DEPRECATED method for older APIs:
                    htmlAsSpanned = Html.fromHtml(messageToShow);
                }

            	Toast t = Toast.makeText(getApplicationContext(), htmlAsSpanned.toString(), Toast.LENGTH_LONG);
            	t.show();
            	// Trace: counter 0, 1 and 2 each post another run and increment, and at 3 nothing
            	// is posted, so four toasts appear in total.
            	if(toastCounter < 3){
            		toastCounter++;
					handler.postDelayed(this, 3000);
            	}
    		}
    	};
    	// Running directly shows the first toast at once; only the repeats go through the handler.
    	runnable.run();
    }

    private static boolean isNetworkConnected(Context context) {
        boolean isNetworkConnected = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that active network info exists, not whether it is actually connected.
        if(cm.getActiveNetworkInfo() != null)
            isNetworkConnected = true;
        return isNetworkConnected;
    }

    /**
     * Returns false only when online and the installer is known and is not the Play Store package;
     * being offline or any exception gives true.
     */
    public static boolean checkFromGooglePlay(Context context){
    	if(!isNetworkConnected(context)) return true;
        boolean fromGoogle = true;
        try {
        	  String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        	  if(installer != null && installer.startsWith("com.android.vending")){
        	    // the app was downloaded from google play
        	  } else fromGoogle = false;
        }catch (Exception e) {
        	fromGoogle = true;
        }
        return fromGoogle;
    }
    
    public static void initImageLoader(Context context) {
        // Primary cache prefers internal storage; the reserve directory uses the library default
        // and is used if the primary cannot be used.
        File cacheDir = StorageUtils.getCacheDirectory(context, false);
        File reserveCacheDir = StorageUtils.getCacheDirectory(context);
        UnlimitedDiskCache customDisc = new UnlimitedDiskCache(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator());

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY); 
        // Keeps one decoded size per image URI in memory.
        config.denyCacheImageMultipleSizesInMemory();
        // LIFO makes the most recently requested images load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.diskCache(customDisc);
        // Debug logs are written only when checkFromGooglePlay returns false.
        if(!checkFromGooglePlay(context)) config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }

}
