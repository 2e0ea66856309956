/*
 * Stores four lists of report readings and passes the stored list through splteList on every read,
 * which fills the days missing between the first and last entries with zero-valued items. Setters
 * keep the list as given, and each getter builds a new list unless splteList returns the stored
 * one unchanged.
 */
package com.calsalio.yd.ui.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReportListModel implements Serializable {

    private List<ReportItemModel> electrRadiation;// 电磁辐射

    private List<ReportItemModel> CO2;// 二氧化碳

    private List<ReportItemModel> pm;// PM

    private List<ReportItemModel> ultraviolet;// 紫外线

    /**
     * Returns the input unchanged when it is null, empty or its first datetime has five characters
     * or fewer; otherwise the first and last entries are taken as the ends of the range.
     */
    private List<ReportItemModel> splteList(List<ReportItemModel> listModel) {

        List<ReportItemModel> temp = new ArrayList<ReportItemModel>();
        temp.clear();
        if(listModel == null || listModel.size() <=0 || listModel.get(0).getDatetime().length()<=5){// 日期长度大于5才补全
            return listModel;
        }
        temp.add(listModel.get(0));
        String[] firstDay = listModel.get(0).getDatetime().split("-");
        String[] lastDay = listModel.get(listModel.size() - 1).getDatetime().split("-");
        // If either end does not split into three dash-separated parts, the result holds only the
        // first and last entries.
        if(firstDay.length != 3|| lastDay.length != 3){
            temp.add(listModel.get(listModel.size() - 1));
            return temp;
        }
        // Only the day parts are subtracted: day 2 to day 5 gives 3, so the loop adds items for
        // days 3 and 4.
        int day = Integer.parseInt(lastDay[2]) - Integer.parseInt(firstDay[2]);
        for (int i = 0; i < (day - 1); i++) {
            ReportItemModel model = new ReportItemModel();
            model.setDatetime(firstDay[0] + "-" + firstDay[1]+"-"+(Integer.parseInt(firstDay[2]) + i + 1));
            model.setType(listModel.get(0).getType());
            // Each filler starts at zero and takes pm10, pm25 and value from an input item whose
            // datetime exactly equals the built string, whose day number is appended without
            // padding.
            for(int j=0; j<listModel.size(); j++){
                if(listModel.get(j).getDatetime().equals(firstDay[0] + "-" + firstDay[1]+"-"+(Integer.parseInt(firstDay[2]) + i + 1))){
                    model.setPm10(listModel.get(j).getPm10());
                    model.setPm25(listModel.get(j).getPm25());
                    model.setValue(listModel.get(j).getValue());
                    break;
                }else{
                    model.setPm10(0);
                    model.setPm25(0);
                    model.setValue(0);
                }

            }


            temp.add(model);
        }
        temp.add(listModel.get(listModel.size() - 1));
        return temp;
    }

    public List<ReportItemModel> getElectrRadiation() {
        return splteList(electrRadiation);
    }

    public void setElectrRadiation(List<ReportItemModel> electrRadiation) {
        this.electrRadiation = electrRadiation;
    }

    public List<ReportItemModel> getCO2() {
        return splteList(CO2);
    }

    public void setCO2(List<ReportItemModel> CO2) {
        this.CO2 = CO2;
    }

    public List<ReportItemModel> getPm() {
        return splteList(pm);
    }

    public void setPm(List<ReportItemModel> pm) {
        this.pm = pm;
    }

    public List<ReportItemModel> getUltraviolet() {
        return splteList(ultraviolet);
    }

    public void setUltraviolet(List<ReportItemModel> ultraviolet) {
        this.ultraviolet = ultraviolet;
    }
}
