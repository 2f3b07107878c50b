package com.zenlanor.cma.clauncher;

import android.app.Activity;

/**
 * Root of the launcher's own activities (through BaseActivity): a plain platform Activity.
 */
public class ActivityBase extends Activity {
}
