/*
 * Lays out puzzles as RecyclerView rows of three, loads each puzzle's icon with Universal Image
 * Loader and opens LevelSetupActivity when an unlocked puzzle is tapped. The constructor fixes the
 * row count and one square size for every image. onBindViewHolder maps a row to the first of its
 * three list indexes and fills each slot, and the image-loading callbacks then set the lock and
 * the paused or solved overlays. Taps read the puzzle back, through a view tag, from
 * UIApplication.listOfPuzzles, so that list has to match the adapter's list index for index. A
 * native ad row type also exists, and getItemViewType picks it only when isOnlyPuzzles is false.
 */
package com.renrimex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.renrimex.Constants;
import com.renrimex.LevelSetupActivity;
import com.renrimex.R;
import com.renrimex.UIApplication;
import com.renrimex.customComponents.HeaderFragment;
import com.renrimex.helpers.Utils;
import com.renrimex.models.PuzzleGame;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Adapter whose items are rows, not single puzzles: getItemCount reports rows, and each
 * PuzzleItemHolder shows up to three puzzles side by side.
 */
public class CustomRecyclerAdapter extends RecyclerView.Adapter<CustomRecyclerAdapter.ItemHolder> {

    /**
     * Activity used to inflate views, read resources, show toasts and start LevelSetupActivity.
     */
    Activity context;
    LayoutInflater layoutInflater;
    /**
     * Puzzles in grid order; slot 1 casts its entry to PuzzleGame, and a null entry leaves that
     * slot unfilled.
     */
    ArrayList<?> listOfPuzzles;
    DisplayImageOptions options, nativeAdOptions, originalOptions;

    boolean readInternal;
    /**
     * Ads for the native ad rows, indexed by the adapter position divided by three.
     */
    ArrayList<UnifiedNativeAd> listOfNativeAds;

    /**
     * How often an ad row appears when ads are mixed in; getItemViewType and getPosition divide by
     * it, so it must be non-zero in that mode.
     */
    int nativeSkip;
    /**
     * The constructor sets this to true; while it is true, every position is a puzzle row and a
     * row's index equals its position.
     */
    boolean isOnlyPuzzles;

    /**
     * Number of adapter items, each a row of up to three puzzles.
     */
    int rows = 0;

    RelativeLayout.LayoutParams paramsPuzzleImage; //Same for all because all puzzles are square

    public CustomRecyclerAdapter(Activity context, ArrayList<?> listOfPuzzles, boolean readInternal) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.listOfPuzzles = listOfPuzzles;
        nativeSkip = context.getResources().getInteger(R.integer.nativeSkip);
        // With only puzzles, the row count is the puzzle count divided by three, rounded up. A
        // remainder of one or two puzzles gets a last row of its own: 10 puzzles give 4 rows.
        isOnlyPuzzles = true;
        // Each row holds three puzzles
        rows = (listOfPuzzles.size() + 2) / 3;

        Log.e("TEST", "Rows: " + rows);

        // Icons for puzzle slots: loading_item shows while loading, for an empty URI and on
        // failure, and bitmaps are cached in memory and on disk in RGB_565, which takes two bytes
        // a pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_item)
                .showImageForEmptyUri(R.drawable.loading_item)
                .showImageOnFail(R.drawable.loading_item)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Same as options, but without the disk cache.
        nativeAdOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_item)
                .showImageForEmptyUri(R.drawable.loading_item)
                .showImageOnFail(R.drawable.loading_item)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // No placeholders; images are decoded at exactly the target size and cached on disk.
        originalOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        this.readInternal = readInternal;

        // Side of one square cell: the screen width minus two spacings, split three ways. A width
        // of 1080 and a spacing of 30 give (1080 - 60) / 3 = 340 pixels.
        int dimension = (UIApplication.screenWidth - (UIApplication.gridCellSpacing * 2)) / 3;
        // This one LayoutParams object is set on every puzzle image, lock overlay and ad view the
        // adapter binds.
        paramsPuzzleImage = new RelativeLayout.LayoutParams(dimension, dimension);
    }

    /**
     * getItemViewType only yields TYPE_PUZZLE (a puzzle row) or TYPE_NATIVE_AD, so the default
     * branch is not reached from this adapter.
     */
    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case Constants.TYPE_PUZZLE:
                view = layoutInflater.inflate(R.layout.puzzle_item, parent, false);
                return new PuzzleItemHolder(view);
            case Constants.TYPE_NATIVE_AD:
                view = layoutInflater.inflate(R.layout.native_ad_item, parent, false);
                return new NativeAdItemHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // Each of the three slots is filled only when its list entry is non-null. A null entry
        // leaves that slot's image, tag and listener as they were. The last row hides the slots
        // past the end of the list.
        if(holder.getItemViewType() == Constants.TYPE_PUZZLE) {
            // Index of the first of the three puzzles in this row
            final int pos = getPosition(position) * 3;
            final PuzzleItemHolder puzzleItemHolder = (PuzzleItemHolder) holder;

            // Slot 1 needs no bounds check here, because rows is the size divided by three rounded
            // up, so the last row starts at or before the last index: for 10 puzzles the last row
            // starts at 9.
            if(listOfPuzzles.get(pos) != null) {
                final PuzzleGame tempPuzzleItem1 = (PuzzleGame) listOfPuzzles.get(pos);

                // displayImage shows the placeholder and loads the icon asynchronously, and the
                // listener runs as loading starts, fails or completes.
                ImageLoader.getInstance().displayImage(
                        tempPuzzleItem1.icon, puzzleItemHolder.imgPuzzle1, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                // Holders are recycled, so overlays left by a previous row are
                                // hidden while the placeholder shows. For a locked puzzle the lock
                                // is hidden here. For other puzzles it is hidden once loading
                                // completes or fails.
                                if (tempPuzzleItem1.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked1.setVisibility(View.GONE);
                                }
                                puzzleItemHolder.rlPuzzleStatusHolder1.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                // On failure only the lock is hidden; the status overlay stays
                                // hidden from onLoadingStarted, so a failed icon shows no overlay.
                                puzzleItemHolder.imgLocked1.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                // The lock is shown only once the icon is in place. An unlocked
                                // puzzle gets the status overlay only when it is paused or solved;
                                // any other state keeps the overlay hidden.
                                if (tempPuzzleItem1.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked1.setVisibility(View.VISIBLE);
                                } else {
                                    puzzleItemHolder.imgLocked1.setVisibility(View.GONE);
                                    if (tempPuzzleItem1.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_PAUSED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder1.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus1.setImageResource(R.drawable.pause_btn);
                                        // The label gives the grid size as lastPlayedDimension + 3
                                        // on each side: a value of 2 shows 5x5.
                                        puzzleItemHolder.txtLastPlayedDimension1.setText(String.valueOf(tempPuzzleItem1.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem1.lastPlayedDimension + 3));
                                    } else if (tempPuzzleItem1.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_SOLVED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder1.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus1.setImageResource(R.drawable.puzzle_solved);
                                        puzzleItemHolder.txtLastPlayedDimension1.setText(String.valueOf(tempPuzzleItem1.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem1.lastPlayedDimension + 3));
                                    }
                                }
                            }

                            // Nothing changes on cancel, so the overlays stay as onLoadingStarted
                            // left them.
                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                // The index goes in the tag and the listener reads it back from the clicked view,
                // so a recycled holder opens the puzzle it was last bound to.
                puzzleItemHolder.puzzleHolder1.setTag(pos);
                puzzleItemHolder.puzzleHolder1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While HeaderFragment.shopPressedLock is true, taps are ignored.
                        if (!HeaderFragment.shopPressedLock) {
                            if (v.getTag() != null) {
                                // The tag index is looked up in UIApplication.listOfPuzzles, not
                                // in this adapter's list.
                                PuzzleGame selectedPuzzle = UIApplication.listOfPuzzles.get((int) v.getTag());
                                // State 5 shows the locked message and opens nothing.
                                if (selectedPuzzle.initialPuzzleState == 5) {
                                    Toast.makeText(context, context.getString(R.string.puzzleLockedMessage), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The chosen puzzle is stored in
                                    // UIApplication.currentSelectedPuzzle and its name passed as
                                    // the puzzleName extra before LevelSetupActivity starts; the
                                    // transition animation is applied right after startActivity.
                                    UIApplication.currentSelectedPuzzle = selectedPuzzle;
                                    Intent intent = new Intent(context, LevelSetupActivity.class);
                                    intent.putExtra("puzzleName", selectedPuzzle.name);
                                    context.startActivity(intent);
                                    Utils.startActivityAnimation(context);
                                }
                            }
                        }
                    }
                });

                // The icon and its lock overlay both get the square cell size.
                puzzleItemHolder.imgPuzzle1.setLayoutParams(paramsPuzzleImage);
                puzzleItemHolder.imgLocked1.setLayoutParams(paramsPuzzleImage);
            }

            // INVISIBLE keeps the empty slot's width, so the slots that are shown keep their
            // columns. For 10 puzzles the last row starts at 9, so slots 2 and 3 are hidden.
            puzzleItemHolder.puzzleHolder2.setVisibility(pos + 1 < listOfPuzzles.size() ? View.VISIBLE : View.INVISIBLE);
            // The size check runs before get, so the last row never reads past the end of the
            // list.
            if(pos + 1 < listOfPuzzles.size() && listOfPuzzles.get(pos + 1) != null) {
                // Slots 2 and 3 take their puzzle from UIApplication.listOfPuzzles at the same
                // index.
                final PuzzleGame tempPuzzleItem2 = UIApplication.listOfPuzzles.get(pos + 1);
                ImageLoader.getInstance().displayImage(
                        tempPuzzleItem2.icon, puzzleItemHolder.imgPuzzle2, options,
                        new ImageLoadingListener() {
                            // Same overlay rules as slot 1.
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                if (tempPuzzleItem2.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked2.setVisibility(View.GONE);
                                }
                                puzzleItemHolder.rlPuzzleStatusHolder2.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                puzzleItemHolder.imgLocked2.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (tempPuzzleItem2.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked2.setVisibility(View.VISIBLE);
                                } else {
                                    puzzleItemHolder.imgLocked2.setVisibility(View.GONE);
                                    if (tempPuzzleItem2.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_PAUSED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder2.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus2.setImageResource(R.drawable.pause_btn);
                                        puzzleItemHolder.txtLastPlayedDimension2.setText(String.valueOf(tempPuzzleItem2.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem2.lastPlayedDimension + 3));
                                    } else if (tempPuzzleItem2.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_SOLVED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder2.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus2.setImageResource(R.drawable.puzzle_solved);
                                        puzzleItemHolder.txtLastPlayedDimension2.setText(String.valueOf(tempPuzzleItem2.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem2.lastPlayedDimension + 3));
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                puzzleItemHolder.puzzleHolder2.setTag(pos + 1);
                puzzleItemHolder.puzzleHolder2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!HeaderFragment.shopPressedLock) {
                            if (v.getTag() != null) {
                                PuzzleGame selectedPuzzle = UIApplication.listOfPuzzles.get((int) v.getTag());
                                if (selectedPuzzle.initialPuzzleState == 5) {
                                    Toast.makeText(context, context.getString(R.string.puzzleLockedMessage), Toast.LENGTH_SHORT).show();
                                } else {
                                    UIApplication.currentSelectedPuzzle = selectedPuzzle;
                                    Intent intent = new Intent(context, LevelSetupActivity.class);
                                    intent.putExtra("puzzleName", selectedPuzzle.name);
                                    context.startActivity(intent);
                                    Utils.startActivityAnimation(context);
                                }
                            }
                        }
                    }
                });

                puzzleItemHolder.imgPuzzle2.setLayoutParams(paramsPuzzleImage);
                puzzleItemHolder.imgLocked2.setLayoutParams(paramsPuzzleImage);
            }

            // Same as slot 2, one index further on: with 11 puzzles the last row starts at 9 and
            // only slot 3 is hidden.
            puzzleItemHolder.puzzleHolder3.setVisibility(pos + 2 < listOfPuzzles.size() ? View.VISIBLE : View.INVISIBLE);
            if(pos + 2 < listOfPuzzles.size() && listOfPuzzles.get(pos + 2) != null) {
                final PuzzleGame tempPuzzleItem3 = UIApplication.listOfPuzzles.get(pos + 2);
                ImageLoader.getInstance().displayImage(
                        tempPuzzleItem3.icon, puzzleItemHolder.imgPuzzle3, options,
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                if (tempPuzzleItem3.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked3.setVisibility(View.GONE);
                                }
                                puzzleItemHolder.rlPuzzleStatusHolder3.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                puzzleItemHolder.imgLocked3.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (tempPuzzleItem3.initialPuzzleState == 5) {
                                    puzzleItemHolder.imgLocked3.setVisibility(View.VISIBLE);
                                } else {
                                    puzzleItemHolder.imgLocked3.setVisibility(View.GONE);
                                    if (tempPuzzleItem3.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_PAUSED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder3.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus3.setImageResource(R.drawable.pause_btn);
                                        puzzleItemHolder.txtLastPlayedDimension3.setText(String.valueOf(tempPuzzleItem3.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem3.lastPlayedDimension + 3));
                                    } else if (tempPuzzleItem3.lastPlayedPuzzleGameState == Constants.PUZZLE_STATE_SOLVED) {
                                        puzzleItemHolder.rlPuzzleStatusHolder3.setVisibility(View.VISIBLE);
                                        puzzleItemHolder.imgPuzzleStatus3.setImageResource(R.drawable.puzzle_solved);
                                        puzzleItemHolder.txtLastPlayedDimension3.setText(String.valueOf(tempPuzzleItem3.lastPlayedDimension + 3) + "x" + String.valueOf(tempPuzzleItem3.lastPlayedDimension + 3));
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });

                puzzleItemHolder.puzzleHolder3.setTag(pos + 2);
                puzzleItemHolder.puzzleHolder3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!HeaderFragment.shopPressedLock) {
                            if (v.getTag() != null) {
                                PuzzleGame selectedPuzzle = UIApplication.listOfPuzzles.get((int) v.getTag());
                                if (selectedPuzzle.initialPuzzleState == 5) {
                                    Toast.makeText(context, context.getString(R.string.puzzleLockedMessage), Toast.LENGTH_SHORT).show();
                                } else {
                                    UIApplication.currentSelectedPuzzle = selectedPuzzle;
                                    Intent intent = new Intent(context, LevelSetupActivity.class);
                                    intent.putExtra("puzzleName", selectedPuzzle.name);
                                    context.startActivity(intent);
                                    Utils.startActivityAnimation(context);
                                }
                            }
                        }
                    }
                });

                puzzleItemHolder.imgPuzzle3.setLayoutParams(paramsPuzzleImage);
                puzzleItemHolder.imgLocked3.setLayoutParams(paramsPuzzleImage);
            }
        } else if(holder.getItemViewType() == Constants.TYPE_NATIVE_AD) {
            // Reached only when getItemViewType returns TYPE_NATIVE_AD, which needs isOnlyPuzzles
            // to be false.
            NativeAdItemHolder nativeAdItemHolder = (NativeAdItemHolder) holder;
            // The ad index is the adapter position divided by three, rounded down: position 6
            // reads ad 2.
            int nativePos = (position / 3);
            UnifiedNativeAd tempNativeAd = listOfNativeAds.get(nativePos);
            // A null ad leaves the holder's views as they were.
            if(tempNativeAd != null) {
                nativeAdItemHolder.title.setText(tempNativeAd.getHeadline());
                nativeAdItemHolder.button.setText(tempNativeAd.getCallToAction());

                // The asset views are registered with the UnifiedNativeAdView before setNativeAd
                // hands it the ad.
                nativeAdItemHolder.holder.setMediaView(nativeAdItemHolder.cover);
                nativeAdItemHolder.holder.setHeadlineView(nativeAdItemHolder.title);
                nativeAdItemHolder.holder.setCallToActionView(nativeAdItemHolder.button);
                nativeAdItemHolder.holder.setNativeAd(tempNativeAd);

                // The background and the ad view take the same square size as a puzzle cell.
                nativeAdItemHolder.bg.setLayoutParams(paramsPuzzleImage);
                nativeAdItemHolder.holder.setLayoutParams(paramsPuzzleImage);
            }
        }
    }

    /**
     * With ads mixed in, position 0 and every nativeSkip-th position after it are ads: with
     * nativeSkip 4 those are 0, 4 and 8.
     */
    @Override
    public int getItemViewType(int position) {
        if(!isOnlyPuzzles) {
            return (position % nativeSkip != 0) ? Constants.TYPE_PUZZLE : Constants.TYPE_NATIVE_AD;
        } else {
            return Constants.TYPE_PUZZLE;
        }
    }

    /**
     * The item count is rows, not the number of puzzles.
     */
    @Override
    public int getItemCount() {
        return rows;
    }

    /**
     * Turns an adapter position into a row index for onBindViewHolder. With ads mixed in, it
     * subtracts position / nativeSkip: position 5 with nativeSkip 4 gives 5 - 1 = 4. Otherwise the
     * position is returned as it is.
     */
    private int getPosition(int position) {
        if(!isOnlyPuzzles) {
            return (position - position / nativeSkip);
        } else {
            return position;
        }
    }
    
    /**
     * Shared base so the adapter is typed on one holder class; onBindViewHolder casts it by view
     * type.
     */
    class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * One row: the views of each of the three slots, looked up by id once when the holder is
     * created.
     */
    class PuzzleItemHolder extends ItemHolder {
        LinearLayout rlPuzzleItemRoot;
        RelativeLayout puzzleHolder1, puzzleHolder2, puzzleHolder3;
        ImageView imgPuzzleStatus1, imgPuzzle1, imgLocked1, imgPuzzleStatus2, imgPuzzle2, imgLocked2, imgPuzzleStatus3, imgPuzzle3, imgLocked3;
        TextView txtLastPlayedDimension1, txtLastPlayedDimension2, txtLastPlayedDimension3;
        RelativeLayout rlPuzzleStatusHolder1, rlPuzzleStatusHolder2, rlPuzzleStatusHolder3;

        public PuzzleItemHolder(View itemView) {
            super(itemView);
            rlPuzzleItemRoot = itemView.findViewById(R.id.rlPuzzleItemRoot);
            puzzleHolder1 = itemView.findViewById(R.id.puzzleHolder1);
            puzzleHolder2 = itemView.findViewById(R.id.puzzleHolder2);
            puzzleHolder3 = itemView.findViewById(R.id.puzzleHolder3);
            imgPuzzleStatus1 = itemView.findViewById(R.id.imgPuzzleStatus1);
            imgPuzzle1 = itemView.findViewById(R.id.imgPuzzle1);
            imgLocked1 = itemView.findViewById(R.id.imgLocked1);
            imgPuzzleStatus2 = itemView.findViewById(R.id.imgPuzzleStatus2);
            imgPuzzle2 = itemView.findViewById(R.id.imgPuzzle2);
            imgLocked2 = itemView.findViewById(R.id.imgLocked2);
            imgPuzzleStatus3 = itemView.findViewById(R.id.imgPuzzleStatus3);
            imgPuzzle3 = itemView.findViewById(R.id.imgPuzzle3);
            imgLocked3 = itemView.findViewById(R.id.imgLocked3);
            txtLastPlayedDimension1 = itemView.findViewById(R.id.txtLastPlayedDimension1);
            txtLastPlayedDimension2 = itemView.findViewById(R.id.txtLastPlayedDimension2);
            txtLastPlayedDimension3 = itemView.findViewById(R.id.txtLastPlayedDimension3);
            rlPuzzleStatusHolder1 = itemView.findViewById(R.id.rlPuzzleStatusHolder1);
            rlPuzzleStatusHolder2 = itemView.findViewById(R.id.rlPuzzleStatusHolder2);
            rlPuzzleStatusHolder3 = itemView.findViewById(R.id.rlPuzzleStatusHolder3);
        }
    }

    /**
     * Views of an ad row, looked up from native_ad_item.
     */
    class NativeAdItemHolder extends ItemHolder {

        TextView title;
        TextView button;
        UnifiedNativeAdView holder;
        MediaView cover;
        ImageView bg;

        public NativeAdItemHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.adTitle);
            button = itemView.findViewById(R.id.adButton);
            cover = itemView.findViewById(R.id.adCover);
            holder = itemView.findViewById(R.id.adHolder);
            bg = itemView.findViewById(R.id.adBg);
        }
    }
}
