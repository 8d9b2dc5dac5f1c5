package Bean;

/**
 * One attachment of ATTACHEDFILES.XML (PJ_INDEX, PJ_MAI_INDEX, PJ_FICHIER, PJ_HTML, PJ_HTML_SEND).
 */
public class CL_BeanAttachedFile
{
	/** PJ_INDEX */
	private int m_iID = 0;
	/** PJ_MAI_INDEX: the e-mail it belongs to */
	private int m_iMailIndex = 0;
	/** PJ_FICHIER: the file path */
	private String m_sAttachedFile = "";
	/** PJ_HTML: true for a file an HTML body refers to */
	private boolean m_bIsHTML = false;
	/** PJ_HTML_SEND: the image source put in the HTML body at sending time */
	private String m_sHTMLSend = "";

	/**
	 * Every field stays at its default, 0, "" or false, until a setter fills it.
	 */
	public CL_BeanAttachedFile()
	{
	}

	/**
	 * Values are stored as given, with no check; a null string stays null. The order follows the
	 * file's elements.
	 */
	public CL_BeanAttachedFile(int _iID, int _iMailIndex, String _sAttachedFile, boolean _bIsHTML, String _sHTMLSend)
	{
		m_iID = _iID;
		m_iMailIndex = _iMailIndex;
		m_sAttachedFile = _sAttachedFile;
		m_bIsHTML = _bIsHTML;
		m_sHTMLSend = _sHTMLSend;
	}

	public int getID()
	{
		return m_iID;
	}

	public void setID(int _iID)
	{
		m_iID = _iID;
	}

	public int getMailIndex()
	{
		return m_iMailIndex;
	}

	public void setMailIndex(int _iMailIndex)
	{
		m_iMailIndex = _iMailIndex;
	}

	public String getAttachedFile()
	{
		return m_sAttachedFile;
	}

	public void setAttachedFile(String _sAttachedFile)
	{
		m_sAttachedFile = _sAttachedFile;
	}

	public boolean getIsHTML()
	{
		return m_bIsHTML;
	}

	public void setIsHTML(boolean _bIsHTML)
	{
		m_bIsHTML = _bIsHTML;
	}

	public String getHTMLSend()
	{
		return m_sHTMLSend;
	}

	public void setHTMLSend(String _sHTMLSend)
	{
		m_sHTMLSend = _sHTMLSend;
	}
}
