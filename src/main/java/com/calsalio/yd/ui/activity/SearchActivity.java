/*
 * Shows air-quality detail for one city handed over as the "CityModel" extra. initWidgetView
 * inflates the layout, and initViews binds the text views and reads that extra. initData needs
 * that extra: it shows the name and calls loadAqiDetail only when the city name is non-empty.
 * loadAqiDetail asks TbYDapi for the city's data, and its callback fills in the grade, a
 * three-digit AQI value, the national rank and the share of cities beaten. The back image opens
 * RankingActivity rather than returning to the previous screen.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.utils.AqiUtils;
import com.calsalio.yd.utils.SpanUtil;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.utils.TtfUtil;

public class SearchActivity extends BaseActivity {
    private TextView cityText, aqiClsText, aqiValueText;
    private TextView percentText, rankText;
    private LinearLayout searchBgLayout;
    private CityModel cityModel;
    private ImageView backImage;
    @Override
    protected void initTitleView() {
        mTitleView.setVisibility(View.GONE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class already has the flag during its own setup.
        setIsTopColor(false);
        super.onCreate(savedInstanceState);
    }
    @Override
    protected View initWidgetView() {

        mView = View.inflate(this, R.layout.search_layout, null);
        initViews();
        return mView;
    }

    @Override
    protected void initData() {
        if(cityModel != null && !StringUtils.isNull(cityModel.getCityName())) {
            cityText.setText(cityModel.getCityName());
            loadAqiDetail();
        }
    }
    /**
     * A non-empty airQuality must be a decimal integer, as Integer.parseInt requires, and AqiUtils
     * turns it into a grade; an empty one leaves only the label. The colour span runs from 0 to 5,
     * exactly the five characters of "空气质量:", so the grade keeps the view's own colour.
     */
    public void setAirQualityText(String airQuality) {
        String airQualityStr = "";
        if(!StringUtils.isNull(airQuality)) {
            airQualityStr = "空气质量:" + AqiUtils.getAqiGrade(Integer.parseInt(airQuality));
        }else{
            airQualityStr = "空气质量:";
        }
        SpanUtil.setColorSpan(aqiClsText, airQualityStr, 0xFFA3CAE9, 0, 5);
    }
    private void loadAqiDetail() {
        // Both callbacks call hideDialog, so the loading dialog closes whatever the outcome.
        showDialog();
        TbYDapi.getInstance(mContext).getAqiHistory(new ICallback() {
            @Override
            public void onSuccess(Object o, int code) {
                AqiDetailModel aqiDetailModel = (AqiDetailModel) o;
                hideDialog();
                if(aqiDetailModel != null) {
                    // The grade and number are updated only when a value arrives; otherwise the
                    // views keep their previous text.
                    if (!StringUtils.isNull(aqiDetailModel.getValue())){
                        setAirQualityText(aqiDetailModel.getAirQuality());
                        String value = aqiDetailModel.getValue();
                        // pad the value to three digits; the padding zeros get their own colour
                        String aqi = "";
                        // For example, value "7" becomes "007" and the span covers characters 0 to
                        // 2, while "85" becomes "085" with span 0 to 1. A value of three or more
                        // digits gets an empty span and no extra colour.
                        if (value.length() == 1) {
                            aqi += Html.fromHtml("00" + value);
                        } else if (value.length() == 2) {
                            aqi += Html.fromHtml("0" + value);
                        } else {
                            aqi += Html.fromHtml(value);
                        }
                        SpannableString ss = new SpannableString(aqi);
                        ss.setSpan(new ForegroundColorSpan(0xFF3699D7), 0, aqi.length() - value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        aqiValueText.setText(ss);
                    }
                    // When the server returns a name, it replaces the name taken from the extra.
                    if(!StringUtils.isNull(aqiDetailModel.getName())){
                        cityText.setText(aqiDetailModel.getName());
                    }

                    String index = aqiDetailModel.getIndex();
                    String rankPercent = aqiDetailModel.getRankPercent();
                    // Rank and percentage are both shown only when an index is present.
                    // rankPercent is inserted as it is, even when null.
                    if (!StringUtils.isNull(index)) {
                        String inText = "目前城市排名 " + index;
                        String rankString = "" + Html.fromHtml(inText);
                        SpannableString rankSpannable = new SpannableString(rankString);
                        // The 1.5x size covers only the trailing index. For example, index "12" in
                        // "目前城市排名 12" enlarges characters 7 to 9.
                        rankSpannable.setSpan(new RelativeSizeSpan(1.5f), rankString.length() - index.length(), rankString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        rankText.setText(rankSpannable);
                        String per=("击败了全国 " + rankPercent+" %的城市");
                        SpanUtil.setStyleSpan(percentText,per,5,6,per.length()-5);
                    }
                }else{
                    ToastUtil.showToast(mContext,"没有当前选择城市空气信息");
                    aqiValueText.setText("--");
                }
            }

            @Override
            public void onFailure(int code, String error, int status) {
                hideDialog();
                // The API's error text is shown directly as the toast.
                ToastUtil.showToast(mContext, error);
            }
        }, cityModel.getCityName());
    }

    private void initViews() {
        cityText = (TextView) mView.findViewById(R.id.tv_show_city);
        aqiClsText = (TextView) mView.findViewById(R.id.tv_show_aqi_cls);
        aqiValueText = (TextView) mView.findViewById(R.id.tv_show_aqi_value);
        TtfUtil.applyDefaultFont(mContext, aqiValueText);
        percentText = (TextView) mView.findViewById(R.id.tv_show_percent);
        rankText = (TextView) mView.findViewById(R.id.tv_show_rank);
        searchBgLayout = (LinearLayout) mView.findViewById(R.id.serchBg);
        backImage=(ImageView) mView.findViewById(R.id.goBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP brings back an existing RankingActivity and drops the screens above
                // it; finish also closes this one.
                Intent intent=new Intent(SearchActivity.this,RankingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        // Read here, during view setup, so the model is in place before initData checks it.
        cityModel = (CityModel) getIntent().getSerializableExtra("CityModel");
    }
}
