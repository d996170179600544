/*
 * Shows the daily-reward countdown, bonus hint count and a shop button, and opens the shop or
 * consent dialog on taps. Views are bound in onCreateView. onResume looks up the activity root,
 * registers with TelvoZa and picks the timer or collect image, and onStop unregisters. TelvoZa
 * then drives onTimeTick and onTimeFinish, and dismissing the shop re-checks whether the reward is
 * available.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.renrimex.R;
import com.renrimex.UIApplication;
import com.renrimex.helpers.SoundManager;
import com.renrimex.helpers.Utils;
import com.renrimex.parsers.SettingsParser;
import com.renrimex.start.ConsentAds;

/**
 * Header with the daily-reward timer, bonus hint count and shop button. It receives countdown
 * ticks as a TelvoZa observer.
 */
public class HeaderFragment extends Fragment
		implements View.OnClickListener, DRObserver {

	ImageView btnShop;
	ImageView imgTimerBgd;
	RelativeLayout rlRoot;
	AutoResizeTextView txtDailyRewardTimer;
	TextView txtBonusHints;
	private long currentCountDownTime;
	/**
	 * Static, so one debounce flag is shared by every instance of this fragment.
	 */
	public static boolean shopPressedLock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_header, container, false);
		imgTimerBgd = root.findViewById(R.id.imgTimerBgd);
		txtDailyRewardTimer = root.findViewById(R.id.txtDailyRewardTimer);
		Log.e("TEST", "#" + SettingsParser.dailyRewardTimerColor);
		// Colors come from settings as hex without the leading '#'; Color.parseColor throws on a
		// malformed value.
		txtDailyRewardTimer.setTextColor(Color.parseColor("#" + SettingsParser.dailyRewardTimerColor));
		txtDailyRewardTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIApplication.res.getDimension(R.dimen.timerHeaderTextSize));
		txtBonusHints = root.findViewById(R.id.txtBonusHints);
		txtBonusHints.setTextColor(Color.parseColor("#" + SettingsParser.dailyRewardRewardColor));
		txtBonusHints.setText(String.valueOf(SettingsParser.bonusHints));
		btnShop = root.findViewById(R.id.btnShop);
		TextView txtPolicyLayout = root.findViewById(R.id.policy_layout);
		txtPolicyLayout.setPaintFlags(txtPolicyLayout.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txtPolicyLayout.setOnClickListener(this);
		imgTimerBgd.setOnClickListener(this);
		btnShop.setOnClickListener(this);
		adjustPrivacyPolicyText();
		return root;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Root of the activity layout, snapshotted in onClick for the blurred dialog background,
		// so onClick depends on onResume having run.
		rlRoot = getActivity().findViewById(R.id.rlRoot);
		TelvoZa.getInstance().onResume(this);

		// Sets the initial header state; later changes come from onTimeTick, onTimeFinish and the
		// shop dialog's dismiss listener.
		if(TelvoZa.getInstance().isDailyRewardAvailable(getContext()))
			dailyRewardAvailable();
		else if(imgTimerBgd != null){
			imgTimerBgd.setBackgroundResource(R.drawable.reward_counter);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		TelvoZa.getInstance().onStop(this);
	}

	private void adjustPrivacyPolicyText(){

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShop || v.getId() == R.id.imgTimerBgd) {
			SoundManager.getInstance(getContext()).playSounds(R.raw.click);
			// The snapshot is blurred with radius 25 and stored statically for dialogs to draw
			// behind them; PausedGameDialog reads the same field.
			UIApplication.bluredBgdImage = Utils.getBitmapFromView(rlRoot);
			UIApplication.bluredBgdImage = Utils.blurImage(getActivity(), UIApplication.bluredBgdImage, 25);
			ShopDialog shopDialog = new ShopDialog(getActivity());

			// The lock blocks repeat opens for 1000 ms through a timer that acts only in onFinish;
			// a tap while locked still builds a dialog and sets its listener but never shows it.
			if(!shopPressedLock){
				shopPressedLock = true;

				new CountDownTimer(1000, 100) {
					@Override
					public void onTick(long l) {

					}

					@Override
					public void onFinish() {
						shopPressedLock = false;
					}
				}.start();

				if(!shopDialog.isShowing())
					shopDialog.show();
			}
			// On dismissal the header is refreshed: the collect image if the reward is ready,
			// otherwise the counter background with the timer visible again.
			shopDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(TelvoZa.getInstance().isDailyRewardAvailable(getContext()))
						dailyRewardAvailable();
					else {
						if(imgTimerBgd != null)
							imgTimerBgd.setBackgroundResource(R.drawable.reward_counter);
						txtDailyRewardTimer.setVisibility(View.VISIBLE);
					}
				}
			});
		} else if (v.getId() == R.id.rlTimerHolder) {
			// Clicks on the timer holder are ignored
		}
		else if (v.getId() == R.id.policy_layout) {
			ConsentAds consentAds = new ConsentAds(requireActivity());
			consentAds.showMyConsentDialog(true);
		}
	}

	private void dailyRewardAvailable(){
		// Hides the countdown and swaps in the collect image; the null checks cover calls made
		// before the views are bound.
		if(txtDailyRewardTimer != null)
			txtDailyRewardTimer.setVisibility(View.GONE);
		if(imgTimerBgd != null)
			imgTimerBgd.setBackgroundResource(R.drawable.collect_reward);
	}


	@Override
	public void onTimeTick(long timeRemaind) {
		this.currentCountDownTime = timeRemaind;

		if(txtDailyRewardTimer != null) {
			txtDailyRewardTimer.setVisibility(View.VISIBLE);
			Utils.displayTimer(timeRemaind, txtDailyRewardTimer, false);
		}
	}

	@Override
	public void onTimeFinish() {
		dailyRewardAvailable();
	}


}
