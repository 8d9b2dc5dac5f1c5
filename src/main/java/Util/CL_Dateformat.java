package Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats used by the program. Each call returns a new instance, since DateFormat is not
 * safe to share between threads.
 */
public class CL_Dateformat
{
	public static DateFormat getyyyyMMdd()
	{
		// Eight digits, year first, so strings in this format compare as text in date order.
		return new SimpleDateFormat("yyyyMMdd");
	}

	public static DateFormat getddMMyyyy()
	{
		return new SimpleDateFormat("dd/MM/yyyy");
	}

	public static DateFormat getddMMyyyyHHmm()
	{
		return new SimpleDateFormat("dd/MM/yyyy HH:mm");
	}

	public static DateFormat getddMMyyyyHHmmss()
	{
		// HH is the 24-hour clock, 00 to 23.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	}
}
