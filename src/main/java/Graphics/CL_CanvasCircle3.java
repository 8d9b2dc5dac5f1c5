package Graphics;

import Application.Controller.CL_Controller;
import Application.Model.CL_Sondages;

import Bean.CL_BeanData;
import Bean.CL_BeanSondage;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Graphic of graph 3: for the group chosen in CL_GraphCircleDialog3, one circle per channel
 * (E-Mails, Fax, SMS) with the share of the records holding each survey word. It draws as graph 2.
 */
public class CL_CanvasCircle3 extends CL_CanvasCircle2
{
	// Default
	private static final long serialVersionUID = 2840176530913642218L;
	
	/**
	 * A separate field, since CL_CanvasCircle2 keeps its own private.
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * Constructor.
	 * @param _controller the controller
	 */
	public CL_CanvasCircle3(CL_Controller _controller)
	{
		super(_controller);
		m_controller = _controller;
	}
	
	/**
	 * Names of the slices: the survey words.
	 * @return the names
	 */
	protected String[] getLabels()
	{
		// The survey words are read again on every paint, so their number and order can change
		// between paints.
		ArrayList<CL_BeanSondage> arlSondages = CL_Sondages.selectAll();
		String[] sWords = new String[arlSondages.size()];
		for(int i=0; i<arlSondages.size(); i++)
		{
			sWords[i] = arlSondages.get(i).getWord();
		}
		return sWords;
	}
	
	/**
	 * Count, for one channel, the records whose survey string holds each word. A record holding
	 * several words counts in each of them.
	 * @param _arlDatas the records of the group
	 * @param _iChannel 0 E-Mails, 1 Fax, 2 SMS
	 * @param _sLabels the survey words
	 * @return the records of each word
	 */
	protected int[] getCounts(ArrayList<CL_BeanData> _arlDatas, int _iChannel, String[] _sLabels)
	{
		// A record holding several words counts for each of them. The slices can then pass 360
		// degrees and overlap, and no grey part is drawn.
		int[] iCounts = new int[_sLabels.length];
		for(int i=0; i<_arlDatas.size(); i++)
		{
			String sSondages = _arlDatas.get(i).getEmailSondagesString();
			if(_iChannel == 1)
				sSondages = _arlDatas.get(i).getFaxSondagesString();
			else if(_iChannel == 2)
				sSondages = _arlDatas.get(i).getSmsSondagesString();
			// The string is kept as ";w1;w2;", so ";word;" finds whole words only.
			for(int j=0; j<_sLabels.length; j++)
			{
				// The added ";" also match a stored string without outer separators: "w1;w2" is
				// tested as ";w1;w2;".
				if((";"+sSondages+";").contains(";"+_sLabels[j]+";"))
				{
					iCounts[j]++;
				}
			}
		}
		return iCounts;
	}
	
	/**
	 * Colour of a slice: the six colours of the graph 1 states, in turn.
	 * @param _iSlice the slice
	 * @return the colour
	 */
	protected Color getColour(int _iSlice)
	{
		// Word 6 takes the colour of word 0, word 7 that of word 1, and so on.
		return new Color(red[_iSlice%6],green[_iSlice%6],blue[_iSlice%6]);
	}
	
	/**
	 * @return the group chosen in the dialog
	 */
	protected String getGroup()
	{
		return m_controller.getGraphCircleDialog3().getGroup();
	}
	
	/**
	 * Hide the dialog holding the graph.
	 */
	protected void close()
	{
		m_controller.getGraphCircleDialog3().setVisible(false);
	}
}
