/*
 * Builds a two-part view: a header that stays visible and a content area that slides open or shut
 * by animating its height. Construction with attributes inflates both parts from layout resources
 * named in XML and hides the content. Header clicks, or the public expand and collapse calls, then
 * start the matching animation. A shared animating flag blocks a new toggle while one runs; a
 * delayed Handler post clears it after the animation duration. The expanded flag changes only on
 * an animation's last frame. An optional listener hears each change as it starts, and an optional
 * indicator image in the header is swapped to match.
 */
package com.calsalio.yd.view.Expandable;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calsalio.yd.R;

/**
 * 可展开View
 */
public class ExpandableLayout extends RelativeLayout {
    private FrameLayout headerLayout;
    private FrameLayout contentLayout;
    /**
     * Animation length in milliseconds, read from the third styled attribute or else the platform
     * short animation time; it is also the delay after which animating is cleared.
     */
    private Integer animDuration;
    /**
     * The most recently started height animation; every expand or collapse replaces it.
     */
    private Animation animation;
    /**
     * True from the start of an expand or collapse until a Handler post one duration later; while
     * it is set, clicks and expand()/collapse() do nothing.
     */
    private Boolean animating = false;
    /**
     * Set only on an animation's final frame, so it lags the content's visibility while an
     * animation runs.
     */
    private Boolean expanded = false;
    private View headerView;
    private View contentView;
    /**
     * Id of an ImageView inside the header used as an expand indicator; -1 means none and skips
     * every indicator update.
     */
    private int expandViewId = -1;
    private ExpandInface lister;
    /**
     * When false, header clicks are ignored, but expand() and collapse() still work.
     */
    private boolean enableExpand =false;

    /**
     * Does not call initView, so no header or content is set up through this constructor.
     */
    public ExpandableLayout(Context context) {
        super(context);
    }
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    public int getExpandView() {
        return expandViewId;
    }
    /**
     * Must be set before setEnableExand or the first toggle for the indicator to be found, since
     * those look it up in headerView by this id.
     */
    public void setExpandView(int expandview) {
        this.expandViewId = expandview;
    }
    public ExpandInface getLister() {
        return lister;
    }
    public void setLister(ExpandInface lister) {
        this.lister = lister;
    }
    
    /**
     * View是否允许展开,默认不允许
     * @return
     */
    public boolean isEnableExpand() {
        return enableExpand;
    }
    /**
     * 配置View是否展开功能
     * @param enableExpand
     */
    public void setEnableExand(boolean enableExpand) {
       this.enableExpand =enableExpand;
       // Only toggles the indicator's visibility; with an indicator id set it needs headerView, so
       // it must follow construction from attributes.
       if(enableExpand){
           if(expandViewId != -1){
               ((ImageView)headerView.findViewById(expandViewId)).setVisibility(View.VISIBLE);
           }
       }else{
           if(expandViewId != -1){
               ((ImageView)headerView.findViewById(expandViewId)).setVisibility(View.GONE);
           }
       }
    }
    /**
     * 初始化View
     * 
     * @param context
     * @param attrs
     */
    private void initView(Context context, AttributeSet attrs) {
        // Attaching to this makes the inflated frames children of this layout, and the header and
        // content frames are then found in it.
        View rootView = View.inflate(context, R.layout.view_expandable, this);
        headerLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_headerlayout);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout);
        // Styled attribute indexes 0, 1 and 2 are read as header layout, content layout and
        // duration; -1 marks a missing resource.
        int headerLayoutId = a.getResourceId(0, -1);
        int contentLayoutId = a.getResourceId(1, -1);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.view_expandable_contentLayout);
        // Both layouts are required; the array is recycled before throwing because the later
        // recycle is not reached.
        if (headerLayoutId == -1 || contentLayoutId == -1) {
            a.recycle();
            throw new IllegalArgumentException("HeaderLayout and ContentLayout cannot be null!");
        } else {
            // In the layout editor nothing below runs, so header and content stay empty and
            // headerView stays null.
            if (!isInEditMode()) {
            
                animDuration = a.getInt(2, getContext().getResources().getInteger(android.R.integer.config_shortAnimTime));
                // Inflated without a parent, so match-parent width and wrap-content height are set
                // explicitly before adding.
                this.headerView = View.inflate(context, headerLayoutId, null);
              headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                headerLayout.addView(headerView);
                this.contentView = View.inflate(context, contentLayoutId, null);
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                contentLayout.addView(contentView);
              //初始隐藏内容部分
                contentLayout.setVisibility(View.GONE);
                
                //点击展开功能
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(enableExpand){
                            if (!animating) {
                                // The direction comes from content visibility, which expand sets
                                // at its start and collapse clears only at its end.
                                if (contentLayout.getVisibility() == View.VISIBLE) {
                                    animateCollapse(contentLayout);
                                } else {
                                    animateExpand(contentLayout);
                                }
                                // The delayed post below resets the flag after animDuration ms,
                                // e.g. 200 ms for a 200 ms animation.
                                animating = true;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animating = false;
                                    }
                                }, animDuration);
                            }	
                        }
                    }
                });
            }
            a.recycle();
        }
    }
    /**
     * 展开功能
     * @param v
     */
    private void animateExpand(final View v) {
        // Measuring at the parent's exact width with unbounded height gives the content's natural
        // height, e.g. targetHeight 300 for 300 px of content.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // Starting at height 0 before making it visible keeps the content from showing at full
        // height before the first frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        // The listener fires when expansion starts, not when it ends.
        if (lister != null) {
            lister.onExpand();
        }
        if(expandViewId != -1){
            ImageView imageView = (ImageView) headerView.findViewById(expandViewId);
            if (imageView instanceof ImageView) {
                imageView.setImageResource(R.mipmap.shou);
            }	
        }
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    expanded = true;
                }
                // Height grows linearly with interpolated time, e.g. 300 × 0.5 = 150 px; the last
                // frame switches to WRAP_CONTENT so later content changes can resize it.
                v.getLayoutParams().height =
                    interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animDuration);
        v.startAnimation(animation);
    }
    /**
     * 收起功能
     * @param v
     */
    private void animateCollapse(final View v) {
        // As with expansion, the listener fires at the start.
        if (lister!= null) {
            lister.onCollapse();
        }
        if(expandViewId != -1){
            ImageView imageView = (ImageView) headerView.findViewById(expandViewId);
            if (imageView instanceof ImageView) {
                imageView.setImageResource(R.mipmap.fang);
            }	
        }
        // The last measured height, i.e. the content's current on-screen height, is the starting
        // point.
        final int initialHeight = v.getMeasuredHeight();
        animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // At the end the view is hidden rather than set to height 0; the next expand
                    // resets the height itself.
                    v.setVisibility(View.GONE);
                    expanded = false;
                } else {
                    // Height shrinks linearly, e.g. 300 − (int)(300 × 0.25) = 225 px.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animDuration);
        v.startAnimation(animation);
    }
    public Boolean isExpanded() {
        return expanded;
    }
    /**
     * Opens regardless of enableExpand or the current state, growing again from 0; it is guarded
     * only by animating.
     */
    public void expand() {
        if (!animating) {
            animateExpand(contentLayout);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animDuration);
        }
    }
    public FrameLayout getHeaderLayout() {
        return headerLayout;
    }
    public FrameLayout getContentLayout() {
        return contentLayout;
    }
    /**
     * Closes regardless of enableExpand, guarded only by animating.
     */
    public void collapse() {
        if (!animating) {
            animateCollapse(contentLayout);
            animating = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animating = false;
                }
            }, animDuration);
        }
    }
    /**
     * Attaches only to the latest animation; animation is null until the first expand or collapse,
     * and the next toggle creates a new one without this listener.
     */
    @Override
    public void setLayoutAnimationListener(Animation.AnimationListener listener) {
        animation.setAnimationListener(listener);
    }
    
}
