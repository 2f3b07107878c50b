package com.zenlanor.cma.clauncher;

import android.support.v4.app.FragmentActivity;

/**
 * Root of the launcher's activities that host support-library fragments: the settings screens and
 * the tabbed pager.
 */
public class CmaFragmentSupportActivity extends FragmentActivity {
}
