/*
 * Static helpers: a click debounce, time-zone and date formatting, app meta-data and preference
 * flags, Wi-Fi name and broadcast address lookup, and builders that pack a dotted IPv4 address, a
 * port and a payload into byte arrays. All three packet builders write the same header, four
 * address bytes then a two-byte big-endian port. getCurrentTimeBytes depends on DATE_PATTERN
 * through formatCurrentDate. Besides the two preference writers, only isRepeatedClick changes
 * state, a static timestamp guarded by the class lock.
 */
package com.calsalio.yd.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    public static final String LOG_TAG = "PushDemoActivity";
    public static final String KEY_METHOD = "method";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_ERRCODE = "errcode";
    protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";
    public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
    public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
    public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
    protected static final String KEY_ACCESS_TOKEN = "access_token";
    public static final String KEY_MESSAGE = "message";
    /**
     * getCurrentTimeBytes splits the formatted text on dashes and reads six fields by index, so
     * the dashes and the year-month-day-hour-minute-second order must stay.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd-HH-mm-ss";
    /**
     * Milliseconds of the last accepted click; it starts at 0, so the first call to
     * isRepeatedClick is accepted.
     */
    private static long lastClickTime;
    public static String currentMessage = "";

    /**
     * The 500 ms window counts from the last accepted click, not the last call. Example: accepted
     * at 1000, a call at 1400 returns true and keeps the stamp at 1000, so a call at 1600 (600 ms
     * later) is accepted. Synchronized so two threads cannot both pass on one stamp.
     */
    public synchronized static boolean isRepeatedClick() {
        long temp = System.currentTimeMillis();
        if (temp - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = temp;
        }
        return false;
    }

    /**
     * 获取数据包下标11处的字节，包长度不足时返回-1
     *
     * @param buffer
     * @return
     */
    public static int getFlagByte(ByteBuffer buffer) {
        // Checks capacity, not limit; the absolute get leaves the position unchanged, and the byte
        // comes back signed, -128 to 127.
        if (buffer != null && buffer.capacity() > 11) {
            return buffer.get(11);
        }
        return -1;
    }

    /**
     * 得到时区的偏移分钟
     * <br/>
     *
     * @return
     */

    public static int getTimeZoneOffsetMinutes() {

        // getRawOffset leaves out daylight saving. Example: 28800000 ms gives 28800 s and 480
        // minutes; -12600000 ms gives -210, as integer division truncates toward zero.
        long offsetMills = TimeZone.getDefault().getRawOffset();

        long offsetSeconds = offsetMills / 1000;

        long offsetMinutes = offsetSeconds / 60;

        return (int) offsetMinutes;

    }

    /**
     * 根据进程ID获得进程的名称
     *
     * @param context
     * @param pid     进程ID
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        // Scans the running app processes for an exact pid match; null when the list is
        // unavailable or no entry has that pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Both strings must match yyyy-MM-dd HH:mm:ss or parse throws; both are read in the same
     * default zone, so only their order counts. Equal instants give false because the test is
     * strictly greater.
     */
    public static boolean isDateAfter(String date_large, String date_small) throws Exception {

        boolean isDateAfter = false;

        SimpleDateFormat formatDate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Date date1 = formatDate.parse(date_large);
        Date date2 = formatDate.parse(date_small);

        long fromDate = date1.getTime();
        long toDate = date2.getTime();

        if (fromDate > toDate) {
            isDateAfter = true;
        }

        return isDateAfter;
    }

    /**
     * 得到时区的偏移时间
     * <br/>
     *
     * @return
     */

    public static String getTimeZoneOffsetString() {

        // Builds sign, two-digit hours and two-digit minutes from the standard offset. Example: +8
        // h gives hours 8 and minutes 00, the joined "800" is shorter than 4 so it becomes
        // "+0800"; +10 h gives "1000" and "+1000"; +5:30 gives "+0530".
        long offsetMills = TimeZone.getDefault().getRawOffset();

        String timeZoneOffsetStr = "";

        // A zero offset takes this branch and yields "+0000".
        if (offsetMills >= 0) {

            long offsetHours = offsetMills / (1000 * 60 * 60);

            long offsetMinutes = (offsetMills - (offsetHours * 60 * 60 * 1000)) / (60 * 1000);

            timeZoneOffsetStr = offsetHours
                    + String.format(Locale.US, "%02d", offsetMinutes);

            if (timeZoneOffsetStr.length() < 4) {
                timeZoneOffsetStr = "+0" + timeZoneOffsetStr;
            } else {
                timeZoneOffsetStr = "+" + timeZoneOffsetStr;
            }

        } else {

            // The offset is made positive first so hours and minutes are non-negative, and the
            // sign is prefixed later: -3:30 gives "330" and then "-0330".
            long offsetHours = Math.abs(offsetMills) / (1000 * 60 * 60);

            long offsetMinutes = (Math.abs(offsetMills)
                    - (offsetHours * 60 * 60 * 1000)) / (60 * 1000);

            timeZoneOffsetStr = offsetHours
                    + String.format(Locale.US, "%02d", offsetMinutes);

            if (timeZoneOffsetStr.length() < 4) {
                timeZoneOffsetStr = "-0" + timeZoneOffsetStr;
            } else {
                timeZoneOffsetStr = "-" + timeZoneOffsetStr;
            }
        }

        return timeZoneOffsetStr;
    }

    /**
     * 将utc时间解析并转为目标时区的时间
     * <br/>
     *
     * @param utc24TimeString utc时间的24小时
     * @param timeZone        目标时区
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatTimeInZone(String utc24TimeString, TimeZone timeZone) {

        // 把UTC日期转换为目标时区的时间显示
        String sdfPatternString = "HH:mm";

        // Used when the input is null: the current time is then shown in the target zone.
        long timeInMills = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat(sdfPatternString);

        if (utc24TimeString != null) {

            try {

                // The input has only hours and minutes, so the parsed Date lands on the epoch day;
                // reading it as GMT makes its millisecond value equal the UTC time of day.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));

                Date date = sdf.parse(utc24TimeString);

                timeInMills = date.getTime();

            } catch (Exception e) {

                // Text that fails to parse falls back to the current time in the device's default
                // zone, not the target zone.
                timeInMills = System.currentTimeMillis();
                sdf.setTimeZone(TimeZone.getDefault());

                return sdf.format(timeInMills);
            }
        }

        // Formatting the same instant in the target zone shifts the clock: "08:00" with a UTC+8
        // zone gives "16:00". The shift uses the offset that zone had at that epoch-day instant.
        sdf.setTimeZone(timeZone);

        return sdf.format(timeInMills);
    }

    /**
     * 获取包名指定的meta value
     *
     * @param context
     * @param key
     * @return
     */
    public static String getMetaDataString(Context context, String key) {
        try {
            // Returns null for null arguments, an unknown package, an app without meta-data, or a
            // key that is absent or not stored as a string.
            if (context == null || key == null) {
                return null;
            }
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = null;
            if (ai != null) {
                bundle = ai.metaData;
            }
            if (bundle != null) {
                return bundle.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return null;
    }

    public static String bytesToHexString(byte[] b) {
        // Each byte becomes two lowercase hex digits and a space, the last one included: {0x0A,
        // (byte) 0xFF} gives "0a ff ". Masking with 0xFF stops a negative byte from expanding to
        // eight digits; an empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String stmp = Integer.toHexString(b[i] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }
        return sb.toString();
    }

    public static boolean isBound(Context context) {
        // The state is the string "ok" or "not" under bind_flag in the default shared preferences;
        // a missing key reads as empty, so as not bound.
        String boundFlag = PreferenceManager.getDefaultSharedPreferences(context).getString("bind_flag", "");
        return "ok".equalsIgnoreCase(boundFlag);
    }

    public static void setBound(Context context, boolean isBound) {
        String boundFlag = isBound ? "ok" : "not";
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString("bind_flag", boundFlag);
        // commit writes synchronously on the calling thread, and its result is ignored.
        sp.commit();
    }

    public static List<String> splitComma(String str) {
        // Null or empty input gives null, not an empty list.
        if (str == null || str.equals("")) {
            return null;
        }
        List<String> arrayList = new ArrayList<String>();
        int index = str.indexOf(',');
        // Unlike String.split, every empty piece is kept, trailing ones too: "a,,b," gives [a, "",
        // b, ""]; text with no comma gives a one-element list.
        while (index != -1) {
            arrayList.add(str.substring(0, index));
            str = str.substring(index + 1);
            index = str.indexOf(',');
        }
        arrayList.add(str);
        return arrayList;
    }

    public static String getLogText(Context context) {
        // Same default preferences file as the bind flag; a missing entry reads as an empty
        // string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }

    public static void setLogText(Context context, String text) {
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(context).edit();
        sp.putString("log_text", text);
        sp.commit();
    }

    /**
     * 得到连接的Wi-Fi名字
     *
     * @return
     */
    public static String getWifiSsid(Context context) {
        // The result is empty when the Wi-Fi service, connection info or SSID is missing, and
        // never null.
        String ssid = "";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return "";
        } else {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi == null) {
                return "";
            } else {
                if (wi.getSSID() == null) {
                    return "";
                } else {
                    ssid = wi.getSSID();
                    // On API levels above 16 the surrounding quotes are removed when present.
                    if (android.os.Build.VERSION.SDK_INT > 16) {
                        //android 4.2多了双引号 android 4.2一下双引号
                        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                            // Drops the first and last characters; the length check lets a bare
                            // pair of quotes become an empty string.
                            ssid = ssid.substring(1, ssid.length() - 1);
                        } else if ("<unknown ssid>".equals(ssid)) {
                            // The placeholder is tested only when the value is not quoted, and
                            // maps to an empty string like the missing cases.
                            ssid = "";
                        }
                    }
                }

            }
        }

        return ssid;
    }

    /**
     * Empty when the service or connection info is missing; otherwise getBSSID's value is returned
     * as is.
     */
    public static String getWifiBssid(Context context) {
        String bssid = "";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            bssid = "";
        } else {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi == null) {
                return "";
            } else {
                bssid = wi.getBSSID();
            }
        }

        return bssid;
    }

    /**
     * 得到当前Wi-Fi网络的广播地址
     *
     * @param context
     * @return
     */
    public static String getGatewayIp(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm.getDhcpInfo();

        if (dhcp == null) {
            return "255.255.255.255";
        }
        int ipAddress = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
        byte[] quads = new byte[4];
        // The lowest byte of the int becomes the first octet; k * 8 binds before the shift, so the
        // shifts are 0, 8, 16 and 24.
        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) ((ipAddress >> k * 8) & 0xFF);
        }

        InetAddress inetAddressBroadCast;
        try {
            inetAddressBroadCast = InetAddress.getByAddress(quads);
            return inetAddressBroadCast.getHostAddress();
        } catch (Exception exception) {
            return "255.255.255.255";
        }
    }

    /**
     * Uses the default locale and zone; a new formatter per call means none is shared between
     * threads.
     */
    public static String formatCurrentDate(String pattern) {
        Date currentDate = new Date();
        return new SimpleDateFormat(pattern).format(currentDate);
    }
     /*
     * 字符串数据包:IP地址+
     2个字节的端口号+1个字节的包体长度+包体内容+尾巴
     */
    public static byte[] buildStringPacket(String ipAddress, String port, String data, String end) throws NumberFormatException, IOException {

        // ipAddress needs at least four dot-separated decimal parts or this throws; each part
        // keeps only its low eight bits, so 256 is written as 0.
        String[] ips = ipAddress.split("\\.");

        byte[] ipTemp = new byte[]{
                (byte) (Integer.parseInt(ips[0]) & 0xff),
                (byte) (Integer.parseInt(ips[1]) & 0xff),
                (byte) (Integer.parseInt(ips[2]) & 0xff),
                (byte) (Integer.parseInt(ips[3]) & 0xff)
        };

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        dataOutputStream.write(ipTemp);

        // writeShort sends the low 16 bits big-endian: 8080 becomes 0x1F 0x90, and ports above
        // 32767 reach the wire unchanged despite the signed cast.
        short portTemp = (short) Integer.parseInt(port);
        dataOutputStream.writeShort(portTemp);

        // getBytes uses the platform default charset, so lengths count encoded bytes, not
        // characters.
        byte[] dataTemp = data.getBytes();
        byte[] endTemp = end.getBytes();

        // The one-byte prefix holds only the low eight bits of the length, so it matches the body
        // only up to 255 bytes; the tail follows with no length of its own.
        dataOutputStream.writeByte(dataTemp.length);
        dataOutputStream.write(dataTemp);

        dataOutputStream.write(endTemp);

        // DataOutputStream writes straight through to the byte stream, so the array is complete
        // without a flush; closing in-memory streams afterwards does not change it.
        byte[] sendBuffer = outputStream.toByteArray();

        outputStream.close();
        dataOutputStream.close();

        return sendBuffer;
    }

    /*
        * 构建字节数据包:IP地址+端口号+包体内容
        */
    public static byte[] buildBytePacket(String ipAddress, String port, byte[] data)
            throws NumberFormatException, IOException {

        // Same address and port header as buildStringPacket, but data is appended raw with no
        // length byte and must not be null.
        String[] ips = ipAddress.split("\\.");

        byte[] ipTemp = new byte[]{
                (byte) (Integer.parseInt(ips[0]) & 0xff),
                (byte) (Integer.parseInt(ips[1]) & 0xff),
                (byte) (Integer.parseInt(ips[2]) & 0xff),
                (byte) (Integer.parseInt(ips[3]) & 0xff)
        };

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();// 创建输出流
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        dataOutputStream.write(ipTemp);

        short portTemp = (short) Integer.parseInt(port);
        dataOutputStream.writeShort(portTemp);

        dataOutputStream.write(data);

        byte[] sendBuffer = outputStream.toByteArray();

        outputStream.close();
        dataOutputStream.close();

        return sendBuffer;
    }

    /*
    * 构建字节数据包:IP地址+端口号+包体内容+拓展内容
    */
    public static byte[] buildBytePacketWithExtra(String ipAddress, String port, byte[] data, byte[] extra)
            throws NumberFormatException, IOException {

        String[] ips = ipAddress.split("\\.");

        byte[] ipTemp = new byte[]{
                (byte) (Integer.parseInt(ips[0]) & 0xff),
                (byte) (Integer.parseInt(ips[1]) & 0xff),
                (byte) (Integer.parseInt(ips[2]) & 0xff),
                (byte) (Integer.parseInt(ips[3]) & 0xff)
        };

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();// 创建输出流
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        dataOutputStream.write(ipTemp);

        short portTemp = (short) Integer.parseInt(port);
        dataOutputStream.writeShort(portTemp);

        dataOutputStream.write(data);
        // A null or empty extra is skipped, so the result then equals buildBytePacket's for the
        // same arguments.
        if (extra != null && extra.length > 0) {
            dataOutputStream.write(extra);
        }

        byte[] sendBuffer = outputStream.toByteArray();

        outputStream.close();
        dataOutputStream.close();

        return sendBuffer;
    }

    public static byte[] parseMacAddress(String mac) {

        // Expects at least twelve hex digits with no separators, read in pairs of either case:
        // AABBCCDDEEFF gives 0xAA, 0xBB, 0xCC, 0xDD, 0xEE, 0xFF; a colon-separated form throws
        // NumberFormatException.
        return new byte[]{(byte) (Integer.parseInt(mac.substring(0, 2), 16)),
                (byte) (Integer.parseInt(mac.substring(2, 4), 16)),
                (byte) (Integer.parseInt(mac.substring(4, 6), 16)),
                (byte) (Integer.parseInt(mac.substring(6, 8), 16)),
                (byte) (Integer.parseInt(mac.substring(8, 10), 16)),
                (byte) (Integer.parseInt(mac.substring(10, 12), 16))
        };
    }

    /**
     * Seven bytes: the first two year digits, the last two year digits, month, day, hour, minute,
     * second. DATE_PATTERN uses HH, so the hour is in 24-hour form, 00 to 23.
     */
    public static byte[] getCurrentTimeBytes() {
        byte[] timeBytes = new byte[7];

        String currentDateString = formatCurrentDate(Utils.DATE_PATTERN);

        // Each field is parsed as decimal, so month 12 is stored as byte 12 (0x0C), not 0x12.
        String[] dates = currentDateString.split("-");

        dates[0].substring(0, 2);

        timeBytes[0] = (byte) (Integer.parseInt(dates[0].substring(0, 2)));
        timeBytes[1] = (byte) (Integer.parseInt(dates[0].substring(2, 4)));

        timeBytes[2] = (byte) (Integer.parseInt(dates[1]));
        timeBytes[3] = (byte) (Integer.parseInt(dates[2]));
        timeBytes[4] = (byte) (Integer.parseInt(dates[3]));
        timeBytes[5] = (byte) (Integer.parseInt(dates[4]));
        timeBytes[6] = (byte) (Integer.parseInt(dates[5]));

        return timeBytes;
    }

    public static int getScreenWidth(Context context) {
        // Values come from the given context's resources, so they follow that context's current
        // configuration.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static float getScreenDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to nearest: density 1.5 times 3 dp
        // is 4.5, giving 5; 2.0 times 10.2 is 20.4, giving 20.
        return (int) (getScreenDensity(context) * dp + 0.5);
    }

}
