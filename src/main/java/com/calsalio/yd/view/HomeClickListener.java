/*
 * Callback that ComImageView calls shortly after a touch is released on it.
 */
package com.calsalio.yd.view;

/**
 * HomeClickListener
 */
public interface HomeClickListener {
    public void onHomeClick();
}
