/*
 * Each call to show counts as one session. It stamps the first-use time in the given
 * SharedPreferences and prompts once both thresholds are met. The rating prompt and the follow-up
 * feedback prompt both come from ask as AlertDialogs that cannot be cancelled, each with one
 * listener for both buttons. Any answer to the first prompt sets KEY_ANSWERED, and from then on
 * show returns at once and stops counting.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Asks for a rating once the app has been used for minSession sessions over minDays days. Rating
 * opens the store page; declining offers feedback by e-mail. Once answered it never shows again.
 */
public class RaterDialog {

    static final String KEY_SESSIONS = "rater_sessions";
    static final String KEY_FIRST_DAY = "rater_first_day";
    static final String KEY_ANSWERED = "rater_answered";
    /**
     * One day in milliseconds, 86400000.
     */
    static final long DAY_IN_MILLIS = 24L * 60 * 60 * 1000;

    final Activity activity;
    final SharedPreferences prefs;
    final float textSize;
    final int minSession, minDays;
    final String ratePopupMessage, ratingError, feedbackSubject, feedbackMail, feedbackPopupMessage,
            feedbackDialogSubject, feedbackPopupYesButton, feedbackPopupNoButton, writeFeedbackText, feedbackError;

    public RaterDialog(Activity activity, SharedPreferences prefs, float textSize, int minSession, int minDays,
                       String ratePopupMessage, String ratingError, String feedbackSubject, String feedbackMail,
                       String feedbackPopupMessage, String feedbackDialogSubject, String feedbackPopupYesButton,
                       String feedbackPopupNoButton, String writeFeedbackText, String feedbackError) {
        this.activity = activity;
        this.prefs = prefs;
        this.textSize = textSize;
        this.minSession = minSession;
        this.minDays = minDays;
        this.ratePopupMessage = ratePopupMessage;
        this.ratingError = ratingError;
        this.feedbackSubject = feedbackSubject;
        this.feedbackMail = feedbackMail;
        this.feedbackPopupMessage = feedbackPopupMessage;
        this.feedbackDialogSubject = feedbackDialogSubject;
        this.feedbackPopupYesButton = feedbackPopupYesButton;
        this.feedbackPopupNoButton = feedbackPopupNoButton;
        this.writeFeedbackText = writeFeedbackText;
        this.feedbackError = feedbackError;
    }

    /**
     * Counts this session, then shows the prompt when it is due.
     */
    public void show() {
        if (prefs.getBoolean(KEY_ANSWERED, false))
            return;
        long now = System.currentTimeMillis();
        // The first call stores now as the first day; later calls keep the stored value, since now
        // is only the default.
        long firstDay = prefs.getLong(KEY_FIRST_DAY, now);
        int sessions = prefs.getInt(KEY_SESSIONS, 0) + 1;
        // Written before the check, so every call counts even when no prompt shows.
        prefs.edit().putLong(KEY_FIRST_DAY, firstDay).putInt(KEY_SESSIONS, sessions).apply();
        // The int minDays is multiplied by a long, so the product is a long; with minSession 5 and
        // minDays 3, the fifth call must come at least 259200000 ms after the first.
        if (sessions >= minSession && now - firstDay >= minDays * DAY_IN_MILLIS)
            ask(null, ratePopupMessage, feedbackPopupYesButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Either button marks the prompt answered, so declining also ends all later
                    // prompts.
                    answered();
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        rate();
                    else
                        ask(feedbackDialogSubject, feedbackPopupMessage, writeFeedbackText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button here opens mail; the other one just
                                // closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    writeFeedback();
                            }
                        });
                }
            });
    }

    /**
     * title is null for the first prompt. The message sits in a TextView so its size can follow
     * textSize in sp, and both buttons share onAnswer, which tells them apart by which.
     */
    void ask(String title, String message, String yesButton, DialogInterface.OnClickListener onAnswer) {
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        text.setPadding(40, 40, 40, 40);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(text)
                .setPositiveButton(yesButton, onAnswer)
                .setNegativeButton(feedbackPopupNoButton, onAnswer)
                .setCancelable(false)
                .show();
    }

    void answered() {
        prefs.edit().putBoolean(KEY_ANSWERED, true).apply();
    }

    /**
     * Opens the store's details page for this app's package; when no app handles market: links,
     * ratingError is shown as a toast.
     */
    void rate() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, ratingError, Toast.LENGTH_SHORT).show();
        }
    }

    void writeFeedback() {
        // ACTION_SENDTO with a mailto: URI leaves only mail apps as handlers; the subject comes
        // from feedbackSubject.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + feedbackMail));
        mail.putExtra(Intent.EXTRA_SUBJECT, feedbackSubject);
        try {
            activity.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, feedbackError, Toast.LENGTH_SHORT).show();
        }
    }
}
