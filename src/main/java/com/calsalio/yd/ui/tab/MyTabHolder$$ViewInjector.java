/*
 * Connects MyTabHolder to its layout. Six views are stored in fields. Eleven views get a click
 * listener that forwards to MyTabHolder.onClick, which dispatches on the view id: four of them are
 * also stored in fields and seven are only clickable. reset clears the six fields.
 */
package com.calsalio.yd.ui.tab;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.calsalio.yd.R;

public class MyTabHolder$$ViewInjector<T extends MyTabHolder> implements ButterKnife.Injector<T>
{

    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source)
    {
        View view;

        // A missing id makes findRequiredView fail with this text, naming the field and method, so
        // the layout must contain every id used in this method.
        view = (View) finder.findRequiredView(source, R.id.sdv_user_iv, "field 'sdvUserIv' and method 'onClick'");
        target.sdvUserIv = finder.castView(view, R.id.sdv_user_iv, "field 'sdvUserIv'");
        // DebouncingOnClickListener ignores clicks that follow too closely on one it has just
        // handled, so a quick double tap does not start a screen twice; doClick carries the click
        // on.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        // The name and title views get no listener; MyTabHolder only writes text to them.
        view = (View) finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view = (View) finder.findRequiredView(source, R.id.title_text, "field 'title_text'");
        target.title_text = finder.castView(view, R.id.title_text, "field 'title_text'");
        view = (View) finder.findRequiredView(source, R.id.rl_right, "field 'rl_right' and method 'onClick'");
        target.rl_right = finder.castView(view, R.id.rl_right, "field 'rl_right'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itemview_modify, "field 'itemviewModify' and method 'onClick'");
        target.itemviewModify = finder.castView(view, R.id.itemview_modify, "field 'itemviewModify'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itemview_repair, "field 'itemview_repair' and method 'onClick'");
        target.itemview_repair = finder.castView(view, R.id.itemview_repair, "field 'itemview_repair'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        
        // From here on the views are not kept in fields; only the click is wired. The three
        // network entries reach switchNetwork through onClick's id switch.
        view = (View) finder.findRequiredView(source, R.id.inner_network, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.pre_outer_network, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.outer_network, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        
        view = (View) finder.findRequiredView(source, R.id.itemview_mydevice, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itemview_mymsg, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.itemview_feedback, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.itemview_myfriend, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

    }


    /**
     * Listeners set in inject stay attached to the views; only the field references are dropped.
     */
    @Override
    public void reset(T target)
    {
        target.sdvUserIv = null;
        target.tvUserName = null;
        target.title_text = null;
        target.rl_right = null;
        target.itemviewModify = null;
        target.itemview_repair = null;
    }
}
