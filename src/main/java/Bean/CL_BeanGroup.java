package Bean;

/**
 * One group of the contact database (GROUPS.XML). A composed group ("#name", GroupByGroup true)
 * holds no records itself: its member groups are listed in GROUPSBYGROUPS.XML.
 */
public class CL_BeanGroup
{
	/**
	 * These are set only by the constructor. A changed group needs a new bean.
	 */
	private int		m_iID			= 0;
	private String	m_sName			= "";
	private boolean	m_bGroupByGroup	= false;

	/**
	 * Empty group: ID 0, no name (also what a lookup of an unknown group returns).
	 */
	public CL_BeanGroup()
	{
	}

	/**
	 * @param _iID				group ID
	 * @param _sName			group name, "#..." for a composed group
	 * @param _bGroupByGroup	true for a composed group
	 */
	public CL_BeanGroup(int _iID, String _sName, boolean _bGroupByGroup)
	{
		m_iID = _iID;
		m_sName = _sName;
		m_bGroupByGroup = _bGroupByGroup;
	}

	public int getID() { return m_iID; }

	public String getName() { return m_sName; }

	/**
	 * When true, look for the records in the member groups, not in this group itself.
	 */
	public boolean getGroupByGroup() { return m_bGroupByGroup; }
}
