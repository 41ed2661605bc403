/*
 * BaseFragment in this package calls these from its x() and y() overrides.
 */
package com.bralerix.ui.fragment;

/**
 * A page whose adapter pauses and resumes with its host.
 */
public interface FragmentCallback {
    void pauseAdapter();

    void resumeAdapter();
}
