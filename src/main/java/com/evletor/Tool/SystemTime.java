/*
 * Reads the current local time; each getter builds a new Time, so values from separate calls may
 * straddle a minute or day boundary.
 */
package com.evletor.Tool;

import android.text.format.Time;

public class SystemTime {

	Time t;
	public int getnowtimehour()
	{
		t=new Time();
		t.setToNow();
		return t.hour;
	}
	public int getnowtimemin()
	{
		t=new Time();
		t.setToNow();
		return t.minute;
	}
	public int getnowtimeyear()
	{
		t=new Time();
		t.setToNow();
		return t.year;
	}
	public int getnowtimemonth()
	{
		t=new Time();
		t.setToNow();
		// Time months count from 0, so adding 1 gives 1 to 12.
		return t.month+1;
	}
	public int getnowtimeday()
	{
		t=new Time();
		t.setToNow();
		return t.monthDay;
	}
}
