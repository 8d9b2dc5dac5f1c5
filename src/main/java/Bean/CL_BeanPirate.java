package Bean;

/**
 * One record of CONFIGURATIONS.XML: the decoded user of CFG_USER.
 */
public class CL_BeanPirate
{
	/** CFG_USER, decoded */
	private String m_sUser = "";

	/**
	 * Takes the user already decoded. This bean does no decoding itself.
	 */
	public void setUser(String _sUser)
	{
		m_sUser = _sUser;
	}

	public String getUser()
	{
		return m_sUser;
	}
}
