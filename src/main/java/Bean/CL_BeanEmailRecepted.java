package Bean;

/**
 * One received e-mail kept for the user to classify. State is the action chosen for it (0 none,
 * 1 STOP, 2 not read, 3 read, 4 delivery receipt, 5 delivery fail, 6 survey, 99 delete),
 * EmailOrFaxOrSms the channel of EFS (0 e-mail, 1 fax, 2 GSM) and EFS the contact found for it.
 */
public class CL_BeanEmailRecepted
{
	private int		m_iID = 0;
	private String	m_sFrom = "";
	private String	m_sDate = "";
	private String	m_sSubject = "";
	private String	m_sContent = "";
	private String	m_sFilename = "";
	private int		m_iLength = 0;
	private String	m_sEFS = "";
	/**
	 * One of the states listed above. It stays 0 until an action is picked for the row.
	 */
	private int		m_iState = 0;
	/**
	 * 0, 1 or 2 as above. It tells what kind of address EFS holds.
	 */
	private int		m_iEmailOrFaxOrSms = 0;
	/**
	 * Only read for a row in state 6. It stays 0 until a survey is set.
	 */
	private int		m_iSondageID = 0;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getFrom() { return m_sFrom; }
	public void setFrom(String _sFrom) { m_sFrom = _sFrom; }

	public String getDate() { return m_sDate; }
	public void setDate(String _sDate) { m_sDate = _sDate; }

	public String getSubject() { return m_sSubject; }
	public void setSubject(String _sSubject) { m_sSubject = _sSubject; }

	public String getContent() { return m_sContent; }
	public void setContent(String _sContent) { m_sContent = _sContent; }

	/** The name of the saved message in the Emails folder. */
	public String getFilename() { return m_sFilename; }
	public void setFilename(String _sFilename) { m_sFilename = _sFilename; }

	/** The message size in bytes. */
	public int getLength() { return m_iLength; }
	public void setLength(int _iLength) { m_iLength = _iLength; }

	/**
	 * The e-mail address, fax number or GSM number of the contact, depending on EmailOrFaxOrSms.
	 */
	public String getEFS() { return m_sEFS; }
	public void setEFS(String _sEFS) { m_sEFS = _sEFS; }

	public int getState() { return m_iState; }
	public void setState(int _iState) { m_iState = _iState; }

	public int getEmailOrFaxOrSms() { return m_iEmailOrFaxOrSms; }
	public void setEmailOrFaxOrSms(int _iEmailOrFaxOrSms) { m_iEmailOrFaxOrSms = _iEmailOrFaxOrSms; }

	/** The survey chosen for a row in state 6. */
	public int getSondageID() { return m_iSondageID; }
	public void setSondageID(int _iSondageID) { m_iSondageID = _iSondageID; }
}
