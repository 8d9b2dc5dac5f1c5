package Bean;

/**
 * The report of one scheduled batch: its scheduled date ("dd/MM/yyyy HH:mm"), the start and end
 * of the run ("dd/MM/yyyy HH:mm:ss", empty before the run), the e-mails sent (EEnv) out of the
 * total (ETot), and the status: 0 pending, 1 all sent, 2 not all sent.
 */
public class CL_BeanReport
{
	private int		m_iID = 0;
	private String	m_sDate = "";
	/**
	 * Empty until the run starts, so an empty value marks a batch not yet run.
	 */
	private String	m_sStartDate = "";
	private String	m_sEndDate = "";
	private int		m_iEEnv = 0;
	private int		m_iETot = 0;
	/**
	 * 0, 1 or 2 as above. For example, EEnv 40 of ETot 50 goes with 2, and 50 of 50 goes with 1.
	 */
	private int		m_iStatus = 0;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	public String getDate() { return m_sDate; }
	public void setDate(String _sDate) { m_sDate = _sDate; }

	public String getStartDate() { return m_sStartDate; }
	public void setStartDate(String _sStartDate) { m_sStartDate = _sStartDate; }

	public String getEndDate() { return m_sEndDate; }
	public void setEndDate(String _sEndDate) { m_sEndDate = _sEndDate; }

	public int getEEnv() { return m_iEEnv; }
	public void setEEnv(int _iEEnv) { m_iEEnv = _iEEnv; }

	public int getETot() { return m_iETot; }
	public void setETot(int _iETot) { m_iETot = _iETot; }

	public int getStatus() { return m_iStatus; }
	public void setStatus(int _iStatus) { m_iStatus = _iStatus; }
}
