package Bean;

/**
 * One scheduled batch: its date ("dd/MM/yyyy HH:mm"), the ID of the e-mail to send
 * (SchedulerEmailID) and whether the computer shuts down after the run.
 */
public class CL_BeanScheduler
{
	private int		m_iID = 0;
	/**
	 * Minute precision, so two batches in the same minute carry the same date text.
	 */
	private String	m_sDate = "";
	/**
	 * The ID of an e-mail of MAILS.XML. It stays 0 until set.
	 */
	private int		m_iSchedulerEmailID = 0;
	private boolean	m_bShutdown = false;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getDate() { return m_sDate; }
	public void setDate(String _sDate) { m_sDate = _sDate; }

	public int getSchedulerEmailID() { return m_iSchedulerEmailID; }
	public void setSchedulerEmailID(int _iSchedulerEmailID) { m_iSchedulerEmailID = _iSchedulerEmailID; }

	public boolean getShutdown() { return m_bShutdown; }
	public void setShutdown(boolean _bShutdown) { m_bShutdown = _bShutdown; }
}
