package Bean;

/**
 * One e-mail of MAILS.XML (MAI_INDEX, MAI_OBJET, MAI_TEXTE, MAI_HTML).
 */
public class CL_BeanEmail
{
	/** MAI_INDEX */
	private int m_iID = 0;
	/** MAI_OBJET: the subject */
	private String m_sObjet = "";
	/** MAI_TEXTE: the body */
	private String m_sTexte = "";
	/** MAI_HTML: true for an HTML body */
	private boolean m_bIsHTML = false;

	/**
	 * An empty e-mail: ID 0, empty subject and body, plain text. The setters fill it.
	 */
	public CL_BeanEmail()
	{
	}

	/**
	 * For an update: CL_Emails.updateRecord rewrites only the subject and the body.
	 */
	public CL_BeanEmail(int _iID, String _sObjet, String _sTexte)
	{
		m_iID = _iID;
		m_sObjet = _sObjet;
		m_sTexte = _sTexte;
	}

	/**
	 * The full record. The three-argument form leaves IsHTML false.
	 */
	public CL_BeanEmail(int _iID, String _sObjet, String _sTexte, boolean _bIsHTML)
	{
		this(_iID, _sObjet, _sTexte);
		m_bIsHTML = _bIsHTML;
	}

	public int getID()
	{
		return m_iID;
	}

	public void setID(int _iID)
	{
		m_iID = _iID;
	}

	public String getObjet()
	{
		return m_sObjet;
	}

	public void setObjet(String _sObjet)
	{
		m_sObjet = _sObjet;
	}

	public String getTexte()
	{
		return m_sTexte;
	}

	public void setTexte(String _sTexte)
	{
		m_sTexte = _sTexte;
	}

	public boolean getIsHTML()
	{
		return m_bIsHTML;
	}

	public void setIsHTML(boolean _bIsHTML)
	{
		m_bIsHTML = _bIsHTML;
	}
}
