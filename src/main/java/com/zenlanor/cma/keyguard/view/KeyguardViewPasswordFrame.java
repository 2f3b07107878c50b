/*
 * Base view for a four-digit PIN pad. Digit buttons, two footer buttons and four header indicators
 * work on a digit buffer kept by the superclass, and onIndexChanged mirrors the buffer's length on
 * the header. Once the buffer is full, a FrameRefreshTask is posted 150 ms later. printDigits
 * handles a completed entry in one of two modes chosen by isVerifyReady: a two-step
 * set-and-confirm flow tracked by inputStep and firstPassword, or a single check against the
 * stored password. Subclasses pick the mode and handle success and cancel through onPasswordSet
 * and notifyListener.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Arrays;
import java.util.List;

public abstract class KeyguardViewPasswordFrame extends
        KeyguardViewPasswordBase implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnIndexChangedListener {

    /**
     * Button ids in digit order, so the index of a clicked id in this array is the digit it
     * enters; for example, password_body_input_seven sits at index 7 and adds 7.
     */
    private final Integer[] digitIds = {
            R.id.password_body_input_zero,
            R.id.password_body_input_one,
            R.id.password_body_input_two,
            R.id.password_body_input_three,
            R.id.password_body_input_four,
            R.id.password_body_input_five,
            R.id.password_body_input_six,
            R.id.password_body_input_seven,
            R.id.password_body_input_eight,
            R.id.password_body_input_nine

    };
    private View[] digitViews = new View[digitIds.length];

    /**
     * One header indicator per digit of the four-digit password; the first n are selected when n
     * digits are entered.
     */
    private final Integer[] headerViewIds = {
            R.id.password_header_first,
            R.id.password_header_second,
            R.id.password_header_third,
            R.id.password_header_four
    };
    private View[] headerViews = new View[headerViewIds.length];
    View headerLine;
    private TextView tailerLeft;
    private TextView tailerRight;
    private final int tailerLeftId = R.id.password_tailer_left;
    private final int tailerRightId = R.id.password_tailer_right;
    TextView titleView;

    /**
     * firstPassword holds the first entry during setup; inputStep is 0 while setup waits for that
     * entry and 1 while it waits for the confirmation.
     */
    String firstPassword;
    int inputStep = 0;
    TextView descriptionView;

    /**
     * translationX keyframes for the error shake: twelve values alternating plus and minus 60 px
     * around 0, played over 300 ms, so each of the eleven legs lasts about 27 ms.
     */
    float[] shakeOffsets = new float[]{0f - 60f, 0f, 60f, 0f, -60f, 0f, 60f, 0f, -60f, 0f, 60f, 0f};

    public KeyguardViewPasswordFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardViewPasswordFrame(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up here because they exist only once inflation has finished; the
        // digit buttons also get the asset font.
        tailerLeft = ((TextView)findViewById(tailerLeftId));
        tailerRight = ((TextView)findViewById(tailerRightId));
        tailerLeft.setOnClickListener(this);
        tailerRight.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.password_header_title);
        descriptionView = (TextView) findViewById(R.id.password_header_description);
        descriptionView.setVisibility(View.INVISIBLE);
        headerLine = findViewById(R.id.password_header_lin);

        Typeface tf = Typeface.createFromAsset(getResources().getAssets(),
                "font/keyguard_time.ttf");
        for (int i = 0, length = digitIds.length; i < length; i++) {
            TextView tv = ((TextView)findViewById(digitIds[i]));
            tv.setOnClickListener(this);
            tv.setTypeface(tf);
            digitViews[i] = tv;
        }

        for (int i = 0, length = headerViewIds.length; i < length; i++) {
            View view = findViewById(headerViewIds[i]);
            headerViews[i] = view;
        }

        // Registers this frame for onIndexChanged, so the header and the right footer follow the
        // digit count.
        setListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The left footer clears all digits and resets the right footer label to cancel.
            case tailerLeftId:
                clearDigits();
                setTailerRightLabel(false);
                break;
            case tailerRightId:
                // The right footer acts as cancel when no digits are entered and as backspace
                // otherwise; its label is then refreshed for the new count.
                if (!hasDigits()) {
                    notifyListener();
                } else {
                    deleteDigit();
                }
                setTailerRightLabel(hasDigits());
                break;
            default:
                // digit button clicked
                if (!schedulePasswordReset()) {
                    hideDescription();
                    int digitId = view.getId();
                    List<Integer> digitList = Arrays.asList(digitIds);
                    if (digitList != null){
                        // indexOf returns -1 for a view that is not a digit button, and such a tap
                        // is ignored.
                        int value = digitList.indexOf(digitId);
                        if (value == -1) {
                            return;
                        } else {
                            addDigit(value);
                            schedulePasswordReset();
                        }
                    }
                }
                break;
        }
    }

    private static boolean isFourDigits(String s) {
        // Null, empty or any length other than exactly four is rejected.
        return !TextUtils.isEmpty(s) && s.length() == 4;
    }

    private boolean schedulePasswordReset() {
        // Returns whether the buffer is full; when it is, FrameRefreshTask is posted 150 ms later.
        boolean complete = isFull();
        if (complete) {
            postDelayed(new FrameRefreshTask(this), 150);
        }
        return complete;
    }

    // Checks the completed input: two-step entry when setting, otherwise verification; shakes the header on failure
    final void printDigits() {
        // In setup mode, the first step stores the entry, clears the buffer for the confirmation
        // and changes the title.
        if (isVerifyReady()) {
            if (inputStep == 0) {
                firstPassword = getPassword();
                clearDigits();
                titleView.setText(R.string.keyguard_settings_pswd_input_again);
                inputStep = 1;
                return;
            }
            if (inputStep != 1) {
                return;
            }
            String value;
            // Both entries must be exactly four characters long and equal. For example, 1234 then
            // 1234 finishes setup, while 1234 then 1243 restarts setup at step 0 with the mismatch
            // description.
            boolean matched = isVerifyReady()
                    && isFourDigits(value = getPassword())
                    && isFourDigits(firstPassword)
                    && value.equals(firstPassword);
            if (matched) {
                onPasswordSet();
                return;
            }
            firstPassword = null;
            clearDigits();
            titleView.setText(R.string.keyguard_settings_pswd_input);
            descriptionView.setText(R.string.keyguard_settings_pswd_input_again_err);
            inputStep = 0;
        } else if (checkPassword()) {
            onPasswordSet();
            return;
        }
        // Reached after a setup mismatch or a failed check: the buffer is cleared, the description
        // is shown and the header line is shaken.
        clearDigits();
        if (descriptionView != null) {
            descriptionView.setVisibility(View.VISIBLE);
        }
        if (headerLine != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(headerLine, "translationX", shakeOffsets);
            animator.setDuration(300L);
            animator.start();
        }
    }

    private void hideDescription() {
        if (descriptionView != null){
            descriptionView.setVisibility(View.INVISIBLE);
        }
    }

    private void setTailerRightLabel(boolean hasDigits) {
        if (tailerRight != null) {
            if (hasDigits) {
                tailerRight.setText(R.string.keyguard_settings_pswd_delete);
            } else {
                tailerRight.setText(R.string.keyguard_settings_pswd_cancel);
            }
        }
    }

    @Override
    public final void onIndexChanged(int index) {
        // Only counts 0 to 4 update the indicators; for example, index 2 selects headers 0 and 1
        // and deselects 2 and 3.
        if (index >= 0 && index <= 4) {
            for (int i = 0, length = headerViewIds.length; i < length; i++) {
                headerViews[i].setSelected(i < index);
            }
        }

        // The right footer reads delete while any digit is entered and cancel otherwise.
        setTailerRightLabel(index > 0);
    }

    @Override
    public void onPageSelected(int i) {

    }

    public final boolean isInputEmpty() {
        // True while setup waits for its first entry, which is not the same as the digit buffer
        // being empty.
        return inputStep == 0;
    }

    @Override
    public void onPageScrolled(int i, float v, int j) {

    }

    /**
     * Returns setup to its first step with an empty buffer, the initial title and a hidden
     * description.
     */
    public final void resetPassword() {
        clearDigits();
        firstPassword = null;
        inputStep = 0;
        titleView.setText(R.string.keyguard_settings_pswd_input);
        hideDescription();
    }

    protected final void clearInputState() {
        clearDigits();
        hideDescription();
    }

    abstract void onPasswordSet();

    abstract void notifyListener();

    abstract boolean isVerifyReady();

    @Override
    public void onPageScrollStateChanged(int state) {
        // In check mode, starting a drag on the pager discards any partial entry and its error
        // text.
        if (!isVerifyReady() &&
                state == ViewPager.SCROLL_STATE_DRAGGING) {
            clearDigits();
            hideDescription();
        }
    }

}
