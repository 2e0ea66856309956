/*
 * Binds each list row to a line chart of readings. Every item is a list of ReportItemModel of one
 * type. bindTable sets the title and which value panel shows: three PM values for type 1, or one
 * value with a unit otherwise. It then seeds a static string cache from the newest reading, lets
 * setupChart build the axes and lines, and fills the labels from the cache. Touching a point
 * rewrites the labels through updatePointLabels and writes that point into the cache. Because the
 * cache is static, the value shown for a type carries across binds and adapter instances until
 * clearValueCache runs.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.ReportItemModel;
import com.calsalio.yd.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:首页表格适配器,这里会有Item的复用
 */
public class ElementTableAdapter extends CommonAdapter {

    /**
     * Keys are the type number as text for single-value types, or the type followed by pm1, pm2 or
     * pm3 for type 1. Values are readings as text and are parsed back with Float.parseFloat.
     */
    private static ConcurrentHashMap<String,String> valueCache=new ConcurrentHashMap<>();
    final int chartLimit;
    public ElementTableAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
        chartLimit = 125;
    }

    /**
     * description：清除缓存
     */
    public void clearValueCache(){
        if(valueCache!=null){
            // After clearing, the next bind of each type reseeds it from that series' newest
            // reading.
            valueCache.clear();
        }
    }

    @Override
    public void convert(CommonViewHolder holder, Object item) {
        // The unchecked cast accepts any List; a wrong element type fails only later, when an
        // element is read as ReportItemModel.
        List<ReportItemModel> model = (List<ReportItemModel>)item;
        bindTable(holder, model);
    }

    /**
     * description：绑定数据
     *
     * @param holder
     * @param models
     */
    public void bindTable(final CommonViewHolder holder, final List<ReportItemModel> models) {
        LineChartView chart = holder.getView(R.id.chart);

        TextView tv_show_item_name = holder.getView(R.id.tv_show_item_name);//表完的Title
        TextView tv_showother_value=holder.getView(R.id.VelueOther);
        final TextView tv_showpm25_value = holder.getView(R.id.line1);
        final TextView tv_showpm4_value = holder.getView(R.id.line2);
        final TextView tv_showpm10_value = holder.getView(R.id.line3);

        LinearLayout showPm=holder.getView(R.id.showPm);
        LinearLayout showother_uint=holder.getView(R.id.line_uint);

        // Title and panel follow the first reading. Type 4 gets a fixed CO₂ title and other types
        // the reading's name. Type 1 shows the PM panel and its unit row, and every other type
        // shows the single value view.
        if (models.size() > 0) {
            if (models.get(0).getType() == 4) {
                tv_show_item_name.setText("CO₂");
            } else {
                tv_show_item_name.setText(models.get(0).getName());
            }

            if(models.get(0).getType()==1){
                showPm.setVisibility(View.VISIBLE);
                tv_showother_value.setVisibility(View.GONE);
                showother_uint.setVisibility(View.VISIBLE);
            }else{
                showPm.setVisibility(View.GONE);
                showother_uint.setVisibility(View.GONE);
                tv_showother_value.setVisibility(View.VISIBLE);
            }


        } else {
            tv_show_item_name.setText("");
        }
        final int size = models.size();
        if (models.size() > 0) {
            // Seeding uses the last reading and happens only when the plain type key is empty.
            // Once a single-value type is cached, newer readings do not replace it until the cache
            // is cleared or a point is touched. For type 1, only the touch listener writes the
            // plain key, so until then the pm keys are refreshed from the newest reading on each
            // bind.
            if (StringUtils.isNull(valueCache.get(models.get(size - 1).getType() + ""))) {
                if(models.get(size - 1).getType()==1){
                    valueCache.put(models.get(size - 1).getType()+"pm1",models.get(size - 1).getValue()+"");
                    valueCache.put(models.get(size - 1).getType()+"pm2",models.get(size - 1).getPm25()+"");
                    valueCache.put(models.get(size - 1).getType()+"pm3",models.get(size - 1).getPm10()+"");
                }else{
                    valueCache.put(models.get(size - 1).getType() + "", models.get(size - 1).getValue() + "");
                }

            }
        }
        if (models.size() > 0) {
            setupChart(holder, tv_showpm25_value, tv_showpm4_value, tv_showpm10_value, chart, models, tv_showother_value);
            for (int i =0; i<valueCache.size(); i++) {
                // Cached strings are parsed as floats and truncated toward zero for display, so
                // 12.7 shows as 12.
                String datavalue = valueCache.get(models.get(size - 1).getType() + "");
                String datapm1 =valueCache.get(models.get(size - 1).getType()+"pm1");
                String datapm2 = valueCache.get(models.get(size - 1).getType()+"pm2");
                String datapm3 =valueCache.get(models.get(size - 1).getType()+"pm3");
                if(!StringUtils.isNull(datapm1)){
                    tv_showpm25_value.setText((int)Float.parseFloat(datapm1)+"");
                }
                if(!StringUtils.isNull(datapm2)){
                    tv_showpm4_value.setText((int)Float.parseFloat(datapm2)+"");
                }
                if(!StringUtils.isNull(datapm3)){
                    tv_showpm10_value.setText((int)Float.parseFloat(datapm3)+"");
                }
                // Without a cached single value the unit step is skipped. With one, setUnitText
                // rewrites the same text with its unit for types 2 to 4.
                if(!StringUtils.isNull(datavalue)){
                    tv_showother_value.setText((int)Float.parseFloat(datavalue)+"");
                }else{
                   continue;
                }

                if(models.size()>0){
                    setUnitText(tv_showother_value,datavalue,models.get(size - 1).getType());
                }

            }
        } else {
            // An empty series blanks all four value views; no chart is built.
            tv_showpm25_value.setText("");
            tv_showpm4_value.setText("");
            tv_showpm10_value.setText("");
            tv_showother_value.setText("");
        }
    }

    private void setUnitText(TextView textView,String value,int type){

        // Types 2, 3 and 4 append μW, 级 and ppm to the value truncated toward zero. Other types,
        // including 1, leave the view untouched. A non-numeric value makes Float.parseFloat throw
        // NumberFormatException.
        switch (type){

            case 2:
                textView.setText((int)Float.parseFloat(value) + " μW");
              break;
            case 3:

                textView.setText((int)Float.parseFloat(value)+ " 级");
                break;
            case 4:
                textView.setText((int)Float.parseFloat(value) + " ppm");
                break;
            default:
                break;

        }

    }

    /**
     * description：设置X轴数据
     *
     * @param models
     * @return
     */
    private List<AxisValue> buildDateAxis(List<ReportItemModel> models) {
        List<AxisValue> dataAxises = new ArrayList<>();


        // Gives one X label per reading with a non-empty datetime, placed at that reading's index,
        // so skipped readings leave gaps. Strings longer than five characters drop their first
        // five; for example, a 16-character string keeps its last 11. Shorter strings are
        // formatted by Utils.formatTimeInZone in the device time zone.
        for (int i = 0; i < models.size(); i++) {
            if (!StringUtils.isNull(models.get(i).getDatetime())) {
                if (models.get(i).getDatetime().length() > 5) {
                    dataAxises.add(new AxisValue(i).setLabel(models.get(i).getDatetime().substring(5, models.get(i).getDatetime().length()) + " "));
                } else {
                    dataAxises.add(new AxisValue(i).setLabel(Utils.formatTimeInZone(models.get(i).getDatetime(), TimeZone.getDefault()) + " "));
                }
            }
        }

        return dataAxises;
    }

    /**
     * description：设置info数据y轴
     *
     * @param models 数据
     * @return
     */
    private List<AxisValue> buildValueAxis(List<ReportItemModel> models) {
        List<AxisValue> values = new ArrayList<>();
        int dataBase = 0;
        if (models.size() > 0) {
            // Four Y labels at positions 0 to 3 show multiples of a per-type step taken from the
            // first reading. Example for type 4: 0, 1600, 3200, 4800. An unknown type labels all
            // four 0, and an empty list gives no labels.
            switch (models.get(0).getType()) {

                case 1:
                    dataBase = 30;
                    break;
                case 2:
                    dataBase = 160;
                    break;
                case 3:
                    dataBase = 3;
                    break;
                case 4:
                    dataBase = 1600;
                    break;
                default:
                    break;

            }
            for (int i = 0; i < 4; i++) {
                values.add(new AxisValue(i).setLabel(i * dataBase + ""));
            }
        }


        return values;
    }

    /**
     * description：创建line数据
     *
     * @param models 数据
     */
    private LineChartData buildLineData(List<ReportItemModel> models) {

        List<Line> lines = new ArrayList<Line>();

        // Single-series charts draw one line in mode 4, which plots each reading's main value with
        // divisor 1.
        Line line = buildLine(4, models);

        lines.add(line);

        return new LineChartData(lines);
    }

    /**
     * description：设置pmline
     * @param models
     * @return
     */
    private LineChartData buildMultiLineData(List<ReportItemModel> models) {
        List<Line> lines = new ArrayList<Line>();

        lines.clear();
        // Type 1 charts draw three lines, so line indices 0, 1 and 2 in the touch listener are the
        // main value, pm25 and pm10 lines.
        Line line1 = buildLine(1, models);
        Line line2 = buildLine(2, models);
        Line line3 = buildLine(3, models);
        lines.add(line1);
        lines.add(line2);
        lines.add(line3);



        return new LineChartData(lines);
    }

    /**
     * description：数据转换
     * @param index
     * @param value
     * @param type
     * @return
     */
    public PointValue toPointValue(int index, float value, int type,int basedata) {
        // The step matches buildValueAxis, so Y lands in grid units: the raw value is divided by
        // the step and then by basedata. Example: type 4 value 800 with basedata 1 gives 0.5, half
        // way to the 1600 label. An unknown type divides by zero in float arithmetic, giving
        // infinity or NaN.
        int Base = 0;
        switch (type) {
            case 1:
                Base = 30;
                break;
            case 2:
                Base = 160;
                break;
            case 3:
                Base = 3;
                break;
            case 4:
                Base = 1600;
                break;
            default:
                break;
        }
        if(type==1){
            return  new PointValue(index, value/Base/basedata);
        }else{
              return  new PointValue(index, value/Base/basedata);
        }


    }

    /**
     * description：创建表线
     * @param
     * @param list 数据
     * @return
     */
    private Line buildLine(int type, List<ReportItemModel> list) {

        List<PointValue> pointValues = new ArrayList<PointValue>();
        pointValues.clear();
        Line line = createDefaultLine();
        // Mode selects the field, divisor and color. Mode 1 uses getValue over 4000, mode 2
        // getPm25 over 10, mode 3 getPm10 over 1, and mode 4 getValue over 1. Each point's own
        // type supplies the step, so type 1 with pm25 150 in mode 2 gives 150/30/10 = 0.5. Any
        // other mode, or an empty list, yields a line with no points and the default color.
        for (int i = 0; i < list.size(); i++) {
            if (type == 1) {
                pointValues.add(toPointValue(i, list.get(i).getValue(),list.get(i).getType(),4000));
                line.setColor(Color.parseColor("#FFA63E"));
            } else if (type == 2) {
                pointValues.add(toPointValue(i, list.get(i).getPm25(),list.get(i).getType(),10));
                line.setColor(Color.parseColor("#00B0EE"));
            } else if (type == 3) {
                pointValues.add(toPointValue(i, list.get(i).getPm10(),list.get(i).getType(),1));
                line.setColor(Color.parseColor("#9A6BC5"));
            }else if (type == 4) {
                pointValues.add(toPointValue(i, list.get(i).getValue(),list.get(i).getType(),1));
                line.setColor(Color.parseColor("#FFA63E"));
            }
        }
        line.setValues(pointValues);

        return line;
    }


    /**
     * description：设置表格
     * @param holder
     * @param tv_showpm25_value
     * @param tv_showpm4_value
     * @param tv_showpm10_value
     * @param chart
     * @param models 数据
     * @param tv_showother_value
     */
    private void setupChart(CommonViewHolder holder, final TextView tv_showpm25_value, final TextView tv_showpm4_value,
                            final TextView tv_showpm10_value, final LineChartView chart, final List<ReportItemModel> models,
                            final TextView tv_showother_value) {
        List<AxisValue> display_dataAxises;
        if (StringUtils.isNull(models.get(0).getDatetime())) {
            display_dataAxises = buildDateAxis(models);
        } else {
            display_dataAxises = buildDateAxis(models);
        }
        final int size = models.size();

        final List<AxisValue> display_valueAxises = buildValueAxis(models);

        final LineChartData lineData;
        // Type 1 series get three lines; any other type gets one.
        if (models.size() > 0 && models.get(0).getType() == 1) {
            lineData = buildMultiLineData(models);
        } else {
            lineData = buildLineData(models);
        }

        Axis axisX = new Axis(display_dataAxises).setHasLines(true).setTextColor(Color.parseColor("#999999"));
        axisX.setInside(false);
        Axis axisY = new Axis(display_valueAxises).setHasLines(true).setMaxLabelChars(4).setTextColor(Color.parseColor("#999999"));
        lineData.setAxisXBottom(axisX);
        lineData.setAxisYLeft(axisY);
        lineData.setBaseValue(Float.NEGATIVE_INFINITY);
        chart.setLineChartData(lineData);
        // Automatic viewport calculation is off, so the fixed viewport set below decides the
        // visible range.
        chart.setViewportCalculationEnabled(false);
        chart.setValueSelectionEnabled(true);

        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue point) {
                chart.getChartRenderer().selectValue(new SelectedValue(lineIndex, pointIndex, SelectedValue.SelectedValueType.NONE));
                // Labels are updated first. Then the pm keys take the newest reading while the
                // plain key takes the touched reading, so the next bind of this type shows the
                // touched value in the single value view.
                updatePointLabels(tv_showpm25_value, tv_showpm4_value, tv_showpm10_value, lineIndex, tv_showother_value, models, point.getY(), pointIndex);
                valueCache.put(models.get(size - 1).getType() + "pm1",models.get(size - 1).getValue()+"");
                valueCache.put(models.get(size - 1).getType() + "pm2",models.get(size - 1).getPm25()+"");
                valueCache.put(models.get(size - 1).getType() + "pm3",models.get(size - 1).getPm10()+"");
                valueCache.put(models.get(size - 1).getType() + "", models.get(pointIndex).getValue() + "");

            }


            @Override
            public void onValueDeselected() {
                Log.e("chart", "onValueDeselected");
            }
        });

        Viewport v = chart.getMaximumViewport();
        // The visible range runs from 0 to the reading count on X and from 0 to 4 on Y, which is
        // one step above the last axis label; points above 4 fall outside it.
        v.set(0, 4, models.size(), 0);
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
        // Only horizontal zoom is allowed, keeping the Y grid fixed.
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.startDataAnimation();

    }

    /**
     * description：点击文字赋值
     * @param tv_showpm25_value
     * @param tv_showpm4_value
     * @param tv_showpm10_value
     * @param lineIndex
     * @param tv_showother_value
     * @param models 数据
     * @param y 值
     * @param pointIndex
     */
    private void updatePointLabels(final TextView tv_showpm25_value, final TextView tv_showpm4_value,
                                   final TextView tv_showpm10_value, int lineIndex,
                                   final TextView tv_showother_value, final List<ReportItemModel> models,
                                   final float y, int pointIndex) {
        float max = 0;
        if (models.size() > 0) {

            // max is the same per-type step as on the axis, so for single-value types max * y
            // restores the raw reading. Example: y 0.5 on type 4 gives 800 ppm. For type 1, each
            // of the three line indices shows the touched reading's three raw fields rather than
            // the Y value.
            switch (models.get(0).getType()) {

                case 1:
                    max = 30;
                    break;
                case 2:
                    max = 160;
                    break;
                case 3:
                    max = 3;
                    break;
                case 4:
                    max = 1600;
                    break;

                default:
                    break;

            }
            if (lineIndex == 0) {
                if (models.get(0).getType() == 1) {
                    tv_showpm25_value.setText((int)models.get(pointIndex).getValue()+"");
                    tv_showpm4_value.setText((int)models.get(pointIndex).getPm25()+"");
                    tv_showpm10_value.setText((int)models.get(pointIndex).getPm10()+"");
                } else {
                    setUnitText(tv_showother_value,max * y+"",models.get(0).getType());

                }
            } else if (lineIndex == 1) {

                tv_showpm25_value.setText((int)models.get(pointIndex).getValue()+"");
                tv_showpm4_value.setText((int)models.get(pointIndex).getPm25()+"");
                tv_showpm10_value.setText((int)models.get(pointIndex).getPm10()+"");

            }else if (lineIndex == 2) {
                tv_showpm25_value.setText((int)models.get(pointIndex).getValue()+"");
                tv_showpm4_value.setText((int)models.get(pointIndex).getPm25()+"");
                tv_showpm10_value.setText((int)models.get(pointIndex).getPm10()+"");
            }

        }


    }

    public Line createDefaultLine() {
        // Common style for every chart line: filled, straight segments, circle points of radius 2
        // and a stroke width of 1. buildLine then adds the values and the color.
        Line line = new Line();
        line.setShape(ValueShape.CIRCLE);
        line.setFilled(true);
        line.setPointRadius(2);
        line.setCubic(false);
        line.setHasLines(true);
        line.setStrokeWidth(1);
        line.setHasPoints(true);
        return line;
    }

}
