package Util;

public class CL_ABC
{
	/**
	 * Converts the digits of a numeric code ("n1-n2-n3-n4") into letters; each letter depends on
	 * the digit and its position. Other characters are kept. Deterministic; null gives "".
	 */
	public static String convert(String s)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Example: "12" gives "HR": '1' at 0 is (7 + 0) % 26 = 7, 'H'; '2' at 1 is (14 + 3) %
			// 26 = 17, 'R'.
			sb.append(c >= '0' && c <= '9' ? (char) ('A' + ((c - '0') * 7 + i * 3) % 26) : c);
		}
		return sb.toString();
	}
}
