/*
 * Formats the current local time with a 12-hour "hh" field and no AM/PM marker, with milliseconds
 * padded to four digits, e.g. 42 ms prints as "0042".
 */
package com.brasanix.ad.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil{
    
    /**
     * 获取年月日时分秒毫秒
     * 如：2012-02-02 11:22:33:4444
     * @return
     */
    public static String getGenericCurrentTime(){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss:SSSS");  
        Date date = Calendar.getInstance().getTime();
        String strTime = format.format(date);
        return strTime;
    }
   
    
}
