/*
 * Collects a repair request for a device and submits it through TbYDapi. initWidgetData binds the
 * form views, and initWidgetEvent sends taps on the cancel, save and location views to onClick.
 * initData fills the device labels from the "DeviceModel" extra and seeds the location row from
 * the logged-in user's city. The location row's right text is shared state: saveListener writes
 * it, showAddressDialog reads it to preset the area dialog, and submitRepair joins it with the
 * typed address. A successful submission opens RepairAccpectActivity and closes this screen.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.usercenter.manager.WheelViewManager;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.dialog.MyAddressDialog;
import com.calsalio.yd.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RepairApplyAvtivity extends BaseActivity {
        private Map<String, String[]> cityMap = new HashMap<String, String[]>();
        private Map<String, String[]> districtMap = new HashMap<String, String[]>();
        private Intent intent;
        private UserManager userManager;
        private WheelViewManager wheelViewManager;
        private JSONObject jsonData;
        private UserModel userModel;
        private String city ;
        private TextView titleText,macText,modelText,deviceNameText;
        private RelativeLayout saveLayout;
        private DefaultEditText phoneEdit;
        private EditText contentEdit;
        private DefaultEditText addressEdit;
        private ItemLinearLayout locationLayout;
        private RelativeLayout cancelLayout;
        private String[] cityArray;

        /**
         * Called by MyAddressDialog when an area is saved. It puts the chosen text in the location
         * row and reveals the detailed-address field, which initData hides when no city is known.
         */
        private AbstractBaseDialog.OnSaveListener saveListener=new AbstractBaseDialog.OnSaveListener() {
                @Override
                public void onSave(String address) {
                        addressEdit.setVisibility(View.VISIBLE);
                        locationLayout.setRightText(address);
                }
        };
        /**
         * Device named in the request. It comes from the "DeviceModel" extra and, when that extra
         * is absent, is replaced by a new empty model at submit time.
         */
        private DeviceModel deviceModel;

        @Override
        protected void initWidgetData() {
                cancelLayout = (RelativeLayout) findView(R.id.text_canle);
                titleText = (TextView) findView(R.id.title_text_com);
                saveLayout = (RelativeLayout) findView(R.id.tv_right_save);
                phoneEdit = (DefaultEditText) findView(R.id.ipone_num);
                addressEdit = (DefaultEditText) findView(R.id.infoAddress);
                locationLayout = (ItemLinearLayout) findView(R.id.location);
                contentEdit = (EditText) findView(R.id.contentEt);
                macText=(TextView)findView(R.id.mac);
                modelText=(TextView)findView(R.id.model);
                deviceNameText=(TextView)findView(R.id.deviceName);
        }

        @Override
        protected void initWidgetEvent() {
                // The title goes into the layout's own title text, because initTitleView hides the
                // base title bar.
                titleText.setText("维修申请");
                // All three click targets share this activity as their listener, so onClick
                // dispatches on the view id.
                locationLayout.setOnClickListener(this);
                cancelLayout.setOnClickListener(this);
                saveLayout.setOnClickListener(this);
        }

        @Override
        protected void initData() {
                // Each label is set only when its value is non-empty; otherwise it keeps the
                // layout's default text.
                deviceModel=(DeviceModel)getIntent().getSerializableExtra("DeviceModel");
                if(deviceModel!=null) {
                        if (!StringUtils.isNull(deviceModel.getModuleName()))
                                modelText.setText(deviceModel.getModuleName());

                        if (!StringUtils.isNull(deviceModel.getMacAddress()))
                                macText.setText(deviceModel.getMacAddress());

                        if (!StringUtils.isNull(deviceModel.getDeviceName()))
                                deviceNameText.setText(deviceModel.getDeviceName());
                }
                wheelViewManager = new WheelViewManager();
                userManager = UserManager.getInstance();
                // The profile city is read only for a logged-in user; otherwise city stays null
                // and the fallback below applies.
                if (LoginApi.isLogin()) {
                        userModel = userManager.getUserModel();
                        city = userModel.getCity();
                }
                // Fallback: reuse whatever the location row already shows, such as its text from
                // the layout.
                if(StringUtils.isNull(city)){
                         city=locationLayout.getRightText();
                }
                // Both branches write city back, so the row and the address field agree. An empty
                // city hides the detailed-address field until an area is picked.
                if(!StringUtils.isNull(city)) {
                        locationLayout.setRightText(city);
                        addressEdit.setVisibility(View.VISIBLE);
                }else{
                        locationLayout.setRightText(city);
                        addressEdit.setVisibility(View.GONE);
                }
        }



        /**
         * Builds the area dialog with saveListener attached and presets it from the current
         * location text.
         */
        private void showAddressDialog(){
                final MyAddressDialog dialog=new MyAddressDialog(mContext);
                dialog.setTitle(getResources().getString(R.string.prompt_area_select));
                dialog.setOnSaveListener(saveListener);
                // For example, "广东-深圳-南山" presets province, city and district, and "广东-深圳" presets
                // province and city. Text with no "-" splits into one part and presets nothing.
                if(!StringUtils.isNull(locationLayout.getRightText())){
                        // text is "province-city[-district]"
                        String[] strs = locationLayout.getRightText().split("-");
                        if(strs.length == 3){
                                dialog.setProvince(strs[0]);
                                dialog.setCity(strs[1]);
                                dialog.setDistrict(strs[2]);
                        }else if(strs.length == 2){
                                dialog.setProvince(strs[0]);
                                dialog.setCity(strs[1]);
                        }
                }
        }

        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.text_canle:
                                finish();
                                break;
                        case R.id.tv_right_save:
                                submitRepair();
                                break;
                        case R.id.location:
                                showAddressDialog();
                                break;
                        default:
                                break;
                }
        }



        private void submitRepair() {
                // Checks run in order and stop at the first failure: description, then phone, then
                // address. Only one toast is shown per tap.
                if(StringUtils.isNull(contentEdit.getText().toString())) {
                        ToastUtil.showToast(mContext, "请输入问题描述后再试");
                }else  if(StringUtils.isNull(phoneEdit.getText().toString())) {
                        ToastUtil.showToast(mContext, "请输入手机号码后再试");
                }else  if(StringUtils.isNull(addressEdit.getText().toString()) &&StringUtils.isNull(locationLayout.getRightText())) {
                        ToastUtil.showToast(mContext, "请选择详细地址");
                }else{
                        String address;
                        String location=locationLayout.getRightText();
                        String add=addressEdit.getText().toString();
                        if(location==null) {
                                location="";
                        }
                        if(add==null){
                                add="";
                        }
                        // The parts are joined with no separator. For example, location "广东-深圳"
                        // and typed "科技路1号" give "广东-深圳科技路1号".
                        address=location+add;
                        // The progress dialog stays up until one of the callbacks below calls
                        // hideDialog.
                        showDialog("维修申请正在提交...");
                        if (deviceModel == null) {
                                // opened from the My tab, which passes no device: sent without one
                                deviceModel = new DeviceModel();
                        }
                        // The arguments after the callback are the device name, module name, MAC,
                        // description, phone and combined address. With the empty model, the three
                        // device values are whatever a new DeviceModel returns.
                        TbYDapi.getInstance(mContext).submitRepair(new ICallback() {
                                @Override
                                public void onSuccess(Object o, int i) {
                                        hideDialog();
                                        // On success the confirmation screen opens, and finish
                                        // removes the submitted form from the back stack.
                                        toNextActivity(RepairAccpectActivity.class);
                                        finish();
                                }

                                @Override
                                public void onFailure(int i, String s, int i1) {
                                        hideDialog();
                                        // On failure the form stays open with its input intact, so
                                        // the user can tap save again.
                                        ToastUtil.showToast(mContext,"维修申请失败, 请稍后再试");
                                }
                        },deviceModel.getDeviceName(),deviceModel.getModuleName(),deviceModel.getMacAddress(),contentEdit.getText().toString(),
                                phoneEdit.getText().toString(),address);
                }
        }

        @Override
        protected void initTitleView() {
                super.initTitleView();
                // The base title bar is hidden because the layout carries its own title, cancel
                // and save views.
                mTitleView.setVisibility(View.GONE);
        }

        @Override
        protected View initWidgetView() {
                return View.inflate(mContext, R.layout.activity_repair_apply_avtivity, null);
        }
}
