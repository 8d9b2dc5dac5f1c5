package IP;

/**
 * STAND-IN. The vendor's online licence server (activation and uninstallation of a licence) cannot
 * be had here, so this plain stand-in always refuses: install does nothing, and getCount(),
 * getMax() and uninstall() answer 9999, which the licence and About dialogs show as the refusal
 * message (233).
 */
public class CL_IP
{
	/** The refusal answered by every question. */
	private static final int REFUSED = 9999;

	/**
	 * Would ask the server to install the licence of this user; does nothing.
	 */
	public static void install(String _sUser, String _sLicence)
	{
	}

	/**
	 * Installations counted by the server: always the refusal.
	 */
	public static int getCount()
	{
		return REFUSED;
	}

	/**
	 * Installations allowed by the server: always the refusal.
	 */
	public static int getMax()
	{
		return REFUSED;
	}

	/**
	 * Would ask the server to uninstall the licence of this user: always the refusal.
	 */
	public static int uninstall(String _sUser, String _sLicence)
	{
		return REFUSED;
	}
}
