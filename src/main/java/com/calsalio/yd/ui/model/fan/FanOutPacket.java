/*
 * Encodes a FanConfigModel into the 13-byte config command: a lead byte 0x41, the current local
 * hour, minute and second, the seven setting bytes, then updateFlag split with the high byte
 * first.
 */
package com.calsalio.yd.ui.model.fan;

import java.nio.ByteBuffer;
import java.util.Calendar;

public class FanOutPacket {

    public static byte[] toConfigBytes(FanConfigModel model, int protocolVersion) {
        ByteBuffer buff = null;
        if (model != null) {
            // 13 = 1 lead byte + 3 time bytes + 7 setting bytes + 2 flag bytes.
            buff = ByteBuffer.allocate(13);
        }
        putConfig(model, buff, protocolVersion);
        buff.flip();
        return buff.array();
    }

    private static void putConfig(FanConfigModel model, ByteBuffer buff, int protocolVersion) {
        buff.put((byte) 0x41);
        Calendar calendar = Calendar.getInstance();
        int iHour = calendar.get(Calendar.HOUR_OF_DAY);
        int iMinute = calendar.get(Calendar.MINUTE);
        int iSecond = calendar.get(Calendar.SECOND);
        buff.put((byte) iHour);
        buff.put((byte) iMinute);
        buff.put((byte) iSecond);
        buff.put(model.getBoot());
        buff.put(model.getTimingMode());//定时模式
        buff.put(model.getTip());//语音提示
        buff.put(model.getWind());//风量
        buff.put(model.getWindStall());//风档
        buff.put(model.getShookHead());
        buff.put(model.getChildPro());
        byte[] updateFlags = short2byteArr(model.getUpdateFlag());
        buff.put(updateFlags[0]);
        buff.put(updateFlags[1]);

    }




    /**
     * Big-endian split: 0x0102 gives {0x01, 0x02}, and the & 0xff keeps only the low eight bits of
     * each part.
     */
    public static byte[] short2byteArr(short s) {
        return new byte[]{ (byte)(s >>> 8 & 0xff), (byte)(s & 0xff) };
    }
}
