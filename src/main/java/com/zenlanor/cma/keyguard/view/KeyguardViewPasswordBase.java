/*
 * Holds up to four entered digits plus the index of the last one, where -1 means empty, and
 * reports every change in length to a listener. addDigit, deleteDigit and clearDigits change the
 * buffer. checkPassword compares a full four-digit entry with the stored password through
 * PasswordManager.
 */
package com.zenlanor.cma.keyguard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenlanor.cma.keyguard.password.PasswordManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KeyguardViewPasswordBase extends FrameLayout {
    /**
     * Index of the last filled slot; the entered length is digitIndex + 1, from 0 to 4.
     */
    protected AtomicInteger digitIndex = new AtomicInteger(-1);

    protected int[] digits = { emptyDigit, emptyDigit, emptyDigit, emptyDigit };
    protected static int maxDigits = 4;
    protected static int emptyDigit = -1;

    protected OnIndexChangedListener listener;

    public KeyguardViewPasswordBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyguardViewPasswordBase(Context context) {
        this(context, null);
    }
    
    protected final void setListener(OnIndexChangedListener listener) {
        this.listener = listener;
    }

    protected final void deleteDigit() {
        applyAction(1);
    }

    protected final void clearDigits() {
        applyAction(0);
    }

    /**
     * Action 0 empties every slot; action 1 clears only the last filled slot and does nothing on
     * an empty buffer; any other value returns without printing.
     */
    private void applyAction(int action) {
        if (action == 0) {
            int len = digits.length;
            for (int i = 0; i < len; ++i) {
                digits[i] = emptyDigit;
            }
            digitIndex.set(-1);
            notifyListener();
        } else if (action == 1) {
            if (digitIndex.get() >= 0) {
                digits[digitIndex.get()] = emptyDigit;
                digitIndex.decrementAndGet();
                notifyListener();
            }
        } else {
            return;
        }
        printDigits();
    }

    /**
     * Ignored once four digits are present: with the index at 3, a fifth press changes nothing and
     * notifies no one.
     */
    protected final void addDigit(int num) {
        if (digitIndex.get() < maxDigits - 1) {
            digitIndex.incrementAndGet();
            digits[digitIndex.get()] = num;
            notifyListener();
            printDigits();
        }
    }
    
    private void printDigits() {
        for(int i=0;i<digits.length;i++) {
            // entered digits are masked so the code never reaches the log
            System.out.print(digits[i] == emptyDigit ? "_" : "*");
        }
        System.out.println();
    }

    /**
     * Passes the digit count, not the index, so after two digits the listener receives 2.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onIndexChanged(digitIndex.get() + 1);
        }
    }
    
    protected final boolean isFull() {
        return digitIndex.get() == maxDigits -1;
    }
    
    protected final boolean hasDigits() {
        return digitIndex.get() != -1;//has digit
    }
    
    /**
     * Joins all four slots, and empty ones appear as -1: digits 1 and 2 followed by two empty
     * slots give "12-1-1".
     */
    public final String getPassword() {
        return new StringBuffer().append(digits[0]).append(digits[1])
                .append(digits[2]).append(digits[3]).toString();
    }
    
    /**
     * Only a full buffer is checked; fewer than four digits return false without calling
     * PasswordManager.
     */
    protected final boolean checkPassword() {
        boolean res = false;
        if(digitIndex.get() == maxDigits -1) {
            res = PasswordManager.checkPassword(getPassword());
        }
        return res;
    }
}
