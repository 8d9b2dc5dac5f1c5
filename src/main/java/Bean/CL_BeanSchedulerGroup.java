package Bean;

/**
 * One group to send to in a scheduled batch, linked to the batch by its ID (SchedulerIndex).
 */
public class CL_BeanSchedulerGroup
{
	private int		m_iSchedulerIndex = 0;
	/**
	 * The group is linked by its name, not its ID, so a renamed group no longer matches this
	 * value.
	 */
	private String	m_sGroupName = "";

	public int getSchedulerIndex() { return m_iSchedulerIndex; }
	public void setSchedulerIndex(int _iSchedulerIndex) { m_iSchedulerIndex = _iSchedulerIndex; }

	public String getGroupName() { return m_sGroupName; }
	public void setGroupName(String _sGroupName) { m_sGroupName = _sGroupName; }
}
