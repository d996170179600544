package com.renrimex.customComponents;

import android.app.Dialog;
import android.content.Context;

import com.renrimex.R;
import com.renrimex.helpers.SoundManager;

/**
 * Full-screen dialog without a title, the base of the game's popups. It plays the popup sounds
 * as it shows and closes.
 */
public class CustomPopupDialog extends Dialog {

    public CustomPopupDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public void show() {
        super.show();
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_in);
    }

    @Override
    public void dismiss() {
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup_out);
        super.dismiss();
    }
}
