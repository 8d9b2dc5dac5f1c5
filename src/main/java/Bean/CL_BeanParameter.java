package Bean;

/**
 * One named parameter of PARAMETERS.XML (PAR_NAME, PAR_VALUE).
 */
public class CL_BeanParameter
{
	/** PAR_NAME */
	private String m_sName = "";
	/** PAR_VALUE */
	private String m_sValue = "";

	public String getName()
	{
		return m_sName;
	}

	public void setName(String _sName)
	{
		m_sName = _sName;
	}

	/**
	 * Always text. A numeric parameter must be parsed by whoever reads it.
	 */
	public String getValue()
	{
		return m_sValue;
	}

	public void setValue(String _sValue)
	{
		m_sValue = _sValue;
	}
}
