/*
 * Public-field holder for an alarm time, as an hour and a minute, plus two boolean flags.
 */
package com.solvito.tiku.info;

public class TimerAlarm {
	public int Hour;
	public int Minute;
	public boolean isAlarm;
	public boolean state;
}
