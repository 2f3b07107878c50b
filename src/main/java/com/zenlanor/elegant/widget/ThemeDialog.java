/*
 * Dialog with a title, a message, and confirm and cancel buttons, inflated from
 * Layouts.dialogLayoutId and sized from the screen width. The constructor binds the views and sets
 * their sizes; callers then set title and message by resource id and register a
 * ThemeApplyListener. A click on either button dismisses the dialog, and only confirm notifies the
 * listener.
 */
package com.zenlanor.elegant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.elegant.Ids;
import com.zenlanor.elegant.Layouts;
import com.zenlanor.elegant.R;
import com.zenlanor.elegant.util.DeviceUtil;

public final class ThemeDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private ThemeApplyListener listener;
    private LinearLayout contentLayout;
    private Activity activity;

    public ThemeDialog(Activity activity) {
        super(activity, R.style.theme_dialog);
        this.activity = activity;

        setContentView(Layouts.dialogLayoutId);

        contentLayout = (LinearLayout) findViewById(Ids.contentLayoutId);

        titleView = (TextView) findViewById(Ids.titleId);
        messageView = (TextView) findViewById(Ids.messageId);

        confirmButton = (Button) findViewById(Ids.confirmId);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(Ids.cancelId);
        cancelButton.setOnClickListener(this);

        // sizes are scaled from a 720px-wide design
        int width = DeviceUtil.getScreenWidth(this.activity) * 608 / 720;
        // Multiplying before dividing keeps integer precision. A 1080 px screen gives width 912,
        // height 240 and button height 150.
        int height = 160 * width / 608;
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        int buttonHeight = 100 * width / 608;
        confirmButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight, 1));
        cancelButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight, 1));
    }

    @Override
    public final void setTitle(int id) {
        // An id of 0 is ignored, leaving the layout's text. Overriding Dialog.setTitle(int) sends
        // the title to this TextView rather than to the window title.
        if (titleView != null && id != 0) {
            titleView.setText(id);
        }
    }

    public final void setMessage(int id) {
        if (messageView != null && id != 0) {
            messageView.setText(id);
        }
    }

    public final void setConfirmListener(ThemeApplyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Dismissed before the listener runs, so onConfirm sees the dialog already closing.
        dismiss();
        if (id == Ids.confirmId) {
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == Ids.cancelId) {
            if (listener != null) {
                // nothing is notified for this button
            }
        }
        dismiss();
    }

}
