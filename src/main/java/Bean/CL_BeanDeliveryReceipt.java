package Bean;

/**
 * One word of NOTIFICATION.XML: a subject beginning that marks a delivery receipt (NOTIFICATIONID, NOTIFICATIONWORD).
 */
public class CL_BeanDeliveryReceipt
{
	/** NOTIFICATIONID */
	private int m_iID = 0;
	/** NOTIFICATIONWORD */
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
