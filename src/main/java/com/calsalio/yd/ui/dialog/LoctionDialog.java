/*
 * Abstract bottom dialog that inflates a layout holding a title, a unit label, three wheel pickers
 * and save and cancel buttons, shows itself, and then asks the subclass to fill the wheels in
 * initData. Both buttons send clicks to onClick, which subclasses override and tell apart by view
 * id.
 */
package com.calsalio.yd.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.resource.widget.pop.CommonBottomDialog;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.wheelview.WheelView;
import com.calsalio.yd.R;

public abstract class LoctionDialog extends CommonBottomDialog implements View.OnClickListener{

    private Context context;
    private View contentView;
    public WheelView firstWheel;
    public WheelView secondWheel;
    public WheelView thirdWheel;
    private TextView titleView;
    public TextView unitView;
    public AbstractBaseDialog.OnSaveListener saveListener;
    private RelativeLayout saveButton;
    private RelativeLayout cancelButton;
    public LoctionDialog(Context context) {
        super(context);
        this.context = context;
        initView();
        // This runs inside the super constructor, before subclass field initializers. A subclass
        // field with an initializer would therefore overwrite whatever initData stored in it.
        initData(context);
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loction, (ViewGroup) null);
        this.setContentView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.wheelview_title);
        unitView = (TextView) contentView.findViewById(R.id.wheelview_unit);
        saveButton = (RelativeLayout) contentView.findViewById(R.id.save);
        cancelButton = (RelativeLayout) contentView.findViewById(R.id.cancl);
        firstWheel = (WheelView) contentView.findViewById(R.id.wheelview_first);
        secondWheel = (WheelView) contentView.findViewById(R.id.wheelview_second);
        thirdWheel = (WheelView) contentView.findViewById(R.id.wheelview_three);
        // The dialog is shown here, before initData has filled the wheels.
        show();
    }

    public void setTitle(String title){
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setUnit(String unit){
        if (unitView != null) {
            unitView.setText(unit);
        }
    }

    public abstract void initData(Context context);

    public void setOnSaveListener(AbstractBaseDialog.OnSaveListener listener){
        // The listener and click handlers are only wired when both buttons were found, so without
        // this call neither button reacts.
        if (cancelButton != null && saveButton != null) {
            this.saveListener = listener;
            cancelButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
