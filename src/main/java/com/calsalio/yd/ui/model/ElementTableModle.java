/*
 * Holds one element's name, its number as text and a list of x/y points; the class only stores and
 * returns these values and does no calculation on them.
 */
package com.calsalio.yd.ui.model;

import java.util.List;

public class ElementTableModle {

    private String elemntName;
    private String elementNum;
    private List<MyPoint> listPoint;

    public String getElemntName() {
        return elemntName;
    }

    public void setElemntName(String elemntName) {
        this.elemntName = elemntName;
    }

    public String getElementNum() {
        return elementNum;
    }

    public void setElementNum(String elementNum) {
        this.elementNum = elementNum;
    }

    public List<MyPoint> getListPoint() {
        return listPoint;
    }

    public void setListPoint(List<MyPoint> listPoint) {
        this.listPoint = listPoint;
    }

    /**
     * Non-static and package-private, so a MyPoint can only be created through an enclosing
     * ElementTableModle instance.
     */
    class MyPoint {

        public double y;
        public double x;
    }
}
