package Graphics;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Translations;

import Bean.CL_BeanData;

import Constants.CL_Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JPopupMenu;

/**
 * Graphic of graph 2: for the group chosen in CL_GraphCircleDialog2, one circle per channel
 * (E-Mails, Fax, SMS) of the records sent and not sent. The popup (refresh, export, print, close)
 * and the colours are those of CL_CanvasCircle.
 */
public class CL_CanvasCircle2 extends CL_CanvasCircle
{
	// Default
	private static final long serialVersionUID = -6519384011782390457L;
	
	/**
	 * Set only after super returns, so it is null while the CL_CanvasCircle constructor runs;
	 * getGroup and close go through it.
	 */
	private CL_Controller m_controller = null;
	
	/**
	 * Constructor.
	 * @param _controller the controller
	 */
	public CL_CanvasCircle2(CL_Controller _controller)
	{
		super(_controller);
		m_controller = _controller;
		// The popup entries before its first separator (the e-mail states and the survey filter)
		// chart graph 1 only: Refresh, Export, Print and Close stay.
		JPopupMenu mnu = (JPopupMenu)getComponent(0);
		// The count 8 must match the entries CL_CanvasCircle puts before its first separator.
		// getComponent throws if the popup holds fewer, and it must be component 0 of this canvas.
		for(int i=0; i<8; i++)
		{
			mnu.getComponent(i).setVisible(false);
		}
	}
	
	/**
	 * Paint the graph.
	 * @param g the graphic context
	 */
	public void paint(Graphics g)
	{
		Graphics2D g2D = (Graphics2D)g;
		
		// Clear ground
		g2D.setColor(Color.WHITE);
		g2D.fillRect(0,0,getWidth(),getHeight());
		g2D.setStroke(new BasicStroke(2));
		g2D.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		
		ArrayList<CL_BeanData> arlDatas = CL_Datas.selectAllByGroup(getGroup());
		// A size above zero also guards the divisions by arlDatas.size() for degrees and
		// percentages below.
		if(arlDatas.size() > 0)
		{
			String[] sLabels = getLabels();
			String[] sChannels = {CL_Translations.translateByID(3, CL_Application.m_sLang), CL_Translations.translateByID(170, CL_Application.m_sLang), CL_Translations.translateByID(9, CL_Application.m_sLang)};
			// One column per channel; the circle takes the column's width or half the height.
			int iColumn = getWidth()/3;
			// With the default 750x400 canvas: column 250, size min(210, 200) = 200.
			int iSize = Math.min(iColumn-40, getHeight()/2);
			for(int iChannel=0; iChannel<3; iChannel++)
			{
				int[] iCounts = getCounts(arlDatas, iChannel, sLabels);
				int X = (iChannel*iColumn)+20;
				g2D.setPaint(Color.black);
				g2D.drawString(sChannels[iChannel],X,30);
				// As in graph 1, each slice starts where the previous one ended, degrees and
				// percentages are truncated, and the part no slice covers is grey.
				int iPosition = 0;
				for(int i=0; i<iCounts.length; i++)
				{
					// Worked example: 3 sent of 7 give 154 degrees (42%), and the 4 not sent give
					// 205 (57%). That totals 359, so 1 degree is left grey.
					int iDegrees = (int)((360.0F*iCounts[i])/arlDatas.size());
					g2D.setPaint(getColour(i));
					g2D.fillArc(X,40,iSize,iSize,iPosition,iDegrees);
					// Legend rows sit 20 pixels apart under the circle, one per slice.
					g2D.fillRect(X,60+iSize+(i*20),20,10);
					g2D.setPaint(Color.black);
					g2D.drawString(sLabels[i]+" ("+(int)((100.0F*iCounts[i])/arlDatas.size())+"%)",X+30,70+iSize+(i*20));
					iPosition += iDegrees;
				}
				if(iPosition < 360)
				{
					g2D.setPaint(new Color(230,230,230));
					g2D.fillArc(X,40,iSize,iSize,iPosition,360-iPosition);
				}
			}
		}
		else // No group or no record.
		{
			g2D.setPaint(Color.black); g2D.setFont(CL_Constants.FONT_ARIAL_BOLD_16);
			g2D.drawString("X ,T",15,20);
			g2D.drawString("X, T",getWidth()-40,getHeight()-10);
		}
	}
	
	/**
	 * Names of the slices: sent, not sent.
	 * @return the names
	 */
	protected String[] getLabels()
	{
		return new String[] {CL_Translations.translateByID(161, CL_Application.m_sLang), CL_Translations.translateByID(162, CL_Application.m_sLang)};
	}
	
	/**
	 * Count the records of each slice for one channel.
	 * @param _arlDatas the records of the group
	 * @param _iChannel 0 E-Mails, 1 Fax, 2 SMS
	 * @param _sLabels the names of the slices
	 * @return the records sent and not sent
	 */
	protected int[] getCounts(ArrayList<CL_BeanData> _arlDatas, int _iChannel, String[] _sLabels)
	{
		int iSent = 0;
		for(int i=0; i<_arlDatas.size(); i++)
		{
			if((_iChannel == 0 && _arlDatas.get(i).getEmailIsSent())
					|| (_iChannel == 1 && _arlDatas.get(i).getFaxIsSent())
					|| (_iChannel == 2 && _arlDatas.get(i).getSmsIsSent()))
			{
				iSent++;
			}
		}
		// Not sent is the rest of the group, so the two counts always add up to the group size.
		return new int[] {iSent, _arlDatas.size()-iSent};
	}
	
	/**
	 * Colour of a slice: sent and not sent have their colours of graph 1.
	 * @param _iSlice the slice
	 * @return the colour
	 */
	protected Color getColour(int _iSlice)
	{
		// Slices 0 and 1 take entries 6 and 7 of the inherited colour arrays, so those arrays need
		// at least 8 entries.
		return new Color(red[6+_iSlice],green[6+_iSlice],blue[6+_iSlice]);
	}
	
	/**
	 * @return the group chosen in the dialog
	 */
	protected String getGroup()
	{
		return m_controller.getGraphCircleDialog2().getGroup();
	}
	
	/**
	 * Hide the dialog holding the graph.
	 */
	protected void close()
	{
		m_controller.getGraphCircleDialog2().setVisible(false);
	}
}
