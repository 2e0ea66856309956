/*
 * Holds a fan's settings as raw bytes. FanInPacket.parseConfig fills the seven setting bytes from
 * a device packet, and FanOutPacket.putConfig writes those same seven plus updateFlag into an
 * outgoing command. The bind user id and sourceFlag pass through neither packet class and appear
 * only in the accessors and toString.
 */
package com.calsalio.yd.ui.model.fan;

import java.io.Serializable;

/**
 * 功能: 风扇model
 */
public class FanConfigModel implements Serializable{

    /**
     * Read from offset 6 of the input, after the 4-byte header, boot and timingMode, and written
     * back as the voice prompt byte.
     */
    private byte tip;
    private String _bindUserId;
    private byte timingMode;// 定时模式
    private byte childPro;//儿童保护
    private byte shookHead;//风扇摇头
    private byte wind;//风量//风量模式
    private byte windStall;//风档
    private byte boot;// 开机和关机状态
    /**
     * Neither FanInPacket nor FanOutPacket reads or writes sourceFlag.
     */
    private long sourceFlag;
    /**
     * Sent as the last two command bytes with the high byte first, but parseConfig never fills it,
     * so a model decoded from a device packet sends 0 unless it is set.
     */
    private short updateFlag;

    @Override
    public String toString() {
        return "FanConfigModel{" +
                "tip=" + tip +
                ", _bindUserId='" + _bindUserId + '\'' +
                ", timingMode=" + timingMode +
                ", childPro=" + childPro +
                ", shookHead=" + shookHead +
                ", wind=" + wind +
                ", windStall=" + windStall +
                ", boot=" + boot +
                ", sourceFlag=" + sourceFlag +
                ", updateFlag=" + updateFlag +
                '}';
    }

    public byte getTip() {
        return tip;
    }

    public void setTip(byte tip) {
        this.tip = tip;
    }

    public String get_bindUserId() {
        return _bindUserId;
    }

    public void set_bindUserId(String _bindUserId) {
        this._bindUserId = _bindUserId;
    }

    public byte getTimingMode() {
        return timingMode;
    }

    public void setTimingMode(byte timingMode) {
        this.timingMode = timingMode;
    }

    public byte getChildPro() {
        return childPro;
    }

    public void setChildPro(byte childPro) {
        this.childPro = childPro;
    }

    public byte getShookHead() {
        return shookHead;
    }

    public void setShookHead(byte shookHead) {
        this.shookHead = shookHead;
    }

    public byte getWind() {
        return wind;
    }

    public void setWind(byte wind) {
        this.wind = wind;
    }

    public byte getWindStall() {
        return windStall;
    }

    public void setWindStall(byte windStall) {
        this.windStall = windStall;
    }

    public byte getBoot() {
        return boot;
    }

    public void setBoot(byte boot) {
        this.boot = boot;
    }

    public long getSourceFlag() {
        return sourceFlag;
    }

    public void setSourceFlag(long sourceFlag) {
        this.sourceFlag = sourceFlag;
    }

    public short getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(short updateFlag) {
        this.updateFlag = updateFlag;
    }
}
