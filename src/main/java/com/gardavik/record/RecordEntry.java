/*
 * Holds one displayable record: a name, text, key, and either a timestamp or preset date text.
 * formatDate renders the time against static day boundaries, which start at the beginning of the
 * local day when the class loads and only move forward.
 */
package com.gardavik.record;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class RecordEntry
{
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm");
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat yesterdayFormat = new SimpleDateFormat("昨天HH:mm");
    
    private static long ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;
    
    private static long todayStart;
    private static long yesterdayStart;

    private long timeMillis;

    private String dateText;
    public String text;

    public int receiptState = 0;
    public int videoFlag = 0;
    public String name;
    public String label;
    public String key;
    public String remark;
    
    private String extra;

    public final String getText()
    {
        return text;
    }

    public RecordEntry(String n, String txt, long timeMillis, String k)
    {
        name = n;
        text = txt;
        this.timeMillis = timeMillis;
        key = k;
    }

    public RecordEntry(String n, String txt, String date, String k)
    {
        name = n;
        text = txt;
        // A preset date text makes formatDate return it unchanged, and timeMillis stays 0.
        dateText = date;
        key = k;
    }

    public RecordEntry(String n, String txt, Calendar cal, String k)
    {
        // A null calendar stands for the current time.
        this(n, txt, cal != null ? cal.getTimeInMillis() : System.currentTimeMillis(), k);
    }

    public final String formatDate()
    {
        if(dateText == null)
        {
            // Moves both boundaries forward one day at a time until the entry lies within one day
            // after todayStart; the shift is shared by every later entry. Example: an entry 1.5
            // days after todayStart moves it forward one day and is then shown in the time-only
            // format.
            while(timeMillis - todayStart > ONE_DAY_MILLIS)
            {
                todayStart += ONE_DAY_MILLIS;
                yesterdayStart +=ONE_DAY_MILLIS;
            }

            // An entry before yesterdayStart, for example one three days old, gets the
            // month-and-day format. The result is cached in dateText.
            if(timeMillis >= todayStart)
                dateText = timeFormat.format(timeMillis);
            else if(timeMillis >= yesterdayStart)
                dateText = yesterdayFormat.format(timeMillis);
            else
                dateText = dateFormat.format(timeMillis);
        }

        return dateText;
    }

    static
    {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        todayStart = calendar.getTimeInMillis();
        yesterdayStart = todayStart - ONE_DAY_MILLIS;
    }

    public final long getTimeMillis()
    {
        return timeMillis;
    }
    
    public final String getExtra()
    {
    	return extra;
    }
    
    public final void setExtra(String et)
    {
    	extra = et;
    }
}
