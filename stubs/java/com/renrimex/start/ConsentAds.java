/*
 * Stand-in for the app's ad-consent layer (part of the ad service, not rebuilt here): a plain
 * dialog asking whether ads may be personalised. The answer is kept in the app's preferences and
 * the activity, when it is a ConsentListener, is told.
 */
package com.renrimex.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.renrimex.Constants;

public class ConsentAds {

    public interface ConsentListener {
        void consentUpdated();
    }

    public static final String PERSONALISED_ADS = "personalisedAds";

    private final Activity activity;

    public ConsentAds(Activity activity) {
        this.activity = activity;
    }

    public void showMyConsentDialog(boolean cancelable) {
        DialogInterface.OnClickListener onAnswer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.getSharedPreferences(Constants.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit()
                        .putBoolean(PERSONALISED_ADS, which == DialogInterface.BUTTON_POSITIVE).apply();
                if (activity instanceof ConsentListener)
                    ((ConsentListener) activity).consentUpdated();
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle("Ads and your data")
                .setMessage("May we show you ads picked for your interests?")
                .setPositiveButton("Personalised ads", onAnswer)
                .setNegativeButton("Non-personalised ads", onAnswer)
                .setCancelable(cancelable)
                .show();
    }
}
