/*
 * Lists cities for the city picker, with alphabetical section headers and a location row at the
 * top. The SectionIndexer methods treat the first character of each city's index as its section,
 * and getView shows a header only on the first row of each section. Row 0 shows the saved located
 * city, or a fixed default name. Its location button asks CityLocationManager for the current
 * city, saves it and puts it into row 0. The context must be a BaseActivity, because the location
 * button uses it to show and hide a progress dialog.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.activity.BaseActivity;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.utils.CityLocationManager;

import java.util.List;

/**
 * {@link SortAdapter} <br/>
 * Description : (城市选择界面的 城市适配器) <br/>
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The backing list is used by reference; setCities swaps it for another list and refreshes the
     * view.
     */
    private List<CityModel> cities = null;
    private Context context;
    public SortAdapter( Context context,List<CityModel> cities) {
        this.context = context;
        this.cities=cities;
    }
    public void setCities(List<CityModel> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityModel model = cities.get(position);
        final ViewHolder view;
        if (convertView == null){
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_choose_city_list_view, null);
            view.title= (TextView) convertView.findViewById(R.id.title);
            view.catalog= (TextView) convertView.findViewById(R.id.catalog);
            view.location= (TextView) convertView.findViewById(R.id.location);

            convertView.setTag(view);
        }else {
            view = (ViewHolder) convertView.getTag();
        }

        //根据position获取首字母作为目录catalog
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现

        if(position == getPositionForSection(section)){
            // Example with indexes #, ☆, ☆, A, A, B. Position 3 has section 'A', whose first row
            // is 3, so the A header shows there; at position 4 the header is hidden. Position 1
            // gets the ☆ header because that section is fixed at row 1.
            view.catalog.setVisibility(View.VISIBLE);
            view.catalog.setText(getSectionTitle(model.getCityIndex()));
        } else {
            view.catalog.setVisibility(View.GONE);
        }
        // Row 0 is the location row whatever its model holds. Its title is the saved located city,
        // or 深圳 when that name is empty. Every other row hides the location button and shows its
        // own city name.
        if(position!=0){
            view.location.setVisibility(View.GONE);
            view.title.setText(model.getCityName());
        }else {
            if(!StringUtils.isNull(CityLocationManager.getLocationCity(context).getCityName())){
                view.title.setText(CityLocationManager.getLocationCity(context).getCityName());
            }else{
                view.title.setText("深圳");
            }
            view.location.setVisibility(View.VISIBLE);
            view.location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The cast requires the adapter's context to be a BaseActivity. The progress
                    // dialog stays up until the location callback runs.
                    final BaseActivity activity=((BaseActivity)context);
                    activity.showDialog(context.getResources().getString(R.string.prompt_locationing));
                    CityLocationManager.requestLocationCity(new CityLocationManager.LocationCityCallBack() {
                        @Override
                        public void onCityLocated(CityModel city) {
                            // The result is saved before the null check, so a null result is also
                            // passed to saveLocationCity.
                            CityLocationManager.saveLocationCity(city,context);
                            // The located city replaces row 0, so the list must support set(); a failed location (null) keeps the row.
                            if (city != null) {
                                cities.set(0,city);
                                notifyDataSetChanged();
                            }
                            activity.hideDialog();
                        }
                    },context);

                }
            });

        }
        return convertView;
    }
    static final class ViewHolder{
        TextView location;
        TextView catalog;
        TextView title;
    }
    /**
     * The '#' and '☆' sections get titles from string resources; any other index shows its first
     * character, for example an index starting with B shows B.
     */
    private String getSectionTitle(String i){
        if(i.contains("#")){
            return context.getResources().getString(R.string.main_possible_location_in);
        }else if(i.contains("☆")){
            return context.getResources().getString(R.string.main_often_choose_citys);
        }else {
            return ""+ i.charAt(0);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // The first character of the index is widened to its int code. getPositionForSection
        // compares this value with the uppercased first character of each index.
        return cities.get(position).getCityIndex().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // The ☆ section is fixed at row 1, just under the location row, without scanning the list.
        if(section == '☆'){
            return 1;
        }
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getCityIndex();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // -1 means no city starts with that section; no position equals -1, so getView shows no
        // header for it.
        return -1;
    }

    private String normalizeIndex(String name) {
        // Keeps the first non-blank character, uppercased, when it is A to Z, and otherwise
        // returns #. For example " beijing" gives B and "1st" gives #. A blank name throws from
        // substring.
        String sortString = name.trim().substring(0, 1).toUpperCase();

        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            return sortString;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section array is provided; callers receive null.
        return null;
    }

}
