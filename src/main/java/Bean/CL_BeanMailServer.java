/*
 * Holds the settings of one outgoing mail server as plain get/set pairs. Every setter stores its
 * value as given, with no check and no link to any other field.
 */
package Bean;

/**
 * One outgoing mail server. SMTP holds the index of the SMTP combo of the settings dialog
 * (0 to 2 SMTP, 3 SMTPS).
 */
public class CL_BeanMailServer
{
	private int		m_iID = 0;
	private String	m_sEmail = "";
	private int		m_iSMTP = 0;
	private String	m_sServer = "";
	private String	m_sUsername = "";
	private String	m_sPassword = "";
	/**
	 * Starts at 25 until setPort is called, and setPort accepts any int, including zero or
	 * negatives.
	 */
	private int		m_iPort = 25;
	/**
	 * Set apart from m_iSMTP: choosing index 3 does not turn this on, nor the reverse.
	 */
	private boolean	m_bSSL = false;

	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }

	/** The From address. */
	public String getEmail() { return m_sEmail; }
	public void setEmail(String _sEmail) { m_sEmail = _sEmail; }

	public int getSMTP() { return m_iSMTP; }
	public void setSMTP(int _iSMTP) { m_iSMTP = _iSMTP; }

	public String getServer() { return m_sServer; }
	public void setServer(String _sServer) { m_sServer = _sServer; }

	public String getUsername() { return m_sUsername; }
	public void setUsername(String _sUsername) { m_sUsername = _sUsername; }

	public String getPassword() { return m_sPassword; }
	public void setPassword(String _sPassword) { m_sPassword = _sPassword; }

	public int getPort() { return m_iPort; }
	public void setPort(int _iPort) { m_iPort = _iPort; }

	public boolean isSSL() { return m_bSSL; }
	public void setSSL(boolean _bSSL) { m_bSSL = _bSSL; }
}
