/*
 * Shows a crash report screen. It puts the crash_info extra in one text view and the saved file
 * path from the path extra in another, and its OK button closes the activity through
 * BugReportFinishListener.
 */
package com.zenlanor.cma.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cma.skylauncher.lite.R;

/**
 * Declaration of BugReportActivity for debugging.
 *
 */
public class BugReportActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bug_report_activity);

        String info = getIntent().getStringExtra("crash_info");
        TextView bugInfo = (TextView) findViewById(R.id.info);
        bugInfo.setText(info);

        String path = getIntent().getStringExtra("path");
        TextView tips = (TextView) findViewById(R.id.tips);
        // When CrashHandler could not save the file, the path extra ends at the directory
        // separator with no file name.
        tips.setText("Crash info already saved to:\n" + path);

        View ok = findViewById(R.id.ok);
        ok.setOnClickListener(new BugReportFinishListener(this));
    }
}
