package com.zenlanor.cma.clauncher;

/**
 * Sends the feedback form off the UI thread; the result comes back through the screen's handler.
 */
final class SendFeedbackTask implements Runnable {
    final UserFeedBack activity;

    SendFeedbackTask(UserFeedBack activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The task keeps a reference to the screen until sendSuggestion returns.
        activity.sendSuggestion();
    }
}
