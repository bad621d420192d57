package app.shared.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telvafen.dabaoapp.R;

/** The user agreement and privacy policy, which must be agreed to or refused before anything else. */
public class PrivacyDialog extends Dialog {

    public interface OnPrivacyListener {
        void onAgree();

        void onDisagree();
    }

    /** Which screen asked for consent; the agreement text is the same for all of them. */
    public final int type;
    /**
     * The listener must not be null: both buttons call it with no check.
     */
    public final OnPrivacyListener listener;

    public PrivacyDialog(Context context, int type, OnPrivacyListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        // Back and outside taps cannot close the dialog, so the user must press agree or disagree.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        findViewById(R.id.privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with it already closed and
                // may finish the activity.
                dismiss();
                listener.onAgree();
            }
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDisagree();
            }
        });
    }
}
