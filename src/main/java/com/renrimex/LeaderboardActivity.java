/*
 * Shows the leaderboard for the puzzle dimension currently chosen. onCreate registers a guest with
 * an EllaVia worker and shows a loading dialog, and the worker answers through callbacks that form
 * a chain: register, then the name dialog if no name is stored, then a score submit if this
 * dimension has a best time, then an all-time score fetch, then rendering. A score is sent as
 * 100000000 minus the best time in seconds and is turned back into a clock text for display.
 * Cancelling the loading dialog sets a flag that makes every later callback return at once. A
 * failed step shows a toast and finishes the activity.
 */
package com.renrimex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrimex.adapters.VerticalSpaceItemDecoration;
import com.renrimex.customComponents.AutoResizeTextView;
import com.renrimex.customComponents.ChangeNameDialog;
import com.renrimex.customComponents.CountDownTimer;
import com.renrimex.helpers.Utils;
import com.renrimex.parsers.SettingsParser;
import com.renrimex.start.AdHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class LeaderboardActivity extends Activity implements EllaVia.EllaViaInterface, ChangeNameDialog.IOnUserNameChanged {
    EllaVia wbgcWorker;
    ChangeNameDialog changeNameDialog;
    ArrayList<WBGCUser> localArrayList;
    RecyclerView rvContent;
    TextView txtLeaderBoardTitle;
    WBGCUser localUser;
    ProgressDialog loading;
    /**
     * loadingDialogIsCancelled is set only by the loading dialog's cancel listener.
     * verticalDecorationSpaceAdded stops a repeat load from stacking a second spacing decoration.
     */
    boolean loadingDialogIsCancelled,verticalDecorationSpaceAdded = false;
    /**
     * Reset in onCreate to 14 on screens under 9 inches and 20 otherwise. A name at or above this
     * length is cut to it and given "...".
     */
    int MAX_NAME_WIDTH = 14;
    ImageView btnChangeName;
    RelativeLayout rlLocalUserHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.getInstance(this).addAdMobBanner(findViewById(R.id.rlAdViewHolder));

        MAX_NAME_WIDTH = UIApplication.screenInches < 9 ? 14 : 20;

        txtLeaderBoardTitle = findViewById(R.id.txtLeaderBoardTitle);
        // The color settings hold hex digits without the '#'. parseColor throws on a value it
        // cannot read.
        txtLeaderBoardTitle.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardTitleColor));

        rlLocalUserHolder = findViewById(R.id.rlLocalUserHolder);
        btnChangeName = findViewById(R.id.btnChangeName);
        rvContent = findViewById(R.id.rvContent);

        loading = new ProgressDialog(this);
        loading.setMessage(getString(R.string.txtLoading));

        wbgcWorker = new EllaVia(this);
        wbgcWorker.setListener(this);
        // A slideMode of "yes", in any case, picks the slide identity. The same choice is made
        // again before each worker call.
        String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
        wbgcWorker.registerGuest(identityString);

        // Showing a dialog on an activity that is already finishing can fail, so the dialog is
        // shown only when the activity is not finishing.
        if(!isFinishing()){
            loading.show();
        }

        // A static hook: the dialog reports to whichever activity set it last. onDestroy clears
        // it.
        ChangeNameDialog.onUserNameChangedListener = this; //implemented interface listener

        btnChangeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               loadChangeNameDialog();
            }
        });

        loading.setCanceledOnTouchOutside(false);
        // Back on the loading dialog cancels it. The flag makes any pending worker callback ignore
        // its result.
        loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                loadingDialogIsCancelled = true;
                finish();
            }
        });
    }

    /**
     * Closes the loading dialog so it does not sit over the name dialog. The name dialog is built
     * once and then reused on later calls.
     */
    private void loadChangeNameDialog(){
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }

        if(changeNameDialog == null){
            changeNameDialog = new ChangeNameDialog(this);
        }

        if(changeNameDialog != null && !changeNameDialog.isShowing()){
            changeNameDialog.show();
        }
    }

    @Override
    public void onRegisterFinish(boolean loginSuccessStatus) {
        // The worker can still answer after the user cancelled, so each callback checks this flag
        // first.
        if(loadingDialogIsCancelled)
            return;

        if (loginSuccessStatus) {
            // A stored name means one was already chosen. Otherwise the name dialog opens, and its
            // result carries the chain on through onUserNameChanged.
            if(UIApplication.prefs.getString("registerUser",null) != null){
                if(!isFinishing() && loading != null && !loading.isShowing()) {
                    loading.show();
                }

                // Best times are kept per dimension at index dimension minus 3, so 4x4 reads index
                // 1. A dimension never solved holds Long.MAX_VALUE.
                long playedTimeInThisDimensionMillisec = UIApplication.currentSelectedPuzzle.arrayOfBestPuzzlePlayedTimesInMillisec[UIApplication.currentChosenDimension - 3];

                // With a best time, the score is submitted first and onSubmitScoreFinish fetches
                // afterwards. With none, the scores are fetched directly.
                if (playedTimeInThisDimensionMillisec < Long.MAX_VALUE) {
                    if(!loadingDialogIsCancelled) {
                        // Example: a best time of 125,400 ms gives 125 s, because integer division
                        // drops the milliseconds, and the score "99999875". Faster times give
                        // higher scores.
                        String score = "" + (100000000 - playedTimeInThisDimensionMillisec/1000);
                        String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
                        wbgcWorker.submitScore("" + UIApplication.currentChosenDimension, score, false, identityString);
                    }
                } else {
                    if(!loadingDialogIsCancelled) {
                        String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
                        wbgcWorker.getScore(String.valueOf(UIApplication.currentChosenDimension), "alltime", identityString);
                    }
                }
            }else{
                loadChangeNameDialog();
            }
        } else {
            // Registration failed: the loading dialog closes and the screen is left.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            Toast.makeText(LeaderboardActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> mList) {
        if(loadingDialogIsCancelled)
            return;

        // An empty or null list is handled like a failed fetch.
        if (success && mList != null && mList.size() > 0) {
            // One list object is kept and refilled on each load.
            if (localArrayList == null)
                localArrayList = new ArrayList<>();
            else
                localArrayList.clear();

            localArrayList.addAll(mList);

            // When the first entry is the local user, it is taken out so it can be shown in its
            // own holder. Otherwise this load has no local user.
            localUser = null;
            if(localArrayList != null && localArrayList.size() > 0 && localArrayList.get(0).isLocalUser()){
                localUser = localArrayList.remove(0);
            }

            // No local user, or a rank of 0 or below, hides the holder. parseInt throws if the
            // rank is not numeric.
            if(localUser != null && Integer.parseInt(localUser.getRank()) > 0){
                // Inflated without a parent. The row gets its layout params only from addView
                // below.
                View itemView = getLayoutInflater().inflate(R.layout.leaderboard_item,null);

                AutoResizeTextView txtUserPosition = itemView.findViewById(R.id.txtUserPosition);
                AutoResizeTextView txtUserName = itemView.findViewById(R.id.txtUserName);
                AutoResizeTextView txtUserBestTime = itemView.findViewById(R.id.txtUserBestTime);

                txtUserPosition.setText(localUser.getRank());
                txtUserPosition.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardUserRankColor));

                // Example with a limit of 14: a 20-character name shows as its first 14 characters
                // plus "...". A name of exactly 14 characters also gets "...".
                txtUserName.setText(localUser.getName().length() >= MAX_NAME_WIDTH ? (localUser.getName().substring(0, MAX_NAME_WIDTH) + "...") : localUser.getName());
                txtUserName.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardUserNameColor));

                // Only screens under 6 inches that are also narrower than 720 px get 16sp names.
                if(UIApplication.screenInches < 6){
                    if(UIApplication.screenWidth < 720){
                        txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                }

                // score is stored as 100000000 minus the best time in seconds
                Chronometer chronometer = new Chronometer(LeaderboardActivity.this);
                // Decodes the score. 99999875 gives 125 s, or 125,000 ms, so the base lies 125 s
                // in the past and the text reads 02:05. The chronometer is never started and
                // serves only to format the time.
                chronometer.setBase(SystemClock.elapsedRealtime() - ((100000000 - Integer.parseInt(localUser.getScore())) * 1000));
                txtUserBestTime.setText(chronometer.getText());
                txtUserBestTime.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardUserScoreColor));


                RelativeLayout rlLeaderBordItemRoot = itemView.findViewById(R.id.rlLeaderBordItemRoot);
                rlLeaderBordItemRoot.setBackgroundResource(R.drawable.leaderboard_tab_green);

                // A later load (after a name change) replaces the row of the one before.
                rlLocalUserHolder.removeAllViews();
                // addView gives the inflated row default RelativeLayout params. The size changes
                // and the cast below rely on this, so they must come after it.
                rlLocalUserHolder.addView(itemView);
                rlLocalUserHolder.setVisibility(View.VISIBLE);

                if(UIApplication.screenInches >= 6.5){
                    itemView.getLayoutParams().height = Utils.convertDipToPixels(70,getApplicationContext());
                    itemView.getLayoutParams().width = (UIApplication.screenWidth * 8)/10;
                }else{
                    itemView.getLayoutParams().height = (int)getResources().getDimension(R.dimen.headerHeight);
                    ((RelativeLayout.LayoutParams)itemView.getLayoutParams()).bottomMargin = Utils.convertDipToPixels(5,getApplicationContext());
                }

            }else{
                rlLocalUserHolder.setVisibility(View.GONE);
            }

            // Layout manager and fixed size are set again on each load.
            rvContent.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
            rvContent.setHasFixedSize(true);

            // addItemDecoration stacks, so the spacing is added on the first load only.
            if(!verticalDecorationSpaceAdded) {
                verticalDecorationSpaceAdded = true;
                rvContent.addItemDecoration(new VerticalSpaceItemDecoration(Utils.convertDipToPixels(5,getApplicationContext())));
            }

            // Each load makes a new adapter over the same refilled list.
            rvContent.setAdapter(new LeaderboardRecyclerAdapter(this, localArrayList));
            if(UIApplication.screenInches > 6.5){
                rvContent.getLayoutParams().width = (UIApplication.screenWidth * 8)/10;
            }

            // The loading dialog is closed from the timer's onFinish rather than at once. onTick
            // does nothing.
            new CountDownTimer(500, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (loading != null && loading.isShowing())
                        loading.dismiss();
                }
            }.start();

        } else {
            Toast.makeText(LeaderboardActivity.this, getString(R.string.loadingLeaderboardError), Toast.LENGTH_SHORT).show();
            if (loading != null && loading.isShowing())
                loading.dismiss();
            finish();
        }
    }

    @Override
    public void onSubmitScoreFinish(boolean success, String message) {
        if(loadingDialogIsCancelled)
            return;

        // Fetching after a successful submit means the list shown includes the score just sent.
        if (success && wbgcWorker != null) {
            String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
            wbgcWorker.getScore(String.valueOf(UIApplication.currentChosenDimension), "alltime", identityString);
        } else {
            Toast.makeText(LeaderboardActivity.this, getString(R.string.loadingLeaderboardError), Toast.LENGTH_SHORT).show();
            if (loading != null && loading.isShowing())
                loading.dismiss();
            finish();
        }
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        if(loadingDialogIsCancelled)
            return;

        if(success && wbgcWorker != null){
            // Stores the name the worker now holds, so a later visit skips the name dialog in
            // onRegisterFinish. The rest repeats that method's choice between submit and fetch.
            UIApplication.editor.putString("registerUser", wbgcWorker.getUserName()).apply();
            if(!isFinishing() && loading != null && !loading.isShowing()) {
                loading.show();
            }
            long playedTimeInThisDimensionMillisec = UIApplication.currentSelectedPuzzle.arrayOfBestPuzzlePlayedTimesInMillisec[UIApplication.currentChosenDimension - 3];
            if (playedTimeInThisDimensionMillisec < Long.MAX_VALUE) {
                String score = "" + (100000000 - playedTimeInThisDimensionMillisec/1000);
                String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
                wbgcWorker.submitScore("" + UIApplication.currentChosenDimension, score, false, identityString);
            } else {
                String identityString = SettingsParser.slideMode.equalsIgnoreCase("yes") ? getString(R.string.leaderBoardSlideIdentityID) : getString(R.string.leaderBoardIdentityID);
                wbgcWorker.getScore(String.valueOf(UIApplication.currentChosenDimension), "alltime", identityString);
            }
        }else{
            Toast.makeText(LeaderboardActivity.this, getString(R.string.changeUserNameError), Toast.LENGTH_SHORT).show();
            if (loading != null && loading.isShowing())
                loading.dismiss();
            finish();
        }
    }

    @Override
    public void onUserNameChanged(String newUserName) {
        // Shows loading and asks the worker for the change. The result arrives in
        // onChangeUsernameFinish.
        if(wbgcWorker != null){
            if(!isFinishing() && loading != null && !loading.isShowing()) {
                loading.show();
            }
            wbgcWorker.changeUserName(newUserName);
        }
    }

    @Override
    public void onUserNameChangeCancelled() {
        // Cancelling the name dialog leaves the leaderboard, since without a name onRegisterFinish
        // loads nothing.
        if (loading != null && loading.isShowing())
            loading.dismiss();
        finish();
    }

    /**
     * Inner class, so it reads the activity's MAX_NAME_WIDTH. It shows at most 100 rows.
     */
    class LeaderboardRecyclerAdapter extends RecyclerView.Adapter<LeaderboardRecyclerAdapter.ItemHolder>{

        LayoutInflater layoutInflater;
        ArrayList<?> listOfItems;
        Activity context;
        DisplayImageOptions options;
        /**
         * One chronometer serves all rows as a formatter. Each bind sets its base before reading
         * the text.
         */
        Chronometer chronometer;

        public LeaderboardRecyclerAdapter(Activity context, ArrayList<WBGCUser> listOfItems){
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            this.listOfItems = listOfItems;
            chronometer = new Chronometer(context);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(layoutInflater.inflate(R.layout.leaderboard_item,parent,false));
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, final int position) {
            // The list is typed ArrayList<?>, so each item is cast back to WBGCUser.
            WBGCUser item = (WBGCUser)listOfItems.get(position);

            holder.txtUserPosition.setText(item.getRank());
            // If building the name fails, the error is logged and the name text is left as it was.
            try {
                holder.txtUserName.setText(item.getName().length() >= MAX_NAME_WIDTH ? (item.getName().substring(0, MAX_NAME_WIDTH) + "...") : item.getName());
            }catch (Exception e){
                e.printStackTrace();
            }

            if(UIApplication.screenInches < 6){
                if(UIApplication.screenWidth < 720){
                    holder.txtUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
            }

            // A null or empty score shows "no data". A non-numeric score makes parseInt throw.
            if(item.getScore() != null && !item.getScore().equalsIgnoreCase("")) {
                 chronometer.setBase(SystemClock.elapsedRealtime() - ((100000000 - Integer.parseInt(item.getScore())) * 1000));
                 holder.txtUserBestTime.setText(chronometer.getText());
            }else {
                holder.txtUserBestTime.setText("no data");
            }

            // Holders are reused, so the default style is set first. Without this, a row that once
            // showed the local user would keep its green style.
            holder.rlLeaderBordItemRoot.setBackgroundResource(R.drawable.leaderboard_tab);
            holder.txtUserPosition.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardEntryRankColor));

            if(item.isLocalUser()){
                holder.rlLeaderBordItemRoot.setBackgroundResource(R.drawable.leaderboard_tab_green);
                holder.txtUserPosition.setTextColor(Color.parseColor("#" + SettingsParser.leaderboardUserRankColor));
            }
        }

        @Override
        public int getItemCount() {
            // Caps the rows at 100. For example, 250 entries show 100 and 40 entries show 40.
            return listOfItems.size() <= 100 ? listOfItems.size() : 100;
        }

        /**
         * Looks up the row's views once per holder rather than on every bind.
         */
        class ItemHolder extends RecyclerView.ViewHolder
        {
            AutoResizeTextView txtUserPosition,txtUserName,txtUserBestTime;
            RelativeLayout rlLeaderBordItemRoot;

            public ItemHolder(View itemView) {
                super(itemView);
                txtUserPosition = itemView.findViewById(R.id.txtUserPosition);
                txtUserName = itemView.findViewById(R.id.txtUserName);
                txtUserBestTime = itemView.findViewById(R.id.txtUserBestTime);
                rlLeaderBordItemRoot = itemView.findViewById(R.id.rlLeaderBordItemRoot);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Lets go of the dialog's static hook, unless a newer activity has taken it.
        if (ChangeNameDialog.onUserNameChangedListener == this)
            ChangeNameDialog.onUserNameChangedListener = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a stored name, back only closes the name dialog and stays here. Without one, it
        // also leaves the screen.
        if(changeNameDialog != null && changeNameDialog.isShowing()){
            if(UIApplication.prefs.getString("registerUser",null) != null){
                changeNameDialog.dismiss();
            }else{
                changeNameDialog.dismiss();
                Utils.exitActivityAnimation(LeaderboardActivity.this);
                super.onBackPressed();
            }
        }else {
            Utils.exitActivityAnimation(LeaderboardActivity.this);
            super.onBackPressed();
        }
    }

}
