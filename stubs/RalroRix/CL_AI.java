package RalroRix;

/**
 * Stand-in for the vendor's paid AI service (no network). It answers as for an account without
 * credit: count 0, 0 days left and an empty text, so the AI and translation options stay locked.
 * Only a test's own call to setPaid(true) makes it answer as a paid account; AIonLine then gives
 * back the instruction it was sent.
 */
public class CL_AI
{
	/**
	 * Paid account (set by tests only), shared with CL_Translate
	 */
	static boolean m_bPaid = false;

	/**
	 * Credits left
	 */
	private int m_iCount = 0;

	/**
	 * Days left of the subscription
	 */
	private int m_iDaysLeft = 0;

	/**
	 * Generated text
	 */
	private String m_sResponseText = "";

	/**
	 * Sets the stand-in paid or unpaid (for tests)
	 * @param _bPaid paid
	 */
	public static void setPaid(boolean _bPaid)
	{
		m_bPaid = _bPaid;
	}

	/**
	 * Asks the AI model for a text
	 * @param _sMethod HTTP method
	 * @param _sModel model key (e.g. CLAUDEAI_OPUS)
	 * @param _sESRef customer reference
	 * @param _sInstruction instruction
	 */
	public void AIonLine(String _sMethod, String _sModel, String _sESRef, String _sInstruction)
	{
		m_iCount = m_bPaid ? 100 : 0;
		m_iDaysLeft = m_bPaid ? 365 : 0;
		m_sResponseText = m_bPaid ? _sInstruction : "";
	}

	/**
	 * Asks for the credits left of the reference
	 * @param _sPlatform AI platform (e.g. GEMINI)
	 * @param _sESRef customer reference
	 */
	public void countOnLine(String _sPlatform, String _sESRef)
	{
		m_iCount = m_bPaid ? 100 : 0;
		m_iDaysLeft = m_bPaid ? 365 : 0;
	}

	/**
	 * @return the generated text, "" if none
	 */
	public String getResponseText()
	{
		return m_sResponseText;
	}

	/**
	 * @return the credits left
	 */
	public int getCount()
	{
		return m_iCount;
	}

	/**
	 * @return the days left
	 */
	public int getDaysLeft()
	{
		return m_iDaysLeft;
	}
}
