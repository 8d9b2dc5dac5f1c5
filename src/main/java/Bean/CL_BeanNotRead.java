package Bean;

/**
 * One word of NOTREAD.XML: a subject beginning that marks a not-read notice (NOTREADID, NOTREADWORD).
 */
public class CL_BeanNotRead
{
	/** NOTREADID */
	private int m_iID = 0;
	/** NOTREADWORD */
	private String m_sWord = "";

	public int getID()
	{
		return m_iID;
	}

	public void setID(int _iID)
	{
		m_iID = _iID;
	}

	public String getWord()
	{
		// Starts as "", not null, until setWord is called; a null passed in is kept as is.
		return m_sWord;
	}

	public void setWord(String _sWord)
	{
		m_sWord = _sWord;
	}
}
