/*
 * Parses in the device's default time zone with a new SimpleDateFormat per call, so no formatter
 * is shared between threads. A parse error becomes null rather than an exception.
 */
package com.gartedor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	/**
	 * Converts the server's time text, such as "2013-05-20T10:30:00", to a Date. Null when the text
	 * is absent or unreadable.
	 */
	public static Date ConvertStringToDate(String time) {
		if (time == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}
}
