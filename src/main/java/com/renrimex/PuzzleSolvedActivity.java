/*
 * Shows the result screen after a puzzle is solved. It displays the solved image and the elapsed
 * time from the "elapsedChrono" extra, and loads a larger copy of the puzzle image in the
 * background for sharing or saving. It offers share, save, leaderboard and continue buttons. On
 * creation it shows the rating dialog, asks AdHelper for the "onSolved" interstitial and requests
 * native ads; when AdHelper reports them through nativeLoaded, an auto-scrolling ad carousel is
 * built. The shareable bitmap and the carousel's Handler are released in onStop only when the
 * activity is finishing, and gallery saves come back through onActivityResult, which reads the
 * static file field.
 */
package com.renrimex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renrimex.adapters.NativeAdsAdapter;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.customComponents.CountDownTimer;
import com.renrimex.customComponents.RaterDialog;
import com.renrimex.helpers.InternetHelper;
import com.renrimex.helpers.ShareHelper;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.parsers.SettingsParser;
import com.renrimex.start.AdHelper;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements AdsListener so that AdHelper can report native ad results through nativeLoaded and
 * nativeFailed.
 */
public  class PuzzleSolvedActivity extends Activity  implements View.OnClickListener, AdHelper.AdsListener
{
    ImageView imgSolvedPuzzle;
    TextView txtPuzzleSolvedTime;

    /**
     * Size requested for the shareable copy of the puzzle image, either 800x800 or 1200x1200,
     * chosen in onCreate.
     */
    ImageSize targetSize;
    /**
     * Static. onActivityResult reads it for request code START_CROP_INTENT to scan the saved file
     * and show its path. This class never assigns it.
     */
    public static File file;

    /**
     * Every button is wired to onClick, which tells them apart by view id.
     */
    ImageView btnFbShare, btnTwitterShare, btnInstagramShare, btnGooglePlusShare, btnSaveToGallery, btnNativeShare,  btnContinue, btnLeaderBoard;
    ShareHelper.ShareImageTask mShareImageTask;
    /**
     * Stays null until the background load in onCreate completes, so share or save clicks made
     * before then pass null to the share task. It is recycled in onStop once the activity is
     * finishing.
     */
    Bitmap sharableImage;

    LinearLayout llTimerLeaderboardHolder;

    /**
     * nativeAdsAvailable is set by nativeLoaded, and nativeAdsAlreadyShown makes
     * animateNativeEnter run its body at most once.
     */
    boolean waitForInterstitial = false, nativeAdsAvailable, nativeAdsAlreadyShown = false;
    ArrayList<UnifiedNativeAd> localNativeAdsList;
    DisplayImageOptions nativeAdImageOptions;

    LoopRecyclerViewPager mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_solved);
        // Hardware volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        showRateDialog();
        AdHelper.getInstance(PuzzleSolvedActivity.this).showInterstitalForActionName("onSolved");

        AdHelper.getInstance(PuzzleSolvedActivity.this).initializeAdMobNative(PuzzleSolvedActivity.this, getResources().getInteger(R.integer.nativeNo));

        txtPuzzleSolvedTime = findViewById(R.id.txtPuzzleSolvedTime);
        txtPuzzleSolvedTime.setTextColor(Color.parseColor("#"+ SettingsParser.timeTextColor));
        // The starting intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        txtPuzzleSolvedTime.setText(getIntent().getExtras().getString("elapsedChrono"));

        btnFbShare = findViewById(R.id.btnFbShare);
        btnFbShare.setOnClickListener(this);

        btnTwitterShare= findViewById(R.id.btnTwitterShare);
        btnTwitterShare.setOnClickListener(this);

        btnInstagramShare= findViewById(R.id.btnInstagramShare);
        btnInstagramShare.setOnClickListener(this);

        btnGooglePlusShare= findViewById(R.id.btnGooglePlusShare);
        btnGooglePlusShare.setOnClickListener(this);

        btnSaveToGallery= findViewById(R.id.btnSaveToGallery);
        btnSaveToGallery.setOnClickListener(this);

        btnNativeShare= findViewById(R.id.btnNativeShare);
        btnNativeShare.setOnClickListener(this);

        btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(this);

        btnLeaderBoard = findViewById(R.id.btnLeaderBoard);
        btnLeaderBoard.setOnClickListener(this);

        llTimerLeaderboardHolder = findViewById(R.id.llTimerLeaderboardHolder);

        imgSolvedPuzzle= findViewById(R.id.imgSolvedPuzzle);
        // A recycled bitmap cannot be drawn, so in that case the image is reloaded from the
        // puzzle's image URI at UIApplication.targetSize instead of reusing the shared bitmap.
        if(UIApplication.currentPuzzleImage!=null)
        {
            if(UIApplication.currentPuzzleImage.isRecycled())
            ImageLoader.getInstance().displayImage(UIApplication.currentSelectedPuzzle.image, imgSolvedPuzzle, UIApplication.targetSize);
            else
            imgSolvedPuzzle.setImageBitmap(UIApplication.currentPuzzleImage);
        }

        // Screens up to 700 px wide get an 800x800 image for sharing when the puzzle image is at
        // hand; all other cases get 1200x1200.
        if( UIApplication.screenWidth <= 700 && (UIApplication.currentPuzzleImage != null && UIApplication.currentPuzzleImage.getWidth() != 0))
            targetSize = new ImageSize(800,800);
        else
            targetSize = new ImageSize(1200,1200);

        // ARGB_8888 keeps full colour and alpha, and EXACTLY scales the decoded image to the
        // requested target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // Asynchronous load, so sharableImage is filled only when onLoadingComplete runs; a failed
        // or cancelled load leaves it null.
        ImageLoader.getInstance().loadImage(UIApplication.currentSelectedPuzzle.image, targetSize, options,new ImageLoadingListener()
        {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                sharableImage = loadedImage;
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // Cleared on each creation, before any share button can start a task.
        ShareHelper.resetShareableImageUri();

    }

    /**
     * Runs from nativeLoaded. The first call configures the pager, sizes it and makes the ad
     * layout visible; later calls only replace the adapter with the latest ad list from AdHelper.
     */
    private void nativeAdsSetup()
    {
        mRecyclerView = findViewById(R.id.viewpager);

        localNativeAdsList = AdHelper.getInstance(PuzzleSolvedActivity.this).getAdMobNativeAds();

            if (mRecyclerView!=null && mRecyclerView.getAdapter() == null)
            {
                LinearLayoutManager layoutManager = new LinearLayoutManager(PuzzleSolvedActivity.this, LinearLayoutManager.HORIZONTAL, false);

                // Low trigger offset and fling factor make a small drag enough to change page.
                mRecyclerView.setTriggerOffset(0.1f);
                mRecyclerView.setFlingFactor(0.1f);
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(new NativeAdsAdapter(PuzzleSolvedActivity.this, localNativeAdsList));
                mRecyclerView.setSinglePageFling(false);


                // The carousel is 70% of the screen width with a 4:3 shape; for example, a width
                // of 1080 gives 756 x 567 px.
                int width = Math.round(UIApplication.screenWidth * 7 / 10f);
                int height = Math.round(width * 3 / 4f);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                        // Placed above the view with id button and centred horizontally within the
                        // RelativeLayout.
                        params.addRule(RelativeLayout.ABOVE, R.id.button);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        mRecyclerView.setLayoutParams(params);

                        // The first touch stops the auto-scroll for good: the Handler is dropped,
                        // and animateNativeEnter will not create another because
                        // nativeAdsAlreadyShown is already true. Returning false lets the pager
                        // still handle the drag.
                        mRecyclerView.setOnTouchListener(new View.OnTouchListener()
                        {
                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                if (animateLoopHandler!= null)
                                    animateLoopHandler.removeCallbacks(animateCallback);
                                animateLoopHandler = null;
                                return false;
                            }
                        });


                findViewById(R.id.nativeLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.nativeLayout).setAlpha(1.0f);

            }
            else
            {

                mRecyclerView.setAdapter(new NativeAdsAdapter(PuzzleSolvedActivity.this, localNativeAdsList));

            }

        // waitForInterstitial is false here, so the carousel starts with a 6-second scroll
        // interval.
        if (!waitForInterstitial)
        {
            animateNativeEnter(6000L);
        }
    }

    Handler animateLoopHandler;
    Runnable animateCallback;
    /**
     * Fades the content and the carousel in and starts the timed auto-scroll. It does nothing
     * until nativeLoaded has set nativeAdsAvailable, and does nothing after its first run.
     */
    public void animateNativeEnter(final long scrollItemTimeInMillisec)
    {
        if (nativeAdsAlreadyShown || !nativeAdsAvailable)
        return;

        nativeAdsAlreadyShown = true;

        // The rlContent fade is started without a listener, so it runs alongside the carousel
        // fade.
        findViewById(R.id.rlContent).animate().alpha(1.0f).setDuration(500);

        mRecyclerView.setVisibility(View.VISIBLE);
        imgSolvedPuzzle.setVisibility(View.VISIBLE);
        mRecyclerView.animate().alpha(1f).setDuration(500);
        imgSolvedPuzzle.animate().alpha(1f).setDuration(500);
        // Clears any listener left on the image's animator so that no earlier end callback fires
        // after this fade.
        imgSolvedPuzzle.animate().setListener(null);

        if (animateLoopHandler == null) {
            // scroll to the next ad periodically, wrapping around at the end

            animateCallback = new Runnable() {
                @Override
                public void run() {
                    // On the last item it jumps back to 0 without animating; otherwise it
                    // smooth-scrolls one item forward. With 4 items, position 3 goes to 0 and
                    // position 1 goes to 2.
                    if (mRecyclerView.getCurrentPosition() == mRecyclerView.getAdapter().getItemCount()-1)
                        mRecyclerView.scrollToPosition(0);
                    else
                        mRecyclerView.smoothScrollToPosition((mRecyclerView.getCurrentPosition()+1) %mRecyclerView.getAdapter().getItemCount());
                    // Reposts itself, so the loop continues until removeCallbacks is called in
                    // onTouch or onStop.
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);
                }
            };
            // A no-argument Handler binds to the current thread's looper; this runs on the main
            // thread, so the scroll steps run there too.
            animateLoopHandler = new Handler();
            animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks AdHelper to reload on every resume, using the ACTION_AD_ONLY mode.
        AdHelper.getInstance(PuzzleSolvedActivity.this).onReload(AdHelper.ACTION_AD_ONLY);
    }
    private void showRateDialog()
    {
        // Session and day thresholds passed to RaterDialog together with the feedback texts; the
        // dialog decides from UIApplication.prefs whether to appear.
        int minSession = 2;
        int minDays = 4;
        new RaterDialog(
                this,
                UIApplication.prefs,
                24.0f,
                minSession,
                minDays,
                getString(R.string.ratePopupMessage),
                getString(R.string.ratingError),
                getString(R.string.feedbackSubject),
                getString(R.string.feedbackMail),
                getString(R.string.feedbackPopupMessage),
                getString(R.string.feedbackDialogSubject),
                getString(R.string.feedbackPopupYesButton),
                getString(R.string.feedbackPopupNoButton),
                getString(R.string.writeFeedbackText),
                getString(R.string.feedbackError)).show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnFbShare:
            case R.id.btnTwitterShare:
            case R.id.btnInstagramShare:
            case R.id.btnGooglePlusShare:
            // The five share buttons share one path; the clicked view id tells the share task
            // which target to use.
            case R.id.btnNativeShare:
                {
                    // Shared images use the fixed name Constants.SHARED_IMAGE_NAME, while saving
                    // uses the puzzle's name.
                    manageImage(PuzzleSolvedActivity.this, v.getId(), sharableImage, Constants.SHARED_IMAGE_NAME, false);
                }
                break;

            case R.id.btnSaveToGallery:
                {
                    manageImage(PuzzleSolvedActivity.this, v.getId(), sharableImage, UIApplication.currentSelectedPuzzle.name, true);
                }
                break;

            case R.id.btnLeaderBoard:
                SoundManager.getInstance(PuzzleSolvedActivity.this).playSounds(R.raw.click);

                // The leaderboard opens only when a network is available; otherwise a toast is
                // shown and nothing else happens.
                if(InternetHelper.isNetworkAvailableSimple(getApplicationContext()))
                {
                    View rootView = Utils.getRootViewForActivity(this);
                    if(rootView!=null)
                    {
                        // Captures the current screen, blurs it with radius 20 and stores it in a
                        // static field of ChangeNameDialog. The blur is skipped if the capture
                        // returned null.
                        ChangeNameDialog.bmpBlurredBgdImage=Utils.loadBitmapFromView(rootView);
                        if(ChangeNameDialog.bmpBlurredBgdImage!=null)
                            ChangeNameDialog.bmpBlurredBgdImage= Utils.blurImage(getApplicationContext(), ChangeNameDialog.bmpBlurredBgdImage, 20);
                    }

                    // The custom CountDownTimer delays the launch; onFinish opens
                    // LeaderboardActivity and onTick does nothing.
                    new CountDownTimer(150, 10)
                    {
                        @Override
                        public void onTick(long l) {

                        }
                        @Override
                        public void onFinish()
                        {
                            Intent intent = new Intent(PuzzleSolvedActivity.this, LeaderboardActivity.class);
                            startActivity(intent);
                        }
                    }.start();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), getString(R.string.noInternetError), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnContinue:
                SoundManager.getInstance(PuzzleSolvedActivity.this).playSounds(R.raw.click);
                    // The overridden finish also plays the exit animation.
                    finish();
                    Utils.exitActivityAnimation(PuzzleSolvedActivity.this);
                break;
        }
    }

    /**
     * Each call makes a new ShareImageTask and replaces the reference to the previous one, which
     * keeps running. THREAD_POOL_EXECUTOR lets tasks run in parallel instead of on AsyncTask's
     * serial executor.
     */
    public void manageImage(Activity mActivity, int shareId, Bitmap imageToShare, String fileName, boolean isSaveToGallery)
    {
        mShareImageTask = new ShareHelper.ShareImageTask(mActivity, shareId, imageToShare,fileName, isSaveToGallery);

        mShareImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onStop()
    {
        // Cleanup happens only when the screen is closing. When it is merely hidden, the bitmap
        // stays ready for sharing on return and the carousel callback keeps reposting.
        if( isFinishing() )
        {
            if(sharableImage!=null && !sharableImage.isRecycled())
                sharableImage.recycle();
            sharableImage = null;
            if (animateLoopHandler!= null)
                animateLoopHandler.removeCallbacks(animateCallback);
            animateLoopHandler=null;
        }
        // AdHelper is notified on every stop, whether or not the activity is finishing.
        AdHelper.getInstance(PuzzleSolvedActivity.this).onStop();
        super.onStop();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Saving to the gallery starts the crop with this request code.
        if (requestCode == Constants.START_CROP_INTENT)
        {
            // On success the saved file is scanned so the gallery lists it, and a toast shows its
            // path.
            if (resultCode == RESULT_OK)
            {
                //Refreshes the gallery
                MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri)
                            {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                if (file != null)
                {
                    Toast.makeText(PuzzleSolvedActivity.this, file.getPath() + "\n" + getString(R.string.successfullySavedImage), Toast.LENGTH_SHORT).show();
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(PuzzleSolvedActivity.this, getString(R.string.savingImageCancelled), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The "onBack" interstitial is requested before the default back handling closes the
        // screen.
        AdHelper.getInstance(PuzzleSolvedActivity.this).showInterstitalForActionName("onBack");
        super.onBackPressed();
    }

    @Override
    public void nativeLoaded()
    {
        // The flag is set before setup so that animateNativeEnter passes its availability check.
        nativeAdsAvailable = true;
        nativeAdsSetup();
    }

    @Override
    public void nativeFailed() {
    }

    /**
     * Every close path, including the default back handling, goes through here and gets the exit
     * animation.
     */
    @Override
    public void finish()
    {
        super.finish();
        Utils.exitActivityAnimation(PuzzleSolvedActivity.this);
    }
}
