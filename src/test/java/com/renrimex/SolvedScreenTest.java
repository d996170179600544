/*
 * Tests the screen shown after a puzzle is solved. It covers sharing and saving the solved image,
 * the leaderboard and continue buttons, a native ad row bound twice in one view holder, and the
 * rate prompt. Each screen test first opens puzzle 0 (Red circle) through AppRunner against the
 * test server, then builds the solved activity with an elapsed-time extra. The image to share is
 * made in the background, so tests wait for sharableImage before using it. Clicks whose results
 * come later are followed by idling the main looper or by waitFor.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.renrimex.adapters.NativeAdsAdapter;
import com.renrimex.customComponents.RaterDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolvedScreenTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
    }

    /**
     * Opens puzzle 0 so the solved screen has a current puzzle, passes the time as text, checks it
     * is shown unchanged, then waits until the image to share exists.
     */
    PuzzleSolvedActivity solvedScreen() throws Exception {
        AppRunner.openPuzzle(AppRunner.launch(), 0);
        Intent intent = new Intent().putExtra("elapsedChrono", "00:42");
        PuzzleSolvedActivity solved = Robolectric.buildActivity(PuzzleSolvedActivity.class, intent).setup().get();
        assertEquals("00:42", ((TextView) solved.findViewById(R.id.txtPuzzleSolvedTime)).getText().toString());
        AppRunner.waitFor(() -> solved.sharableImage != null);
        return solved;
    }

    @Test
    public void solvedImageIsSharedAndSaved() throws Exception {
        PuzzleSolvedActivity solved = solvedScreen();
        ShadowActivity shadow = shadowOf(solved);
        Bitmap image = solved.sharableImage;
        // With no image yet, native share only says it is not ready; the image is put back for the
        // steps that follow.
        solved.sharableImage = null;
        solved.findViewById(R.id.btnNativeShare).performClick();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(solved.getString(R.string.shareImageNotReady), ShadowToast.getTextOfLatestToast());
        solved.sharableImage = image;

        // No Facebook app is known to the package manager, so the Facebook button falls back to a
        // chooser wrapping an ACTION_SEND whose stream is a content URI from the app's file
        // provider.
        solved.findViewById(R.id.btnFbShare).performClick();
        AppRunner.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.renrimex.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "ShareActivity";
        // Once an image/png send activity is registered for the Facebook package, the same button
        // sends straight to that package instead of a chooser.
        shadowOf(solved.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/png").setPackage("com.facebook.katana"), facebook);
        solved.findViewById(R.id.btnFbShare).performClick();
        AppRunner.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals("com.facebook.katana", shadow.getNextStartedActivity().getPackage());
        // Clears the started activities so the share intents cannot be mistaken for what the save
        // button starts.
        shadow.clearNextStartedActivities();

        // Saving writes a non-empty file named after the puzzle, Red circle.png, then starts a
        // crop for a result with START_CROP_INTENT as request code.
        solved.findViewById(R.id.btnSaveToGallery).performClick();
        AppRunner.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Constants.CROP_INTENT, crop.intent.getAction());
        assertEquals(Constants.START_CROP_INTENT, crop.requestCode);
        assertEquals("Red circle.png", PuzzleSolvedActivity.file.getName());
        assertTrue(PuzzleSolvedActivity.file.length() > 0);

        // The crop result decides the toast: cancelled says saving was cancelled, and OK says it
        // succeeded; the success toast may have text before the message, so only its end is
        // compared.
        shadow.receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(solved.getString(R.string.savingImageCancelled), ShadowToast.getTextOfLatestToast());
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(solved.getString(R.string.successfullySavedImage)));
    }

    @Test
    public void solvedScreenOpensWhenThePuzzleImageIsGone() throws Exception {
        AppRunner.openPuzzle(AppRunner.launch(), 0);
        // Even with the puzzle image cleared, the solved screen must still open and produce an
        // image to share.
        UIApplication.currentPuzzleImage = null;
        Intent intent = new Intent().putExtra("elapsedChrono", "00:42");
        PuzzleSolvedActivity solved = Robolectric.buildActivity(PuzzleSolvedActivity.class, intent).setup().get();
        AppRunner.waitFor(() -> solved.sharableImage != null);
    }

    /**
     * Builds a fake native ad with fixed texts; with a null icon, getIcon returns null, as for an
     * ad that has no icon.
     */
    static UnifiedNativeAd nativeAd(Drawable icon) {
        return new UnifiedNativeAd() {
            public String getHeadline() {
                return "Ad";
            }

            public String getCallToAction() {
                return "Open";
            }

            public String getPrice() {
                return "";
            }

            public String getBody() {
                return "";
            }

            public Image getIcon() {
                return icon == null ? null : new Image() {
                    public Drawable getDrawable() {
                        return icon;
                    }
                };
            }
        };
    }

    @Test
    public void aNativeAdRowDropsTheIconOfTheAdBefore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two ads, the first with a blue icon and the second with none, are bound in turn to one
        // view holder, as a recycled row would be.
        RecyclerView.Adapter adapter = new NativeAdsAdapter(activity, new ArrayList<>(List.of(nativeAd(new ColorDrawable(0xff2196f3)), nativeAd(null))));
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), 0);
        ImageView icon = row.itemView.findViewById(R.id.adIcon);
        adapter.bindViewHolder(row, 0);
        assertTrue(icon.getDrawable() != null);
        // Binding the iconless ad must clear the icon left by the ad before.
        adapter.bindViewHolder(row, 1);
        assertNull(icon.getDrawable());
    }

    @Test
    public void leaderboardNeedsANetworkAndContinueCloses() throws Exception {
        PuzzleSolvedActivity solved = solvedScreen();
        solved.findViewById(R.id.btnLeaderBoard).performClick();
        // Runs the main looper 200 ms ahead so work the click posts within that time is done
        // before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LeaderboardActivity.class.getName(), shadowOf(solved).getNextStartedActivity().getComponent().getClassName());

        ConnectivityManager cm = (ConnectivityManager) solved.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same button shows the no-internet toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        solved.findViewById(R.id.btnLeaderBoard).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(solved.getString(R.string.noInternetError), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(solved).getNextStartedActivity());

        // Continue just finishes the solved screen.
        solved.findViewById(R.id.btnContinue).performClick();
        assertTrue(solved.isFinishing());
    }

    @Test
    public void ratePromptShowsFromTheThresholdsAndNeverAgainOnceAnswered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rater gets the app preferences, the numbers 24.0f, 2 and 4, and its texts; the
        // feedback title, mail address and subject come back in the checks below.
        RaterDialog rater = new RaterDialog(activity, UIApplication.prefs, 24.0f, 2, 4, "Rate?", "no store",
                "Subject", "mail@puzzles.example", "Feedback?", "Feedback", "Yes", "No", "Write", "no mail");
        // The first two calls show nothing, because the thresholds are not met yet.
        rater.show();
        rater.show();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the clock moved four days on, the next call shows the rate dialog.
        ShadowSystemClock.advanceBy(Duration.ofDays(4));
        rater.show();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        // Declining to rate leads to the feedback dialog, whose positive button opens a mailto
        // intent to the given address with the given subject.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Feedback", shadowOf(feedback).getTitle().toString());
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:mail@puzzles.example", mail.getDataString());
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Once answered, the rater never shows again, so one more call adds no dialog to those
        // already shown.
        int shown = ShadowAlertDialog.getShownDialogs().size();
        rater.show();
        assertEquals(shown, ShadowAlertDialog.getShownDialogs().size());
    }
}
