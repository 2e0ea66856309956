/*
 * A clickable settings row that inflates a fixed layout and takes its child views by index, so the
 * layout must keep its children in the order the constructor reads them. Icon, title and right
 * text come from XML attributes at construction; afterwards only the right text and the right-hand
 * arrow drawable can be changed.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.device.R;

/**
 * 设置项的一行：图标、标题、右侧箭头和右侧文字。
 * Child 0 is a RelativeLayout holding, in order, the icon, the title, the arrow and the right-hand
 * text (callers reach the text as its child 3). Attributes: itemIcon, itemTitle, itemRightText.
 */
public class ItemLinearLayout extends LinearLayout {

    private TextView mRightText;
    private ImageView mArrow;

    public ItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_item_linear_layout, this);
        RelativeLayout row = (RelativeLayout) getChildAt(0);
        ImageView icon = (ImageView) row.getChildAt(0);
        TextView title = (TextView) row.getChildAt(1);
        mArrow = (ImageView) row.getChildAt(2);
        mRightText = (TextView) row.getChildAt(3);
        // Set clickable so the row itself receives clicks.
        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemLinearLayout);
        int iconRes = a.getResourceId(R.styleable.ItemLinearLayout_itemIcon, 0);
        // 0 means the itemIcon attribute was absent; the icon then keeps whatever visibility the
        // layout gives it.
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
            icon.setVisibility(VISIBLE);
        }
        // getString returns null for a missing attribute, which leaves the text empty.
        title.setText(a.getString(R.styleable.ItemLinearLayout_itemTitle));
        mRightText.setText(a.getString(R.styleable.ItemLinearLayout_itemRightText));
        // Recycled only after every attribute has been read, since the array must not be used
        // afterwards.
        a.recycle();
    }

    public void setRightText(String text) {
        mRightText.setText(text);
    }

    public String getRightText() {
        // Returns an empty string when no text was ever set, since a TextView never holds null
        // text.
        return mRightText.getText().toString();
    }

    public void showRightText(String text) {
        // Unlike setRightText, this also makes the text visible.
        mRightText.setVisibility(VISIBLE);
        mRightText.setText(text);
    }

    public void setDrawableRight(Drawable drawable) {
        mArrow.setImageDrawable(drawable);
    }

    public void setDrawableRightDefault() {
        mArrow.setImageResource(R.drawable.common_arrow_right);
    }
}
