package com.zenlanor.elegant.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.elegant.DimenResIds;
import com.zenlanor.elegant.LayoutIds;
import com.zenlanor.elegant.ViewIds;
import com.zenlanor.elegant.util.DeviceUtil;

/**
 * Two-button dialog sized in proportion to the screen width.
 */
public final class ThemeDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button confirmButton;
    private Button cancelButton;
    private ThemeApplyListener listener;
    private LinearLayout contentLayout;
    private Activity activity;

    public ThemeDialog(Activity activity) {
        super(activity, DimenResIds.dimenId);
        this.activity = activity;

        setContentView(LayoutIds.dialogLayoutId);

        contentLayout = (LinearLayout) findViewById(ViewIds.contentLayoutId);

        titleView = (TextView) findViewById(ViewIds.titleId);
        messageView = (TextView) findViewById(ViewIds.messageId);

        confirmButton = (Button) findViewById(ViewIds.confirmId);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(ViewIds.cancelId);
        cancelButton.setOnClickListener(this);

        // sizes are scaled from a 720px-wide design
        int width = DeviceUtil.getScreenWidth(this.activity) * 608 / 720;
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
        // A zero id or a missing view leaves the title unchanged.
        if (titleView != null && id != 0) {
            titleView.setText(id);
        }
    }

    public final void setMessage(int id) {
        // A zero id or a missing view leaves the message unchanged.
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
        // The dialog is dismissed before any listener runs.
        dismiss();
        if (id == ViewIds.confirmId) {
            if (listener != null) {
                // nothing is notified for this button
            }
        } else if (id == ViewIds.cancelId) {
            if (listener != null) {
                listener.onConfirm();
            }
        }
        dismiss();
    }

}
