/*
 * Turns a timestamp string in the pattern dd/MM/yyyy,HH:mm:ss into relative text. Call settime,
 * then showTimeAgo, then gettimeago. The result stays "0" until a parse succeeds, and a
 * ParseException leaves the previous value in place.
 */
package com.brisator.traffyreport.Util;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeAgo {

    String time, Ans = "0";

    @SuppressLint("SimpleDateFormat")
    public void showTimeAgo() {

        String dateTime = "dd/MM/yyyy,HH:mm:ss";

        SimpleDateFormat sdf = new SimpleDateFormat(dateTime);
        // The current time is formatted and parsed back, so both instants are cut to whole seconds
        // in the same pattern and time zone.
        String currentTime = sdf.format(Calendar.getInstance().getTime());
        try {
            // Spans are reported no finer than minutes.
            Ans = DateUtils.getRelativeTimeSpanString(sdf.parse(time).getTime(), sdf.parse(currentTime).getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    public void settime(String time){
        this.time = time ;
    }

    public String gettimeago(){
        return Ans;
    }
}
