/*
 * Full-screen popup built on CustomPopupDialog. The backdrop bitmap and the listener are static
 * fields, read when the dialog is created and when a button is clicked, so they must be in place
 * by then.
 */
package com.renrimex.customComponents;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renrimex.R;

/**
 * Asks for the player's name on the leaderboard over the blurred snapshot in bmpBlurredBgdImage.
 * An empty name is refused; the answer goes to onUserNameChangedListener.
 */
public class ChangeNameDialog extends CustomPopupDialog {

    public interface IOnUserNameChanged {
        void onUserNameChanged(String newUserName);
        void onUserNameChangeCancelled();
    }

    public static Bitmap bmpBlurredBgdImage;
    /**
     * Static and shared by every instance; both buttons check it for null.
     */
    public static IOnUserNameChanged onUserNameChangedListener;

    EditText edtUserName;

    public ChangeNameDialog(Activity activity) {
        super(activity);
        // Back presses and outside taps do not close it, so it ends only through OK or Cancel, and
        // each of these reports to the listener.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_name);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A missing or recycled bitmap is skipped, which leaves the layout's own image in place.
        if (bmpBlurredBgdImage != null && !bmpBlurredBgdImage.isRecycled())
            ((ImageView) findViewById(R.id.imgBluredBgd)).setImageBitmap(bmpBlurredBgdImage);
        edtUserName = findViewById(R.id.edtUserName);
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a name of only spaces is refused too, and the listener
                // receives the trimmed name.
                String name = edtUserName.getText().toString().trim();
                if (name.isEmpty()) {
                    Toast.makeText(getContext(), getContext().getString(R.string.changeNameEmpty), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing before the listener runs plays the popup-out sound first; on an empty
                // name the dialog stays open and nothing is reported.
                dismiss();
                if (onUserNameChangedListener != null)
                    onUserNameChangedListener.onUserNameChanged(name);
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onUserNameChangedListener != null)
                    onUserNameChangedListener.onUserNameChangeCancelled();
            }
        });
    }
}
