package com.zenlanor.cma.clauncher.menu;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Gives a slider the whole row around it as touch target: touches on the row are passed on to the
 * slider, moved into its coordinates.
 */
final class SeekBarTouchListener implements View.OnTouchListener {

    final SettingsShortcutMenu menu;
    private final SeekBar seekBar;

    SeekBarTouchListener(SettingsShortcutMenu menu, SeekBar seekBar) {
        this.menu = menu;
        this.seekBar = seekBar;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int[] rowLocation = new int[2];
        int[] barLocation = new int[2];
        v.getLocationOnScreen(rowLocation);
        seekBar.getLocationOnScreen(barLocation);
        // A copy is moved, so the row's own event stays unchanged; the copy is recycled once used.
        MotionEvent barEvent = MotionEvent.obtain(event);
        // From row to slider coordinates: with the row at screen x 0 and the slider at x 40, a
        // touch at row x 100 becomes slider x 60.
        barEvent.offsetLocation(rowLocation[0] - barLocation[0], rowLocation[1] - barLocation[1]);
        // Vertically the touch is put on the slider's middle, so any height of the row works.
        barEvent.setLocation(barEvent.getX(), seekBar.getHeight() / 2f);
        boolean handled = seekBar.onTouchEvent(barEvent);
        barEvent.recycle();
        return handled;
    }
}
