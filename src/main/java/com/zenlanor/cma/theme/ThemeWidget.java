package com.zenlanor.cma.theme;

/**
 * A workspace widget with its own animation, which the workspace pauses while its pages are shown
 * small and resumes at full size.
 */
public interface ThemeWidget {
    void pauseAnimation();

    void resumeAnimation();
}
