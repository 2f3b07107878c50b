package com.zenlanor.cma.theme;

/**
 * The owner of a FeedbackToastTask, which keeps it but calls nothing on it.
 */
interface FeedbackHost {
}
