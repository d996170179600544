/*
 * Lists the puzzles. onCreate sizes images in init and starts PuzzleXMLParser with this activity;
 * onTaskCompleted then fills rvContent from UIApplication.listOfPuzzles, or closes the screen if
 * the list is null. The activity registers itself in static listener fields of PuzzleGame and
 * LevelSetupActivity so that unlocks and state changes refresh the list, and onDestroy clears
 * those fields only if they still point here. Back presses show the exit interstitial instead of
 * closing, and a consent update restarts the app at StartActivity.
 */
package com.renrimex;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.renrimex.adapters.CustomRecyclerAdapter;
import com.renrimex.adapters.GridSpacingItemDecoration;
import com.renrimex.customComponents.OnTaskCompleted;
import com.renrimex.helpers.Utils;
import com.renrimex.models.PuzzleGame;
import com.renrimex.parsers.PuzzleXMLParser;
import com.renrimex.start.AdHelper;
import com.renrimex.start.ConsentAds;
import com.renrimex.start.StartActivity;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class PuzzlesActivity extends  FragmentActivity implements OnTaskCompleted,
                                                                LevelSetupActivity.IPuzzleStateChanged,
                                                                PuzzleGame.IOnPuzzleUnlocked,
                                                                AdHelper.AdsListener,
                                                                ConsentAds.ConsentListener
{
    RecyclerView rvContent;
    CustomRecyclerAdapter customRecyclerAdapter;
    /**
     * True from onResume until onStop.
     */
    boolean isInActivity;
    /**
     * Reset in onCreate and set when back is pressed.
     */
    boolean onBackClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        onBackClicked = false;

        // The number of native ads to request comes from the nativeNo integer resource.
        AdHelper.getInstance(this).initializeAdMobNative(this,getResources().getInteger(R.integer.nativeNo));
        init();

        PuzzleXMLParser puzzleXMLParser = new PuzzleXMLParser(PuzzlesActivity.this);
        puzzleXMLParser.execute();

    }

    public void init()
    {
        // Every branch gives 85% of the screen width, except screens under 6 or at least 10 inches
        // with a height of 901 to 1280 px, which get 90%. With integer division, a width of 720
        // gives 612, or 648 in that case.
        int targetImageSize = UIApplication.screenWidth*85/100;
        if(UIApplication.screenInches >=6 && UIApplication.screenInches <10)
        {
            targetImageSize = UIApplication.screenWidth*85/100;
        }
        else if(UIApplication.screenInches <6 || UIApplication.screenInches >=10)
        {
            if(UIApplication.screenHeight <= 900)
            {
                targetImageSize = UIApplication.screenWidth*85/100;

            }
            else if(UIApplication.screenHeight>900 && UIApplication.screenHeight<=1280)
            {
                targetImageSize = UIApplication.screenWidth*90/100;
            }
            else
            {
                targetImageSize = UIApplication.screenWidth*85/100;
            }
        }

        // Square size that PuzzleSolvedActivity uses when it reloads a recycled puzzle image.
        UIApplication.targetSize = new ImageSize(targetImageSize, targetImageSize);

        // These static fields keep pointing at this activity until something replaces them or
        // it is destroyed.
        PuzzleGame.onPuzzleUnlockedListener = this;
        LevelSetupActivity.puzzleStateChanged = this;

        Utils.darkSoftKey(PuzzlesActivity.this);

        rvContent = findViewById(R.id.rvContent);

    }

    @Override
    public void onResume() {
        super.onResume();
        isInActivity = true;
        // Uses the EXIT_AD_ONLY reload mode, unlike the solved screen.
        AdHelper.getInstance(this).onReload(AdHelper.EXIT_AD_ONLY);
    }

    @Override
    public void onStop()
    {
        isInActivity = false;
        AdHelper.getInstance(this).onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        AdHelper.getInstance(PuzzlesActivity.this).onDestroy();
        // Clears a listener only if it still points here, so a newer instance's registration is
        // left in place.
        if (PuzzleGame.onPuzzleUnlockedListener == this)
            PuzzleGame.onPuzzleUnlockedListener = null;
        if (LevelSetupActivity.puzzleStateChanged == this)
            LevelSetupActivity.puzzleStateChanged = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super is not called, so back does not close the screen directly; the exit interstitial
        // path handles it.
        onBackClicked = true;
        AdHelper.getInstance(this).showAppExitInterstitial();
    }

    @Override
    public void onPuzzleStateChanged(int puzzleId)
    {
        if(customRecyclerAdapter!=null)
            customRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPuzzleUnlocked(int listItemNo)
    {
        // The adapter's items are rows of three puzzles.
        if(customRecyclerAdapter!=null)
            customRecyclerAdapter.notifyItemChanged(listItemNo / 3);
    }

    @Override
    public void nativeLoaded()
    {
        // A banner is added whether native ads load or fail.
        AdHelper.getInstance(this).addAdMobBanner(findViewById(R.id.rlAdViewHolder));
    }

    @Override
    public void nativeFailed() {
        AdHelper.getInstance(this).addAdMobBanner(findViewById(R.id.rlAdViewHolder));
    }

    @Override
    public void onTaskCompleted()
    {
        Log.e("TEST", "Task Completed");

        // A failed load leaves no list: there is nothing to show without the network.
        if (UIApplication.listOfPuzzles == null) {
            Toast.makeText(this, getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Vertical list, decorated as a single column with the app's cell spacing.
        rvContent.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        rvContent.addItemDecoration(new GridSpacingItemDecoration(1, UIApplication.gridCellSpacing, false, true));

        customRecyclerAdapter = new CustomRecyclerAdapter(PuzzlesActivity.this,UIApplication.listOfPuzzles,false);
        rvContent.setAdapter(customRecyclerAdapter);

        // Tells the RecyclerView that adapter changes do not change its own size.
        rvContent.setHasFixedSize(true);
    }

    @Override
    public void consentUpdated()
    {
        // Closes this list and restarts from StartActivity with a fade transition.
        PuzzlesActivity.this.finish();
        startActivity(new Intent(PuzzlesActivity.this, StartActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
