/*
 * Decodes fan packets into models: toConfigModel and toRunModel copy the bytes into a ByteBuffer
 * and hand it to a parser that reads single bytes in a fixed order, so the order of reads in each
 * parser is the wire layout. Both return null for null input, and toRunModel also returns null for
 * fewer than 17 bytes.
 */
package com.calsalio.yd.ui.model.fan;

import java.nio.ByteBuffer;

public class FanInPacket {

    public static FanConfigModel toConfigModel(byte[] bytes,  int protocolVersion) {
        FanConfigModel model = null;
        if (bytes != null) {
            // The buffer is filled and then flipped so that reads start at the first byte; without
            // the flip the position would sit at the end and the first get would fail.
            ByteBuffer buff = ByteBuffer.allocate(bytes.length);
            model = new FanConfigModel();
            buff.put(bytes);
            buff.flip();
            parseConfig(model, buff, protocolVersion);
        }
        return model;
    }

    private static void parseConfig(FanConfigModel model, ByteBuffer buff, int protocolVersion) {
        // 跳过前4个字节
        buff.getInt();
        // After the 4-byte header, offsets 4 to 10 map to boot, timingMode, tip, wind, windStall,
        // shookHead and childPro, so the input needs at least 11 bytes or a get throws
        // BufferUnderflowException.
        model.setBoot(buff.get());
        model.setTimingMode(buff.get());
        model.setTip(buff.get());
        model.setWind(buff.get());
        model.setWindStall(buff.get());
        model.setShookHead(buff.get());
        model.setChildPro(buff.get());
    }


    public static FanRunModel toRunModel(byte[] bytes, int protocolVersion) {
        FanRunModel model = null;
        // 17 is exactly the number of single-byte reads in parseRun; any extra bytes are ignored.
        if (bytes != null && bytes.length >= 17) {
            ByteBuffer buff = ByteBuffer.allocate(bytes.length);
            model = new FanRunModel();
            buff.put(bytes);
            buff.flip();
            parseRun(model, buff, protocolVersion);
        }
        return model;
    }

    /**
     * 解析运行数据
     */
    private static void parseRun(FanRunModel model, ByteBuffer buff, int protocolVersion) {
        model.setWorkMode(buff.get());//工作模式
        model.setDevStatus(buff.get());//可写入
        model.setRunStatus(buff.get());//运行状态
        model.setWindType(buff.get());//风量大小
        model.setWindStall(buff.get());//风量档位
        model.setShookHeadStatus(buff.get());//摇头  0x01 打开 0x00关闭
        model.setTemp(buff.get());//温度
        model.setHumidity(buff.get());//湿度
        model.setRemainTimeH(buff.get());//剩余时间
        model.setMotorTimeH(buff.get());//电机累计运行时间高位
        model.setMotorTimeL(buff.get());//电机累计运行时间低位
        model.setDownType(buff.get());//下降类型
        model.setDigitalTube(buff.get());//显示类型
        model.setRemainTimeL(buff.get());//剩余时间
        model.setStandardWindStall(buff.get());//标准风档位
        model.setNaturalWindStall(buff.get());//自然风档位
        model.setSleepWindStall(buff.get());//睡眠风档位

    }
}
