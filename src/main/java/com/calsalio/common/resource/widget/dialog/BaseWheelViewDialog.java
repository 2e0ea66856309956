/*
 * Builds a bottom dialog with up to three wheel columns, a title and left and right buttons, and
 * leaves the data and button handling to subclasses. The constructor inflates the layout and hands
 * it to the parent through setViewContent. It then binds every view and only then calls the
 * subclass's initData, so all bound views are ready there. setWheelViewType chooses how many
 * columns are shown, and show refuses to open while a visible column has no adapter.
 */
package com.calsalio.common.resource.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.device.R;
import com.calsalio.usercenter.view.wheelview.WheelView;

public abstract class BaseWheelViewDialog extends CommonBottomDialog implements View.OnClickListener {

    /**
     * Inflated layout root; every other view field is looked up from it.
     */
    private View rootView;
    protected TextView titleView;
    protected TextView btnLeft;
    protected TextView btnRight;
    /**
     * Container for each column; hiding a container hides its wheel and its label together.
     */
    private View contentView1;
    private View contentView2;
    private View contentView3;
    protected WheelView wheelView1;
    protected WheelView wheelView2;
    protected WheelView wheelView3;
    protected TextView wheelViewText1;
    protected TextView wheelViewText2;
    protected TextView wheelViewText3;
    protected TextView everyDayView;
    protected TextView repeatView;
    private View bottomView;
    /**
     * Defaults to THREE, so show checks all three adapters unless a subclass calls
     * setWheelViewType.
     */
    private WheelViewType wheelViewType = WheelViewType.THREE;

    public BaseWheelViewDialog(Context context) {
        super(context);
        // initView runs inside this super constructor, so a subclass's initData executes before
        // the subclass's own field initializers. A subclass field given a value in its declaration
        // would overwrite whatever initData stored in it.
        initView();
    }

    //初始化控件
    private void initView() {
        // Inflated without a parent, so the root's layout params are not applied from a container;
        // the view is attached afterwards by setViewContent.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.base_wheel_view_dialog, null, false);
        setViewContent(rootView);
        initDialog();
        initData();
    }

    private void initDialog() {
        contentView1 = rootView.findViewById(R.id.base_wheel_view_content1);
        contentView2 = rootView.findViewById(R.id.base_wheel_view_content2);
        contentView3 = rootView.findViewById(R.id.base_wheel_view_content3);
        wheelView1 = (WheelView) rootView.findViewById(R.id.base_wheel_view_1);
        wheelView2 = (WheelView) rootView.findViewById(R.id.base_wheel_view_2);
        wheelView3 = (WheelView) rootView.findViewById(R.id.base_wheel_view_3);
        // Each wheel shows three rows at once.
        wheelView1.setVisibleItems(3);
        wheelView2.setVisibleItems(3);
        wheelView3.setVisibleItems(3);
        titleView = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_title);
        btnLeft = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_left);
        btnRight = (TextView) rootView.findViewById(R.id.base_wheel_view_btn_right);
        // Both buttons route to onClick below, which tells them apart by comparing view
        // references.
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        bottomView = rootView.findViewById(R.id.base_wheel_view_bottom);
        wheelViewText1 = (TextView)rootView.findViewById(R.id.base_wheel_view_1_text);
        wheelViewText2 =  (TextView)rootView.findViewById(R.id.base_wheel_view_2_text);
        wheelViewText3 =  (TextView)rootView.findViewById(R.id.base_wheel_view_3_text);
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by reference against the bound fields; a view held by none of
        // the four fields does nothing.
        if (view == btnLeft) {
            onCancelClick();
        } else if (view == btnRight) {
            onConfirmClick();
        } else if (view == repeatView) {
            onRepeatClick();
        } else if (view == everyDayView) {
            onEveryDayClick();
        }
    }


    //初始化数据
    protected abstract void initData();

    //点击取消
    protected abstract void onCancelClick();

    //点击确定
    protected abstract void onConfirmClick();

    //每天
    protected abstract void onEveryDayClick();

    //重复模式
    protected abstract void onRepeatClick();


    //设置wheel view 的类型
    protected void setWheelViewType(WheelViewType type) {
        this.wheelViewType = type;
        // ONE hides columns 2 and 3, TWO shows 2 and hides 3, and THREE shows both; column 1 is
        // never hidden here.
        contentView2.setVisibility(type == WheelViewType.ONE ? View.GONE : View.VISIBLE);
        contentView3.setVisibility(type == WheelViewType.THREE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void show() {
        // Only columns shown for the current type need an adapter, so with TWO a missing third
        // adapter is allowed.
        switch (wheelViewType) {
            case ONE:
                if (wheelView1.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 Adapter is null");
                }
                break;
            case TWO:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 Adapter is null");
                }
                break;
            case THREE:
                if (wheelView1.getViewAdapter() == null || wheelView2.getViewAdapter() == null || wheelView3.getViewAdapter() == null) {
                    throw new IllegalArgumentException("wheelView1 or wheelView2 or wheelView3 Adapter is null");
                }
                break;
        }
        // Reached only once the checks pass, so a failed check throws before the dialog appears.
        super.show();
    }

    public void setBottomViewVisible(boolean isVisible){
        // Uses GONE rather than INVISIBLE, so the bottom area takes no space when hidden.
        bottomView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public enum WheelViewType {
        ONE, TWO, THREE
    }
}
