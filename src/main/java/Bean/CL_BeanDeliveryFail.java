package Bean;

/**
 * One word of DELIVERYFAIL.XML: a subject beginning that marks a delivery failure (DELIVERYFAILID, DELIVERYFAILWORD).
 */
public class CL_BeanDeliveryFail
{
	/** DELIVERYFAILID */
	private int m_iID = 0;
	/** DELIVERYFAILWORD */
	private String m_sWord = "";

	public int getID()
	{
		return m_iID;
	}

	public void setID(int _iID)
	{
		m_iID = _iID;
	}

	/**
	 * Starts as "", not null, until setWord is called; a null passed in is kept as is.
	 */
	public String getWord()
	{
		return m_sWord;
	}

	public void setWord(String _sWord)
	{
		m_sWord = _sWord;
	}
}
