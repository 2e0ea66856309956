/*
 * Holds one decoded fan status report as raw signed bytes plus a bind user id.
 * FanInPacket.parseRun fills the seventeen byte fields from offsets 0 to 16 of the packet. The
 * remaining time and the motor run time each arrive as a high byte and a low byte that callers
 * must combine, and Java bytes above 127 read as negative unless masked with 0xFF.
 */
package com.calsalio.yd.ui.model.fan;

import java.io.Serializable;

/**
 * 功能:风扇
 */
public class FanRunModel implements Serializable {

    /**
     * Not taken from the packet, so it stays null until it is set.
     */
    private String _bindUserId;

    /**
     * Byte at offset 2, read after workMode and devStatus.
     */
    private byte runStatus;

    /**
     * High byte of the remaining time, at offset 8; its low byte remainTimeL comes from offset 13,
     * not the next byte, so the two halves are not adjacent in the packet.
     */
    private byte remainTimeH;

    /**
     * Low byte at offset 10, right after its high byte at offset 9; a raw 0xC8 reads back as -56,
     * so mask it with 0xFF to get 200.
     */
    private byte motorTimeL;

    private byte motorTimeH;

    /**
     * Offset 0, the first byte of the run packet.
     */
    private byte workMode;        //工作模式  非标准暂时无

    /**
     * Offset 11.
     */
    private byte downType;        //下降类型  非标准暂时无

    /**
     * Offset 4; kept apart from the per-mode gears at offsets 14 to 16.
     */
    private byte windStall;       //风档

    /**
     * Offset 3, read just before windStall.
     */
    private byte windType;     //自然风*标准风

    /**
     * Offset 1.
     */
    private byte devStatus;

    /**
     * Offset 5.
     */
    private byte shookHeadStatus;//摇头   0x01 打开 0x00关闭

    /**
     * Offset 7.
     */
    private byte humidity;       //湿度   非标准暂时无

    /**
     * Offset 12.
     */
    private byte digitalTube;    //显示类型   非标准暂时无

    /**
     * Offset 6; as a signed byte it ranges from -128 to 127.
     */
    private byte temp;           //温度   非标准暂时无

    /**
     * Offset 13.
     */
    private byte remainTimeL;

    /**
     * Offsets 14, 15 and 16 hold the standard, natural and sleep gears, the last three bytes that
     * parseRun reads.
     */
    private byte standardWindStall;    //标准风 档位

    private byte naturalWindStall;    //自然风 档位

    private byte sleepWindStall;        //睡眠风 档档位

    /**
     * Lists every field including _bindUserId, with the bytes printed as signed numbers.
     */
    @Override
    public String toString() {
        return "FanRunModel{" +
                "_bindUserId='" + _bindUserId + '\'' +
                ", runStatus=" + runStatus +
                ", remainTimeH=" + remainTimeH +
                ", motorTimeL=" + motorTimeL +
                ", motorTimeH=" + motorTimeH +
                ", workMode=" + workMode +
                ", downType=" + downType +
                ", windStall=" + windStall +
                ", windType=" + windType +
                ", devStatus=" + devStatus +
                ", shookHeadStatus=" + shookHeadStatus +
                ", humidity=" + humidity +
                ", digitalTube=" + digitalTube +
                ", temp=" + temp +
                ", remainTimeL=" + remainTimeL +
                ", standardWindStall=" + standardWindStall +
                ", naturalWindStall=" + naturalWindStall +
                ", sleepWindStall=" + sleepWindStall +
                '}';
    }

    public  String  get_bindUserId() {
        return _bindUserId;
    }
    public  void     set_bindUserId(String   _bindUserId) {
        this._bindUserId = _bindUserId;
    }
    public  byte    getRunStatus() {
        return runStatus;
    }
    public  void     setRunStatus(byte   runStatus) {
        this.runStatus = runStatus;
    }
    public  byte    getRemainTimeH() {
        return remainTimeH;
    }
    public  void     setRemainTimeH(byte   remainTimeH) {
        this.remainTimeH = remainTimeH;
    }
    public  byte    getMotorTimeL() {
        return motorTimeL;
    }
    public  void     setMotorTimeL(byte   motorTimeL) {
        this.motorTimeL = motorTimeL;
    }
    public  byte    getMotorTimeH() {
        return motorTimeH;
    }
    public  void     setMotorTimeH(byte   motorTimeH) {
        this.motorTimeH = motorTimeH;
    }
    public  byte    getWorkMode() {
        return workMode;
    }
    public  void     setWorkMode(byte   workMode) {
        this.workMode = workMode;
    }
    public  byte    getDownType() {
        return downType;
    }
    public  void     setDownType(byte   downType) {
        this.downType = downType;
    }
    public  byte    getWindStall() {
        return windStall;
    }
    public  void     setWindStall(byte   windStall) {
        this.windStall = windStall;
    }
    public  byte    getWindType() {
        return windType;
    }
    public  void     setWindType(byte   windType) {
        this.windType = windType;
    }
    public  byte    getDevStatus() {
        return devStatus;
    }
    public  void     setDevStatus(byte   devStatus) {
        this.devStatus = devStatus;
    }
    public  byte    getShookHeadStatus() {
        return shookHeadStatus;
    }
    public  void     setShookHeadStatus(byte   shookHeadStatus) {
        this.shookHeadStatus = shookHeadStatus;
    }
    public  byte    getHumidity() {
        return humidity;
    }
    public  void     setHumidity(byte   humidity) {
        this.humidity = humidity;
    }
    public  byte    getDigitalTube() {
        return digitalTube;
    }
    public  void     setDigitalTube(byte   digitalTube) {
        this.digitalTube = digitalTube;
    }
    public  byte    getTemp() {
        return temp;
    }
    public  void     setTemp(byte   temp) {
        this.temp = temp;
    }
    public  byte    getRemainTimeL() {
        return remainTimeL;
    }
    public  void     setRemainTimeL(byte   remainTimeL) {
        this.remainTimeL = remainTimeL;
    }
    public  byte    getStandardWindStall() {
        return standardWindStall;
    }
    public  void     setStandardWindStall(byte   standardWindStall) {
        this.standardWindStall = standardWindStall;
    }
    public  byte    getNaturalWindStall() {
        return naturalWindStall;
    }
    public  void     setNaturalWindStall(byte   naturalWindStall) {
        this.naturalWindStall = naturalWindStall;
    }
    public  byte    getSleepWindStall() {
        return sleepWindStall;
    }
    public  void     setSleepWindStall(byte   sleepWindStall) {
        this.sleepWindStall = sleepWindStall;
    }
}
