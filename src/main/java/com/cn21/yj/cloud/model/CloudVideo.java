/*
 * Cloud recording entry that turns two yyyyMMddHHmmss timestamps into clock strings, a sortable
 * time-of-day key and a duration label. setTime builds a minute-and-second label with Chinese
 * units, and setTimeDigital builds an mm:ss label. Both methods set start, startTime and endTime
 * before parsing, so those fields keep their values even when parsing fails, while continuedTime
 * keeps its old value. compareTo orders videos by the start key, placing later times first.
 */
package com.cn21.yj.cloud.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CloudVideo extends BaseVideo implements Comparable<CloudVideo>{

    public static final int TIME_UNIT = 60;
    public String fileId;
    public String downloadUrl;
    public String startTime;
    public String endTime;
    public String filename;
    public String start;

    public String continuedTime;//持续时长为：分+秒
    public String iconUrl;

    public CloudVideo() {
    }

    @Override
    public int compareTo(CloudVideo another) {
        // Falls back to 1 when either start key is not a number, such as null before any setTime
        // call. Otherwise it returns the other key minus this one; for example, 153000 - 090000 =
        // 63000 is positive, so a sort puts the later video first.
        int x = 1;
        try {
            x = Integer.valueOf(another.start) - Integer.valueOf(this.start);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    public void setTime(String start, String end){

        // Characters 8 to 13 hold HHmmss, so a value ending in 093005 gives start 093005 and
        // startTime 09:30:05. Strings shorter than 14 characters throw
        // StringIndexOutOfBoundsException, which is not caught here.
        this.start = start.substring(8, 14);
        this.startTime = start.substring(8,10) + ":" + start.substring(10,12) + ":" + start.substring(12, 14);
        this.endTime = end.substring(8,10) + ":" + end.substring(10,12) + ":" + end.substring(12,14);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        try {
            Date d1=sdf.parse(start);
            Date d2=sdf.parse(end);
            // Whole seconds between the two instants. An end before the start gives a negative
            // count, which falls through to the plain-seconds branch.
            long second = (d2.getTime() - d1.getTime())/1000;//秒
            // More than 60 seconds splits into minutes and a remainder, so 125 gives 2分5秒. Exactly
            // 60 gives 1分, and anything less gives a label such as 45秒.
            if (second > TIME_UNIT) {
                long minutes = second / TIME_UNIT;
                continuedTime = minutes + "分" + (second % TIME_UNIT) + "秒";
            } else {
                if (second == TIME_UNIT) {
                    continuedTime = "1分";
                } else {
                    continuedTime = second + "秒";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setTimeDigital(String startTime, String endTime) {

        this.start = startTime.substring(8, 14);
        this.startTime = startTime.substring(8,10) + ":" + startTime.substring(10,12) + ":" + startTime.substring(12,14);
        this.endTime = endTime.substring(8,10) + ":" + endTime.substring(10,12) + ":" + endTime.substring(12,14);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        try {
            Date d1=sdf.parse(startTime);
            Date d2=sdf.parse(endTime);
            //秒
            long second = (d2.getTime() - d1.getTime())/1000;
            if(second > TIME_UNIT){
                // Pads each part to two digits when it is below 10, so 125 seconds gives 02:05 and
                // 45 seconds gives 00:45. Minutes of 100 or more print with three digits.
                continuedTime = (second / TIME_UNIT > 9?"":"0") +second / TIME_UNIT + ":" +(second % TIME_UNIT > 9 ? "":"0") + (second % TIME_UNIT);
            }else{
                if(second == TIME_UNIT){
                    continuedTime = "01:00";
                }else{
                    continuedTime = "00:"+(second > 9 ? "" : "0")+second;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "CloudVideo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", continuedTime='" + continuedTime + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                '}';
    }
}
