package IP;

/**
 * STAND-IN. The vendor's online licence server (the daily check of a registered licence) cannot be
 * had here, so this plain stand-in always refuses: verify does nothing, isNotOK() is true and the
 * four other answers are false.
 */
public class CL_IP2
{
	/**
	 * Would ask the server about the licence of this user; does nothing.
	 */
	public static void verify(String _sUser, String _sLicence)
	{
	}

	public static boolean isNotConnected()
	{
		return false;
	}

	public static boolean isExpired()
	{
		return false;
	}

	public static boolean isDeprecated()
	{
		return false;
	}

	/**
	 * The licence is refused.
	 */
	public static boolean isNotOK()
	{
		return true;
	}

	public static boolean isOK()
	{
		return false;
	}
}
