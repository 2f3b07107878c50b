/*
 * Refreshes a progress bar's text whenever a message arrives. The absolute progress, capped at
 * maxProgress, is formatted as a whole percentage using progressFormat. If no format is set, the
 * text is cleared.
 */
package com.zenlanor.cma.clauncher;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

final class ProgressTextHandler extends Handler
{
  final CustomProgressBar progressBar;

  ProgressTextHandler(CustomProgressBar paramCustomProgressBar)
  {
    this.progressBar = paramCustomProgressBar;
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
    // Negative progress counts as positive; for example, -30 out of 200 shows 15.
    int i = Math.abs(this.progressBar.progress);
    if (i >= this.progressBar.maxProgress)
      i = this.progressBar.maxProgress;
    int j = this.progressBar.maxProgress;
    if (this.progressBar.progressFormat != null)
    {
      String str = this.progressBar.progressFormat;
      TextView localTextView = this.progressBar.progressText;
      Object[] arrayOfObject = new Object[1];
      // The value is shown as a whole percentage of maxProgress; a
      // maxProgress of 0 throws.
      arrayOfObject[0] = Integer.valueOf((int) (i * 100L / j));
      localTextView.setText(String.format(str, arrayOfObject));
    }
    else
    {
      this.progressBar.progressText.setText("");
    }
  }
}
