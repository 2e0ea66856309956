/*
 * Checks the fan's byte frames. A config model encoded by FanOutPacket and decoded by FanInPacket
 * keeps the four fields compared, and FanInPacket turns run data into a model only from a frame of
 * 17 bytes.
 */
package com.calsalio.yd.ui.model.fan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FanPacketTest {

    @Test
    public void configSurvivesTheRoundTripAndRunDataNeedsSeventeenBytes() {
        FanConfigModel sent = new FanConfigModel();
        sent.setBoot((byte) 1);
        sent.setTimingMode((byte) 2);
        sent.setTip((byte) 1);
        sent.setWind((byte) 3);
        sent.setWindStall((byte) 4);
        sent.setShookHead((byte) 1);
        sent.setChildPro((byte) 1);
        sent.setUpdateFlag((short) 0x0102);

        // With offset 0 the frame is 13 bytes and starts with 0x41. The short update flag 0x0102
        // ends it high byte first: 1 at index 11, then 2 at index 12.
        byte[] frame = FanOutPacket.toConfigBytes(sent, 0);
        assertEquals(13, frame.length);
        assertEquals(0x41, frame[0]);
        assertArrayEquals(new byte[]{1, 2}, new byte[]{frame[11], frame[12]});

        FanConfigModel read = FanInPacket.toConfigModel(frame, 0);
        assertEquals(sent.getWind(), read.getWind());
        assertEquals(sent.getWindStall(), read.getWindStall());
        assertEquals(sent.getChildPro(), read.getChildPro());
        assertEquals(sent.getTimingMode(), read.getTimingMode());

        // A 16-byte frame gives null. A 17-byte frame of zeros except bytes 8 and 13 gives a model
        // that reads remainTimeH from byte 8 and remainTimeL from byte 13.
        assertNull(FanInPacket.toRunModel(new byte[16], 0));
        byte[] run = new byte[17];
        run[8] = 5;
        run[13] = 30;
        FanRunModel model = FanInPacket.toRunModel(run, 0);
        assertEquals(5, model.getRemainTimeH());
        assertEquals(30, model.getRemainTimeL());
    }
}
