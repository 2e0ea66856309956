package com.calsalio.yd.view.Expandable;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A row of ExpandableLayoutListView: an ExpandableLayout that the list finds by its tag (this
 * class's name) and opens or closes. A row the user closed is not reopened by scrolling.
 */
public class ExpandableLayoutItem extends ExpandableLayout {

    private boolean closeByUser = true;

    public ExpandableLayoutItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTag(ExpandableLayoutItem.class.getName());
    }

    public boolean isOpened() {
        return getContentLayout().getVisibility() == VISIBLE;
    }

    public void show() {
        if (!isOpened()) {
            expand();
        }
        closeByUser = false;
    }

    public void hide() {
        if (isOpened()) {
            collapse();
        }
        closeByUser = true;
    }

    public void showOnScroll() {
        if (!isOpened()) {
            expand();
        }
    }

    public void hideOnScroll() {
        if (isOpened()) {
            collapse();
        }
    }

    public boolean getCloseByUser() {
        return closeByUser;
    }
}
