/*
 * WheelView.setCurrentItem calls this after rebuilding, with the old and new index.
 */
package com.calsalio.usercenter.view.wheelview;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
