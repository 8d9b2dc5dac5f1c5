package Bean;

/**
 * One word of READ.XML: a subject beginning that marks a read confirmation (READID, READWORD).
 */
public class CL_BeanRead
{
	/** READID */
	private int m_iID = 0;
	/** READWORD */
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
