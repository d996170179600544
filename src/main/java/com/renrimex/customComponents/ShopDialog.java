/*
 * Full-screen popup showing the hint count and either the Collect button or a countdown to the
 * next daily reward. It is registered with TelvoZa as a DRObserver from onStart to onStop.
 * onTimeTick swaps the button for the remaining time, and onTimeFinish brings the button back;
 * onStart also calls onTimeFinish directly when the reward is already available. Collecting adds
 * SettingsParser.bonusHints to the shared hint count, saves it and tells TelvoZa that the reward
 * was taken.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrimex.R;
import com.renrimex.UIApplication;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.parsers.SettingsParser;
import com.telvoza.helpers.DRObserver;
import com.telvoza.helpers.TelvoZa;

/**
 * The shop over the blurred header snapshot: the player's hints and the daily reward, collected
 * here once TelvoZa says it is ready. Nothing is sold.
 */
public class ShopDialog extends CustomPopupDialog implements DRObserver {

    TextView txtShopHints, txtNextReward;
    Button btnCollect;

    public ShopDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        ImageView imgBluredBgd = findViewById(R.id.imgBluredBgd);
        if (UIApplication.bluredBgdImage != null && !UIApplication.bluredBgdImage.isRecycled())
            imgBluredBgd.setImageBitmap(UIApplication.bluredBgdImage);
        txtShopHints = findViewById(R.id.txtShopHints);
        txtNextReward = findViewById(R.id.txtNextReward);
        btnCollect = findViewById(R.id.btnCollect);
        // The button label shows the bonus size from settings.
        btnCollect.setText(getContext().getString(R.string.shopCollect, SettingsParser.bonusHints));
        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collectReward();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        showHints();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onStop call below; the direct check sets the button at once instead of
        // waiting for a callback.
        TelvoZa.getInstance().onResume(this);
        if (TelvoZa.getInstance().isDailyRewardAvailable(getContext()))
            onTimeFinish();
    }

    @Override
    protected void onStop() {
        TelvoZa.getInstance().onStop(this);
        super.onStop();
    }

    void collectReward() {
        // Checked again on click, so a button still visible after the reward was taken grants
        // nothing.
        if (!TelvoZa.getInstance().isDailyRewardAvailable(getContext()))
            return;
        // Hints are added and saved under the same "numOfHints" key that LevelSetupActivity uses,
        // before collectDailyReward runs.
        UIApplication.numOfHints += SettingsParser.bonusHints;
        UIApplication.editor.putInt("numOfHints", UIApplication.numOfHints).apply();
        SoundManager.getInstance(getContext()).playSounds(R.raw.collect_reward);
        TelvoZa.getInstance().collectDailyReward(getContext());
        showHints();
    }

    void showHints() {
        txtShopHints.setText(getContext().getString(R.string.shopHints, UIApplication.numOfHints));
    }

    @Override
    public void onTimeTick(long timeRemaind) {
        // Each tick hides Collect and shows the remaining time formatted by Utils.formatTime.
        btnCollect.setVisibility(View.GONE);
        txtNextReward.setVisibility(View.VISIBLE);
        txtNextReward.setText(getContext().getString(R.string.shopNextReward, Utils.formatTime(timeRemaind, false)));
    }

    @Override
    public void onTimeFinish() {
        txtNextReward.setVisibility(View.GONE);
        btnCollect.setVisibility(View.VISIBLE);
    }
}
