/*
 * Binds the three image entries of the find tab from the root view to FindTabHolder's fields, and
 * clears them again in reset.
 */
package com.calsalio.yd.ui.tab;

import android.view.View;

import butterknife.ButterKnife;

import com.calsalio.yd.R;

public class FindTabHolder$$ViewInjector<T extends FindTabHolder> implements ButterKnife.Injector<T>
{
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        View view;

        // findRequiredView fails with the given description in its message when the layout lacks
        // the id; castView then converts the view to the field's type.
        view = (View) finder.findRequiredView(source, R.id.rkRela, "field 'rkRela'");
        target.rkRela = finder.castView(view, R.id.rkRela, "field 'rkRela'");
        view = (View) finder.findRequiredView(source, R.id.zyRela, "field 'zyRela'");
        target.zyRela = finder.castView(view, R.id.zyRela, "field 'zyRela'");
        view = (View) finder.findRequiredView(source, R.id.shopRela, "field 'shopRela'");
        target.shopRela = finder.castView(view, R.id.shopRela, "field 'shopRela'");
    }


    @Override
    public void reset(T target)
    {
        // Only the references are cleared; click listeners that FindTabHolder set stay on the
        // views.
        target.rkRela = null;
        target.zyRela = null;
        target.shopRela = null;
    }
}
