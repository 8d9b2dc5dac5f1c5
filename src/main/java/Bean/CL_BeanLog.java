package Bean;

/**
 * One reception log line: when ("dd/MM/yyyy HH:mm"), what was done and to which contact.
 */
public class CL_BeanLog
{
	/**
	 * Kept as formatted text, not as a date. Parse it with the same pattern before comparing two
	 * dates.
	 */
	private String	m_sDate = "";
	private String	m_sAction = "";
	private String	m_sText = "";

	public String getDate() { return m_sDate; }
	public void setDate(String _sDate) { m_sDate = _sDate; }

	public String getAction() { return m_sAction; }
	public void setAction(String _sAction) { m_sAction = _sAction; }

	public String getText() { return m_sText; }
	public void setText(String _sText) { m_sText = _sText; }
}
