package Util;

import java.text.DateFormat;
import java.text.ParsePosition;

public class CL_Date
{
	/**
	 * Tells whether the text is a date in the given format.
	 * @param strict true: the whole text must match and every field must be in range (no 31/02)
	 */
	public static boolean isValid(String date, boolean strict, DateFormat format)
	{
		if (date == null)
			return false;
		// Cloned, so the caller's format keeps its own lenient setting.
		DateFormat df = (DateFormat) format.clone();
		// When lenient, 31/02 is rolled over into March instead of being refused.
		df.setLenient(!strict);
		ParsePosition pos = new ParsePosition(0);
		// This parse returns null rather than throwing. Not strict, trailing text is allowed:
		// "12/05/2024abc" passes.
		return df.parse(date, pos) != null && (!strict || pos.getIndex() == date.length());
	}
}
