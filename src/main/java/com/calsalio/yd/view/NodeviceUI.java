/*
 * Panel for a user with no device: shows a city's air-quality value and grade, its ranking and the
 * share of cities it beats, plus an add-device link. setModel spreads an AqiDetailModel over
 * setCity, setAqi and setRankInfo. Each of these formats text, often with spans, into views looked
 * up once in initView. The add-device link opens AddDeviceActivity when logged in and the login
 * screen otherwise.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.activity.AddDeviceActivity;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.widget.NoDoubleClickListener;
import com.calsalio.yd.utils.AqiUtils;
import com.calsalio.yd.utils.SpanUtil;
import com.calsalio.yd.utils.TtfUtil;

public class NodeviceUI extends LinearLayout {
    private View rootView;
    private AqiDetailModel model;

    private TextView cityText;
    private String city;
    private TextView addDeviceText;
    private TextView aqiValueText;
    private String aqiValue;
    private TextView percentText;
    private String percent;
    private TextView rankText;
    private String rank;
    private TextView aqiClsText;

    public AqiDetailModel getModel() {
        return model;
    }

    public void setModel(AqiDetailModel model) {
        // model must be non-null. The city name wins, with getName as the fallback when it is
        // empty. getIndex feeds the rank and getRankPercent the beaten-city percentage.
        this.model = model;
        if (!TextUtils.isEmpty(model.getCityName())) {
            setCity(model.getCityName());
        } else {
            setCity(model.getName());
        }
        setAqi(model.getValue(), model.getAirQuality());
        setRankInfo(model.getIndex(), model.getRankPercent());
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
        // A null-like city shows "--" rather than keeping older text.
        if (!StringUtils.isNull(city)) {
            cityText.setText(city);
        } else {
            cityText.setText("--");
        }
    }

    public String getAqiValue() {
        return aqiValue;
    }

    public void setLevel(String aqiLevel) {
        if (!StringUtils.isNull(aqiLevel)) {
            // aqiLevel must parse as an int or a NumberFormatException is thrown. The colour span
            // over 0..5 covers the five-character label prefix.
            String textAdd = "空气质量:" + AqiUtils.getAqiGrade(Integer.parseInt(aqiLevel));
            SpanUtil.setForegroundColorSpan(aqiClsText, textAdd, -6042903, 0, 5);
        }

    }

    public void setAqi(String aqiValue, String aqiLevel) {
        CharSequence charSequence = "";
        this.aqiValue = aqiValue;
        // The level is applied before the value is checked, so a grade can appear while the value
        // shows "--".
        setLevel(aqiLevel);
        if (!StringUtils.isNull(aqiValue)) {
            // Pads to three digits: "7" becomes "007", "42" becomes "042", and values of three or
            // more characters are left as they are.
            if (aqiValue.length() == 1) {
                charSequence = Html.fromHtml("00" + aqiValue);
            } else if (aqiValue.length() == 2) {
                charSequence = Html.fromHtml("0" + aqiValue);
            } else {
                charSequence = Html.fromHtml(aqiValue);
            }
            // The text goes through Html.fromHtml and back to a String. The padding length is text
            // length minus value length, so "042" against "42" colours one character.
            String text = charSequence + "";
            SpannableString spanStr = new SpannableString(text);
            // colors the leading zero padding
            spanStr.setSpan(new ForegroundColorSpan(-13198889), 0, text.length() - aqiValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            aqiValueText.setText(spanStr);

        } else {
            aqiValueText.setText("--");
        }

    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
        // Null-like input leaves the previous percent text on screen while the field still
        // changes.
        if (!StringUtils.isNull(percent)) {
            percentText.setText(percent);
        }
    }

    public String getRank() {
        return rank;
    }

    public void setRankInfo(String rank, String rankInfo) {
        CharSequence charSequence = "";
        this.rank = rank;
        // Nothing is shown unless rankInfo is non-null-like; the rank field is updated regardless.
        if (!StringUtils.isNull(rankInfo)) {
            String text = "目前城市排名 " + rank;
            charSequence = Html.fromHtml(text);
            SpannableString spanStr = new SpannableString(charSequence + "");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            // Enlarges only the trailing rank digits 1.5 times, measured from the end of the text
            // by the rank's own length.
            spanStr.setSpan(sizeSpan, charSequence.length() - String.valueOf(rank).length(), charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rankText.setText(spanStr);

            String text2 = "击败了全国 " + rankInfo + " %的城市";
            SpanUtil.setHighlightSpan(percentText, text2, 5, 6, text2.length() - 5);
        }
    }

    /**
     * Derives the percentage from a rank among 120. rankInfo must parse as a float, or a
     * NumberFormatException is thrown.
     */
    public void setRank(String rankInfo) {
        CharSequence charSequence = "";
        float rank = 0f;
        this.rank = rankInfo;
        if (!StringUtils.isNull(rankInfo)) {
            String text = "目前城市排名 " + rankInfo;
            charSequence = Html.fromHtml(text);
            SpannableString spanStr = new SpannableString(charSequence + "");
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            spanStr.setSpan(sizeSpan, charSequence.length() - rankInfo.length(), charSequence.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rankText.setText(spanStr);
            rank = Float.parseFloat(rankInfo);
            int percent = 0;
            // Ranks above 121 clamp to 0. Otherwise the result is (1 - (rank - 1) / 120) * 100,
            // truncated: rank 1 gives 100, rank 31 gives 75, rank 121 gives 0.
            if (rank - 1 > 120.0f) {
                percent = 0;
            } else {
                percent = (int) ((1 - ((rank - 1.0f) / 120.0f)) * 100);
            }
            String text2 = "击败了全国 " + percent + " %的城市";
            SpanUtil.setHighlightSpan(percentText, text2, 5, 6, text2.length() - 5);
        }
    }


    public NodeviceUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NodeviceUI(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        // Inflating into this attaches the layout directly. The views below are found once, and
        // every setter relies on them.
        rootView = LayoutInflater.from(context).inflate(R.layout.no_device_item, this);
        cityText = (TextView) rootView.findViewById(R.id.tv_show_city);
        aqiValueText = (TextView) rootView.findViewById(R.id.tv_show_aqi_value);
        // Applies the default typeface to the AQI number only.
        TtfUtil.applyDefaultFont(context, aqiValueText);
        percentText = (TextView) rootView.findViewById(R.id.tv_show_percent);
        rankText = (TextView) rootView.findViewById(R.id.tv_show_rank);
        addDeviceText = (TextView) rootView.findViewById(R.id.add_device_tx);
        aqiClsText = (TextView) rootView.findViewById(R.id.tv_show_aqi_cls);

        addDeviceText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Login state decides the destination: the add-device screen when logged in, the
                // login screen otherwise.
                if (LoginManager.isLogin()) {
                    Intent intent = new Intent(context, AddDeviceActivity.class);
                    context.startActivity(intent);
                } else {
                    LoginActivity.startLoginActivity(context, false);
                }

            }
        });


    }


}
