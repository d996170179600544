/*
 * Stand-in for the maker's daily-reward library (not served here), as a small working
 * replacement: a countdown to the next reward, kept in shared preferences from the first start
 * and from each collect on, ticked to the registered observers each second, and a notification
 * posted by an alarm when the reward becomes ready, also while the app is closed.
 */
package com.telvoza.helpers;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TelvoZa {

    static final String PREFS = "telvoza";
    static final String KEY_NEXT_REWARD = "nextRewardAt";
    static final String CHANNEL = "daily_reward";
    static final int NOTIFICATION_ID = 1;

    private static TelvoZa instance;

    private final List<DRObserver> observers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private long rewardIntervalMillis;
    private Intent notification;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            if (context == null || observers.isEmpty())
                return;
            long remaining = timeRemaining(context);
            for (DRObserver observer : new ArrayList<>(observers)) {
                if (remaining > 0)
                    observer.onTimeTick(remaining);
                else
                    observer.onTimeFinish();
            }
            if (remaining > 0)
                handler.postDelayed(this, Math.min(1000, remaining));
        }
    };

    public static synchronized TelvoZa getInstance() {
        if (instance == null)
            instance = new TelvoZa();
        return instance;
    }

    public void initTelvoZa(Context context, int hints, long rewardIntervalMillis, int iconRes, String title,
                            String message, String ticker, int soundRes) {
        this.context = context.getApplicationContext();
        this.rewardIntervalMillis = rewardIntervalMillis;
        notification = new Intent(this.context, RewardReceiver.class)
                .putExtra("icon", iconRes).putExtra("title", title).putExtra("message", message)
                .putExtra("ticker", ticker).putExtra("sound", soundRes);
        if (prefs(context).contains(KEY_NEXT_REWARD))
            scheduleNotification(prefs(context).getLong(KEY_NEXT_REWARD, 0));
        else
            startCountdown();
    }

    /**
     * Takes the ready reward and starts the countdown to the next one.
     */
    public void collectDailyReward(Context context) {
        if (isDailyRewardAvailable(context))
            startCountdown();
    }

    public boolean isDailyRewardAvailable(Context context) {
        return timeRemaining(context) <= 0;
    }

    public void onResume(DRObserver observer) {
        if (!observers.contains(observer))
            observers.add(observer);
        tick.run();
    }

    public void onStop(DRObserver observer) {
        observers.remove(observer);
    }

    private void startCountdown() {
        long nextRewardAt = System.currentTimeMillis() + rewardIntervalMillis;
        prefs(context).edit().putLong(KEY_NEXT_REWARD, nextRewardAt).apply();
        scheduleNotification(nextRewardAt);
        tick.run();
    }

    private void scheduleNotification(long at) {
        PendingIntent alarm = PendingIntent.getBroadcast(context, 0, notification,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, at, alarm);
    }

    private static long timeRemaining(Context context) {
        return prefs(context).getLong(KEY_NEXT_REWARD, Long.MAX_VALUE) - System.currentTimeMillis();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Posts the reward notification when the alarm goes off.
     */
    public static class RewardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + intent.getIntExtra("sound", 0));
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel(CHANNEL, intent.getStringExtra("title"), NotificationManager.IMPORTANCE_DEFAULT);
                channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                manager.createNotificationChannel(channel);
                builder = new Notification.Builder(context, CHANNEL);
            } else {
                builder = new Notification.Builder(context).setSound(sound);
            }
            builder.setSmallIcon(intent.getIntExtra("icon", 0))
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("message"))
                    .setTicker(intent.getStringExtra("ticker"))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null)
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
            manager.notify(NOTIFICATION_ID, builder.build());
        }
    }
}
