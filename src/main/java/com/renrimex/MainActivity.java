/*
 * Acts as a launch step. onCreate sets the layout and volume stream and then calls init. init sets
 * up the TelvoZa helper that handles rewarded hints and their notification, using the current hint
 * count and the bonus time. It then opens PuzzlesActivity for the category set in SettingsParser
 * and finishes itself.
 */
package com.renrimex;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.telvoza.helpers.TelvoZa;
import com.renrimex.helpers.Utils;
import com.renrimex.models.Category;
import com.renrimex.parsers.SettingsParser;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity
{
    boolean isInActivity;
    ArrayList<Category> localListOfCategories;
    AlertDialog errorDialog;
    Intent intent;
    RecyclerView rvContent;
    boolean fillingListTaskCancelled;
    ProgressDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        init();
    }


    /**
     * A null task is ignored. From HONEYCOMB on, plain execute() runs tasks one after another on a
     * single thread, so the thread pool is named to let them run in parallel.
     */
    void handleTaskExecution(AsyncTask<Void, Void, Integer> task) {
        if (task != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }

    public void init() {
        Utils.darkSoftKey(this);

        rvContent = findViewById(R.id.rvContent);

        //this library manages the rewarded hints and their notification
        TelvoZa.getInstance()
                .initTelvoZa(this, UIApplication.numOfHints, SettingsParser.bonusTimeInSeconds * 1000L, R.drawable.ic_launcher, getString(R.string.notificationTitle),
                        getString(R.string.notificationMessage), getString(R.string.notificationMessage), R.raw.reward_ready);

        intent = new Intent(MainActivity.this, PuzzlesActivity.class);
        intent.putExtra("selectedCategory", SettingsParser.category);
        startActivity(intent);
        // Finishing right after the start means back from the puzzle list does not come back to
        // this activity.
        finish();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // True from onResume until onStop.
        isInActivity = true;
    }

    @Override
    public void onStop()
    {
        isInActivity = false;
        super.onStop();
    }
}
