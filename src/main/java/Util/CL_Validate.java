package Util;

import java.util.regex.Pattern;

public class CL_Validate
{
	/**
	 * matches() needs the whole string to fit, so leading or trailing spaces make the address
	 * invalid.
	 */
	private static final Pattern m_patEmail = Pattern.compile("[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}");

	/**
	 * Syntax check of an e-mail address: local part, '@', then a domain with a dot and a
	 * top-level name of at least two letters. No spaces; null and "" are invalid.
	 */
	public static boolean isEmailValid(String email)
	{
		return email != null && m_patEmail.matcher(email).matches();
	}
}
