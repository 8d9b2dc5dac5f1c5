package RalroRix;

/**
 * Stand-in for the vendor's paid translation service (no network). It answers as for an account
 * without credit: count 0, 0 days left and an empty text, so the original text is kept and the
 * options stay locked. Only a test's call to CL_AI.setPaid(true) makes it answer as a paid account;
 * translateOnLine then gives back the text unchanged.
 */
public class CL_Translate
{
	/**
	 * Credits left
	 */
	private int m_iCount = 0;

	/**
	 * Days left of the subscription
	 */
	private int m_iDaysLeft = 0;

	/**
	 * Translated text
	 */
	private String m_sTranslatedText = "";

	/**
	 * Translates a text, or with the action COUNT only asks for the credits left
	 * @param _sMethod HTTP method
	 * @param _sAction TRANSLATE_GOOGLE, TRANSLATE_MICROSOFT or COUNT
	 * @param _sESRef customer reference
	 * @param _sText text
	 * @param _sSource source language code ("" = automatic)
	 * @param _sTarget target language code
	 */
	public void translateOnLine(String _sMethod, String _sAction, String _sESRef, String _sText, String _sSource, String _sTarget)
	{
		m_iCount = CL_AI.m_bPaid ? 100 : 0;
		m_iDaysLeft = CL_AI.m_bPaid ? 365 : 0;
		m_sTranslatedText = CL_AI.m_bPaid ? _sText : "";
	}

	/**
	 * @return the translated text, "" if none
	 */
	public String getTranslatedText()
	{
		return m_sTranslatedText;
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
