package Bean;

/**
 * One survey word. Count is the number of answers from known contacts, Total the number of all
 * answers that matched the word.
 */
public class CL_BeanSondage
{
	private int		m_iID = 0;
	private String	m_sWord = "";
	/**
	 * For example, 3 answers from contacts plus 2 from unknown senders give Count 3 and Total 5.
	 */
	private int		m_iCount = 0;
	private int		m_iTotal = 0;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getWord() { return m_sWord; }
	public void setWord(String _sWord) { m_sWord = _sWord; }

	public int getCount() { return m_iCount; }
	public void setCount(int _iCount) { m_iCount = _iCount; }

	public int getTotal() { return m_iTotal; }
	public void setTotal(int _iTotal) { m_iTotal = _iTotal; }
}
