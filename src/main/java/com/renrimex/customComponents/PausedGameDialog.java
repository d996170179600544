/*
 * Full-screen pause dialog that shows a blurred backdrop and the current puzzle image, toggles
 * sound, and reports its dismissal to the hosting context. The context passed in must implement
 * IOnPausedDialogChanges. onCreate binds the views and click handlers, and every dismiss() call,
 * including the close button's, notifies that listener.
 */
package com.renrimex.customComponents;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrimex.R;
import com.renrimex.UIApplication;
import com.renrimex.helpers.SoundManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PausedGameDialog extends CustomPopupDialog{
    RelativeLayout rlPauseRoot;
    IOnPausedDialogChanges onPausedDialogChangesListener;
    ImageView btnSound, btnClose, imgPuzzlePreview, imgBluredBgd;
    public PausedGameDialog(Context context) {
        super(context);
        // The cast throws ClassCastException if the context does not implement the callback
        // interface.
        onPausedDialogChangesListener = (IOnPausedDialogChanges)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paused_puzzle_dialog_layout);
        // Makes the dialog window fill the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        rlPauseRoot = findViewById(R.id.rlPauseRoot);
        btnClose = findViewById(R.id.btnClose);
        btnSound = findViewById(R.id.btnSound);
        imgPuzzlePreview = findViewById(R.id.imgPuzzlePreview);
        imgBluredBgd = findViewById(R.id.imgBluredBgd);
        btnSound.setImageResource(UIApplication.soundOn ? R.drawable.sound_on : R.drawable.sound_off);

        // The shared blurred bitmap is skipped when it is absent or already recycled, leaving the
        // layout's default background.
        if(UIApplication.bluredBgdImage != null && !UIApplication.bluredBgdImage.isRecycled()) {
            imgBluredBgd.setImageBitmap(UIApplication.bluredBgdImage);
            imgBluredBgd.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        // A recycled preview bitmap can no longer be drawn, so the image is reloaded from the
        // selected puzzle's source at targetSize; with no bitmap at all, nothing is set.
        if(UIApplication.currentPuzzleImage != null) {
            if(UIApplication.currentPuzzleImage.isRecycled())
                ImageLoader.getInstance().displayImage(UIApplication.currentSelectedPuzzle.image, imgPuzzlePreview, UIApplication.targetSize);
            else
                imgPuzzlePreview.setImageBitmap(UIApplication.currentPuzzleImage);
        }

        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is saved under "soundOn" with apply(), which writes asynchronously,
                // and is pushed to SoundManager before the click sound, so the click plays only
                // when sound has just been turned on.
                UIApplication.soundOn = !UIApplication.soundOn;
                UIApplication.editor.putBoolean("soundOn", UIApplication.soundOn).apply();

                SoundManager.getInstance(getContext()).setSoundState(UIApplication.soundOn);
                if (UIApplication.soundOn)
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);

                btnSound.setImageResource(UIApplication.soundOn ? R.drawable.sound_on : R.drawable.sound_off);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(onPausedDialogChangesListener != null)
            onPausedDialogChangesListener.onPausedDialogDismiss();
    }

    public interface IOnPausedDialogChanges {
        public void onPausedDialogDismiss();
    }
}
