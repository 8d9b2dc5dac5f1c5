package Bean;

/**
 * One language of a translation provider: the name shown (Lang) and the code sent (Code).
 */
public class CL_BeanTNCode
{
	private String	m_sLang = "";
	private String	m_sCode = "";

	/**
	 * Both values are fixed here, and there are no setters.
	 */
	public CL_BeanTNCode(String _sLang, String _sCode)
	{
		m_sLang = _sLang;
		m_sCode = _sCode;
	}

	public String getLang() { return m_sLang; }

	public String getCode() { return m_sCode; }
}
