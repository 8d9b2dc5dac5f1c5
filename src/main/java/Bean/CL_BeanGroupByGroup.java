package Bean;

/**
 * One link of GROUPSBYGROUPS.XML: the member group GroupID belongs to the composed group ID.
 */
public class CL_BeanGroupByGroup
{
	/**
	 * Both IDs are fixed at construction. A composed group with three members takes three beans.
	 */
	private int	m_iID		= 0;
	private int	m_iGroupID	= 0;

	/**
	 * @param _iID		ID of the composed group
	 * @param _iGroupID	ID of the member group
	 */
	public CL_BeanGroupByGroup(int _iID, int _iGroupID)
	{
		m_iID = _iID;
		m_iGroupID = _iGroupID;
	}

	public int getID() { return m_iID; }

	public int getGroupID() { return m_iGroupID; }
}
