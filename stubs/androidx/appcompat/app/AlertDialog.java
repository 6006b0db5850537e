// Stand-in for AppCompat's AlertDialog and its Builder: a framework AlertDialog built from the builder's parameters.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Extends the framework AlertDialog, unlike AppCompat's, which extends AppCompatDialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builder; the dialog's texts and listeners are set on its parameters P. */
    public static class Builder {
        public AlertParams P;

        public Builder(Context context, int theme) {
            P = new AlertParams();
            P.mContext = context;
            P.mTheme = theme;
        }

        /**
         * Applies only these fields; the library's create also sets cancelability and cancel,
         * dismiss and key listeners.
         */
        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, P.mTheme);
            dialog.setTitle(P.mTitle);
            dialog.setMessage(P.mMessage);
            if (P.mPositiveButtonText != null)
                dialog.setButton(BUTTON_POSITIVE, P.mPositiveButtonText, P.mPositiveButtonListener);
            if (P.mNegativeButtonText != null)
                dialog.setButton(BUTTON_NEGATIVE, P.mNegativeButtonText, P.mNegativeButtonListener);
            if (P.mNeutralButtonText != null)
                dialog.setButton(BUTTON_NEUTRAL, P.mNeutralButtonText, P.mNeutralButtonListener);
            return dialog;
        }
    }

    public static class AlertParams {
        public Context mContext;
        public int mTheme;
        public CharSequence mTitle, mMessage, mPositiveButtonText, mNegativeButtonText, mNeutralButtonText;
        public DialogInterface.OnClickListener mPositiveButtonListener, mNegativeButtonListener, mNeutralButtonListener;
    }
}
