/*
 * Builds and toggles a full-screen popup that shows current weather, air quality and today's date,
 * with a city link that opens the city chooser. A single process-wide instance keeps the Context
 * last passed to getInstance in a static field and uses it to inflate views, read resources and
 * start activities. toggle stores the air-quality detail, builds the popup from the model if none
 * exists, then shows it or dismisses it. Every dismiss sets popupWindow to null, so the next show
 * rebuilds it with fresh data. release drops both the context and the popup when that screen goes
 * away.
 */
package com.calsalio.yd.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.activity.ChooseCityActivity;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.WeatherModel;
import com.calsalio.yd.utils.AqiUtils;
import com.calsalio.yd.utils.WeatherUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherPopManager {

    /**
     * Static and replaced on every getInstance call, so all work uses whichever screen called
     * last.
     */
    private static Context context;
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile WeatherPopManager instance;
    private PopupWindow popupWindow;
    private AqiDetailModel aqiDetail;


    private WeatherPopManager() {

    }

    public static WeatherPopManager getInstance(Context context) {
        // The context is updated even when the instance already exists, so callers should go
        // through getInstance from the current screen before calling toggle.
        WeatherPopManager.context = context;
        if (instance == null) {
            synchronized (WeatherPopManager.class) {
                if (instance == null) {
                    instance = new WeatherPopManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called when the screen passed to getInstance is destroyed: lets go of it and of its popup.
     */
    public static void release(Context context) {
        // The context is compared by reference. If another screen has called getInstance since,
        // releasing the older screen changes nothing.
        if (WeatherPopManager.context == context) {
            WeatherPopManager.context = null;
            if (instance != null) {
                // This only drops the reference; the window itself is not dismissed here.
                instance.popupWindow = null;
            }
        }
    }

    /**
     * Returns null before the first toggle and after any dismissal.
     */
    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    private void createPopup(WeatherModel model) {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(context, R.layout.popview_weather, null);
        // The popup fills the full width and height, so its content view covers the whole screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 创建一个PopupWindow
        // 参数1:contentView 指定PopupWindow的内容
        // 参数2:width 指定PopupWindow的宽度
        // 参数3:height 指定PopupWindow的高度

        // 设置一个动画
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        // 外部区域不可触摸
        popupWindow.setOutsideTouchable(false);

        // setAqiText reads aqiDetail, which toggle sets before it calls createPopup.
        bindWeather(contentView, model);
        setAqiText(contentView);

        // A tap anywhere on the content both dismisses and nulls the popup, so the next toggle
        // builds a new one.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        setWeatherBackground(contentView.findViewById(R.id.popview_item_content), model);

        // The location text opens the city chooser with the stored context and then closes the
        // popup the same way a content tap does.
        contentView.findViewById(R.id.popview_item_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择城市
                context.startActivity(new Intent(context, ChooseCityActivity.class));
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

    }

    /**
     * Shows the AQI value and a grade when aqiDetail has a value. Otherwise the value shows "--"
     * and the grade text keeps its layout default. getAirQuality is parsed with Integer.parseInt,
     * which throws NumberFormatException on non-numeric text; nothing here catches it.
     */
    private void setAqiText(View contentView) {
        TextView tvTemp_aqi = (TextView) contentView.findViewById(R.id.popview_item_temp_aqi);
        TextView tvText_aqi = (TextView) contentView.findViewById(R.id.popview_item_text_aqi);
        if (contentView != null && aqiDetail != null) {
            if (!StringUtils.isNull(aqiDetail.getValue())) {
                tvTemp_aqi.setText(aqiDetail.getValue());
                // For example, an air quality of "75" shows the text from AqiUtils.getAqiGrade(75)
                // followed by "(PM)".
                tvText_aqi.setText(AqiUtils.getAqiGrade(Integer.parseInt(aqiDetail.getAirQuality())) + "(PM)");
            }else{
                tvTemp_aqi.setText("--");
            }
        }else{
            tvTemp_aqi.setText("--");
        }
    }

    /**
     * 绑定天气信息
     */
    private void bindWeather(View contentView, WeatherModel model) {
        // A null model leaves every view at its layout default.
        if (contentView != null && model != null) {
            SimpleDraweeView imWeather = (SimpleDraweeView) contentView.findViewById(R.id.popview_item_image);
            TextView tvLocation = (TextView) contentView.findViewById(R.id.popview_item_location);
            TextView tvTemp = (TextView) contentView.findViewById(R.id.popview_item_temp);
            TextView tvText = (TextView) contentView.findViewById(R.id.popview_item_text);
            TextView tvWeek = (TextView) contentView.findViewById(R.id.popview_item_week);
            imWeather.setImageURI(Uri.parse(model.getWeatherV2Icon()));
            tvLocation.setText(model.getCityName());
            tvTemp.setText(model.getTemp() + "°");
            StringBuilder sb1 = new StringBuilder("");
            // The range line is low/high then the weather text. For example, temp2 "18", temp1
            // "26" and wtext "Cloudy" give "18℃/26℃  Cloudy".
            sb1.append(model.getTemp2()+"\u2103");
            sb1.append("/");
            sb1.append(model.getTemp1()+"\u2103");
            sb1.append("  ");
            sb1.append(model.getWtext());
            tvText.setText(sb1.toString());

            Calendar calendar = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes 0–6, and
            // the week_days array must list seven days starting with Sunday. For example,
            // Wednesday is 4, which reads weeks[3].
            int DayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // The pattern ends in a space, and two more spaces are added before the weekday.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 ");
            StringBuilder sb = new StringBuilder(df.format(calendar.getTime()));
            String[] weeks = context.getResources().getStringArray(R.array.week_days);
            sb.append("  " + weeks[DayOfWeek - 1]);
            tvWeek.setText(sb.toString());
        }

    }

    /**
     * 根据天气类型设置背景
     */
    private void setWeatherBackground(View content, WeatherModel model) {
        WeatherUtils utils = new WeatherUtils();
        // The sun background is kept when the weather type is none of the four cases below.
        int resID = R.drawable.smart_sun_bg;
        switch (utils.getWeatherType(model)) {
            case NIGHT:
                resID = R.drawable.smart_night_bg;
                break;
            case SUNSHINE:
                resID = R.drawable.smart_sun_bg;
                break;
            case RAIN:
                resID = R.drawable.smart_rain_bg;
                break;
            case CLOUD:
                resID = R.drawable.smart_cloud_bg;
                break;
        }
        content.setBackgroundResource(resID);
    }

    /**
     * 显示popup
     */
    private void showPopup(View parent, int x, int y, WeatherModel model) {
        // An existing popup is reused as-is, so its content reflects the model it was built with.
        if (popupWindow == null) {
            createPopup(model);
        }
        // 显示PopupWindow
        popupWindow.showAsDropDown(parent, x, y);
    }

    /**
     * 显示 or 取消显示 popup
     */
    public void toggle(View parent, int x, int y, WeatherModel model, AqiDetailModel aqiDetail) {
        // A null model does nothing: the popup is neither shown nor hidden.
        if (model != null) {
            // The new detail shows only in a popup built after this point; an existing popup keeps
            // its old air-quality text.
            this.aqiDetail = aqiDetail;
            // A freshly built popup is not yet showing, so it always takes the show branch below.
            if (popupWindow == null) {
                createPopup(model);
            }
            // Dismissing here also nulls popupWindow, so the next show rebuilds it with the
            // current content.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                showPopup(parent, x, y, model);
            }
        }
    }
}
