/*
 * Runnable that shows a fixed support-contact toast with the long-duration flag, through the
 * stored application context.
 */
package com.zenlanor.cma.theme;

import com.zenlanor.cma.ToastUtil;
import com.zenlanor.cma.clauncher.LauncherApplication;

final class FeedbackToastTask implements Runnable
{

    FeedbackToastTask(FeedbackHost feedbackhost, LauncherApplication launcherapplication)
    {
        owner = feedbackhost;
        application = launcherapplication;
    }

    public final void run()
    {
        ToastUtil.show(application, " if show this toast , please tell me\uFF1Asupport@launcher.example, tel: 555-0100", 1);
    }

    final FeedbackHost owner;
    private final LauncherApplication application;
}
