/*
 * Robolectric tests for the header and shop on the puzzle list. The first follows the daily
 * reward: its countdown, collecting it after the clock has moved a day, and the hint totals in
 * memory and in the preferences. The second checks that declining consent from the policy link
 * closes the screen and starts StartActivity again.
 */
package com.renrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renrimex.customComponents.HeaderFragment;
import com.renrimex.customComponents.ShopDialog;
import com.renrimex.parsers.SettingsParser;
import com.renrimex.start.StartActivity;
import com.telvoza.helpers.TelvoZa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HeaderShopTest {

    @Before
    public void setUp() throws Exception {
        // Each test needs the local server that the app's downloads are routed through.
        AppRunner.startServer();
    }

    @Test
    public void headerCountsDownThenTheShopCollectsTheReward() throws Exception {
        PuzzlesActivity puzzles = AppRunner.launch();
        TextView timer = puzzles.findViewById(R.id.txtDailyRewardTimer);
        // Right after launch, just under or exactly 24 hours remain, so the hour reads 23 or 24.
        assertTrue(timer.getText().toString().matches("2[34]:\\d\\d:\\d\\d"));
        assertEquals(String.valueOf(SettingsParser.bonusHints), ((TextView) puzzles.findViewById(R.id.txtBonusHints)).getText());

        puzzles.findViewById(R.id.btnShop).performClick();
        ShopDialog shop = (ShopDialog) ShadowDialog.getLatestDialog();
        // The collect button stays hidden while the reward is not yet due.
        assertEquals(View.GONE, shop.findViewById(R.id.btnCollect).getVisibility());
        assertTrue(((TextView) shop.findViewById(R.id.txtNextReward)).getText().toString().startsWith("Next reward in 23:59:"));
        shop.findViewById(R.id.btnClose).performClick();

        // Moving the clock a full day makes the reward due. The looper is then idled so the
        // header's timer can notice.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, timer.getVisibility());
        assertTrue(TelvoZa.getInstance().isDailyRewardAvailable(puzzles));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        puzzles.findViewById(R.id.imgTimerBgd).performClick();
        shop = (ShopDialog) ShadowDialog.getLatestDialog();
        assertTrue(shop.isShowing());
        // The assertion expects the app to start with three hints.
        assertEquals("Your hints: 3", ((TextView) shop.findViewById(R.id.txtShopHints)).getText().toString());
        shop.findViewById(R.id.btnCollect).performClick();

        // Collecting adds bonusHints both to the count in memory and to the stored count.
        assertEquals(3 + SettingsParser.bonusHints, UIApplication.numOfHints);
        assertEquals(3 + SettingsParser.bonusHints, UIApplication.prefs.getInt("numOfHints", 0));
        assertFalse(TelvoZa.getInstance().isDailyRewardAvailable(puzzles));
        assertEquals(View.GONE, shop.findViewById(R.id.btnCollect).getVisibility());
        // A second click after collecting must not add the reward again.
        shop.findViewById(R.id.btnCollect).performClick();
        assertEquals(3 + SettingsParser.bonusHints, UIApplication.numOfHints);

        shop.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once the shop is dismissed, the countdown comes back and the shop lock is released.
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertFalse(HeaderFragment.shopPressedLock);
    }

    @Test
    public void policyLinkAsksForConsentAndRestartsTheApp() throws Exception {
        PuzzlesActivity puzzles = AppRunner.launch();
        puzzles.findViewById(R.id.policy_layout).performClick();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the negative consent button is what finishes the list and restarts the app at
        // StartActivity.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(puzzles.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(puzzles).getNextStartedActivity().getComponent().getClassName());
    }
}
