/*
 * Builds a custom Dialog without a title bar from fields the caller sets beforehand: title,
 * message, an optional icon and up to two buttons. create inflates the layout, hides the parts
 * left unset, and wires each button to its listener or, when there is none, to dismissal.
 */
package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prime.flix.R;

public class DialogBuilder {
    public Context context;
    public String title;
    public String message;
    public int icon;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Set by create so callers can change the positive button afterwards; each call to create
     * replaces it.
     */
    public Button positiveButton;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Looks the string up at once through context; message and button texts are set directly as
     * strings.
     */
    public void setTitle(int resId) {
        title = context.getString(resId);
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_builder, null);
        dialog.setContentView(view);

        ImageView iconView = (ImageView) view.findViewById(R.id.dialog_icon);
        // An icon of 0 means no icon, and the view is removed from the layout instead of being
        // left blank.
        if (icon != 0) {
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.dialog_message)).setText(message);

        positiveButton = setupButton(dialog, (Button) view.findViewById(R.id.dialog_positive),
                positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        setupButton(dialog, (Button) view.findViewById(R.id.dialog_negative),
                negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return dialog;
    }

    private static Button setupButton(final Dialog dialog, Button button, String text,
                                      final DialogInterface.OnClickListener listener, final int which) {
        // A null text hides the button; an empty string still shows it.
        if (text == null) {
            button.setVisibility(View.GONE);
            return button;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener that wants the dialog closed must dismiss it itself; only a button
                // without a listener dismisses here.
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return button;
    }
}
