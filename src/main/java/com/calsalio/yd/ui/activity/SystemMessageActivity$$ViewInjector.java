/*
 * ButterKnife binder for SystemMessageActivity: inject finds the required text view by id and
 * casts it into mTextView, and reset clears that field again.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.calsalio.yd.R;

public class SystemMessageActivity$$ViewInjector<T extends SystemMessageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The "field 'mTextView'" text names the target in ButterKnife's error when the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.textView_SystemMessage, "field 'mTextView'");
    target.mTextView = finder.<TextView>castView(view, R.id.textView_SystemMessage, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.mTextView = null;
  }
}
