/*
 * Draws a pie chart of the email records of the group chosen in the controller's circle dialog,
 * after keeping only records whose survey string holds every survey word ticked in the right-click
 * menu. Each paint reloads the records, counts the categories whose check items are ticked, and
 * turns each count into a slice and a legend row. The popup menu and the filter string m_sFiltre
 * are the state that paint reads. The survey submenu is rebuilt on every popup, and its check
 * items edit m_sFiltre and then repaint. Export paints the panel into a GIF image, and printing
 * prints the same paint output, scaled, as a single page.
 */
package Graphics;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Datas;
import Application.Model.CL_Parameters;
import Application.Model.CL_Sondages;
import Application.Model.CL_Translations;

import Bean.CL_BeanData;
import Bean.CL_BeanSondage;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_Filter;
import Util.CL_OptionPane;
import Util.CL_OptionSavePane;
import Util.CL_Path;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.MouseInputAdapter;

/**
 * Graphic for the circle chart.
 *
 */
public class CL_CanvasCircle extends JPanel implements ActionListener, ItemListener, CL_Constants, Pageable, Printable
{
	// Default
	private static final long serialVersionUID = 3307290273117723833L;
	
	/**
	 * Source of the circle dialog, which paint asks for the group whose records are charted and
	 * which close() hides.
	 */
	private CL_Controller m_controller = null;
	/**
	 * Alias of this, used for sizes, bounds and as the component to export or print.
	 */
	private	CL_CanvasCircle m_this = null;	
	/**
	 * Right-click menu shown by MouseHandler; the selected state of its six category check items
	 * decides in paint which counts are taken and drawn.
	 */
	private JPopupMenu m_GraphicMenu = null;
	private JMenuItem  m_mnuSetStop = null;							
	private JMenuItem  m_mnuSetRead = null;			
	private JMenuItem  m_mnuSetNotRead = null;		
	private JMenuItem  m_mnuSetDeliveryReceipt = null;
	private JMenuItem  m_mnuSetDeliveryFail = null;	
	private JMenuItem  m_mnuSetHasError = null;
	/**
	 * Survey submenu, emptied and refilled with one check item per survey word each time the popup
	 * opens.
	 */
	private JMenuItem  m_mnuSondages = null;	
	private JMenuItem  m_mnuRefresh = null;
	private JMenuItem  m_mnuExport = null;
	private JMenuItem  m_mnuPrint = null;
	private JMenuItem  m_mnuClose = null;					
	
	/**
	 * Parallel colour arrays indexed by chart row: paint uses entries 0 to 7, one for each slice
	 * and matching legend swatch.
	 */
	protected int[] red = new int[16]; 
	protected int[] green = new int[16];
	protected int[] blue = new int[16];
	
	/**
	 * Survey filter held as ';'-delimited words with a leading and trailing ';', e.g. ";a;b;". The
	 * lone ";" means no filter, so every record passes.
	 */
	private String m_sFiltre = ";";

	/**
	 * Constructor.
	 * @param _controller the controller
	 */
	public CL_CanvasCircle(CL_Controller _controller)
	{
		// The controller must be set before the first paint, which calls it to find the group.
		m_controller = _controller;
		m_this = this;
		// One handler serves both listener kinds; only its release and press handling do anything.
		MouseHandler handle = new MouseHandler();
		addMouseListener(handle);
		addMouseMotionListener(handle);
	
		// Graphic Panel menu.
		m_GraphicMenu = new JPopupMenu();	
		// Category items are created in the same order as paint's rows 0 to 5 read them: read, not
		// read, delivery receipt, delivery fail, stop, error.
		m_mnuSetRead = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(139, CL_Application.m_sLang)));
		m_mnuSetNotRead = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(140, CL_Application.m_sLang)));
		m_mnuSetDeliveryReceipt = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(135, CL_Application.m_sLang)));
		m_mnuSetDeliveryFail = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(237, CL_Application.m_sLang)));
		m_mnuSetStop = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(137, CL_Application.m_sLang)));
		m_mnuSetHasError = m_GraphicMenu.add(CL_AWT.createCheckBoxMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(131, CL_Application.m_sLang)));
		// Holds no fixed items; MouseHandler fills it from the survey table before each popup.
		m_mnuSondages = m_GraphicMenu.add(CL_AWT.createMenuB(CL_Translations.translateByID(218, CL_Application.m_sLang)));
		m_GraphicMenu.addSeparator();
		m_mnuRefresh = m_GraphicMenu.add(CL_AWT.createMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(176, CL_Application.m_sLang)));
		m_GraphicMenu.addSeparator();
		m_mnuExport = m_GraphicMenu.add(CL_AWT.createMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(11, CL_Application.m_sLang)));
		m_mnuPrint = m_GraphicMenu.add(CL_AWT.createMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(177, CL_Application.m_sLang)));
		m_GraphicMenu.addSeparator();
		m_mnuClose = m_GraphicMenu.add(CL_AWT.createMenuItem(CL_CanvasCircle.this,CL_Translations.translateByID(76, CL_Application.m_sLang)));
		m_mnuSetStop.setIcon(new ImageIcon(CL_Path.getDefault()+"images/stopabo.png"));
		m_mnuSetRead.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
		m_mnuSetNotRead.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
		m_mnuSetDeliveryReceipt.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
		m_mnuSetDeliveryFail.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
		m_mnuSetHasError.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
		m_mnuRefresh.setIcon(new ImageIcon(CL_Path.getDefault()+"images/graph_refresh.png"));
		m_mnuExport.setIcon(new ImageIcon(CL_Path.getDefault()+"images/graph_export.png"));
		m_mnuPrint.setIcon(new ImageIcon(CL_Path.getDefault()+"images/graph_print.png"));
		m_mnuClose.setIcon(new ImageIcon(CL_Path.getDefault()+"images/graph_close.png"));
		add(m_GraphicMenu);
		
		// Entry i colours chart row i, so rows 0 to 5 match the category items and rows 6 and 7
		// colour the sent and not-sent slices.
		red[0]   =   0; green[0]  =   0; blue[0]  = 255; // Bleu							
		red[1]   = 255; green[1]  =   0; blue[1]  =   0; // Rouge					
		red[2]   = 153; green[2]  =  53; blue[2]  = 153; // Violet
		red[3]   = 200; green[3]  = 200; blue[3]  =   0; // Jaune
		red[4]   =   0; green[4]  = 200; blue[4]  = 200; // Bleu clair
		red[5]   = 200; green[5]  =   0; blue[5]  = 200; // Rose
		red[6]   =  25; green[6]  = 200; blue[6]  =  25; // Vert
		red[7]   = 255; green[7]  = 153; blue[7]  = 153; // Rose clair
	}	
	   
   /**
	* Paint the graph.
	* @param g the graphic context
	*/
	public void paint(Graphics g)
	{
		// Every paint recomputes all figures from storage, so a repaint is enough to reflect new
		// data, a changed filter or a changed check item.
		Graphics2D g2D = (Graphics2D)g;
		
		// Clear ground
		g2D.setColor(Color.WHITE);
		// Also runs in print and export, where the white fill gives a plain background.
		g2D.fillRect(0,0,m_this.getWidth(),m_this.getHeight());
	
		// Default stroke.
		g2D.setStroke(new BasicStroke(2));
		g2D.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
							
		// Figures
	    int iStop = 0;
		int iRead = 0;
		int iNotRead = 0;
		int iDeliveryReceipt = 0;
		int iDeliveryFail = 0;
		int iErrors = 0;
		int iSent = 0;
		int iNotSent = 0;
	    
	    ArrayList<CL_BeanData> arlDatas = new ArrayList<CL_BeanData>();	    
	    // Records of the dialog's current group, before the survey filter is applied.
	    ArrayList<CL_BeanData> arlDatasWihoutSondages = CL_Datas.selectAllByGroup(m_controller.getGraphCircleDialog().getGroup());
	    // Sondages
	    for(int i=0; i<arlDatasWihoutSondages.size(); i++)
	    {
	    	// Keeps a record only if isContainingAllFilters accepts its survey string for the
	    	// current m_sFiltre.
	    	if(isContainingAllFilters(arlDatasWihoutSondages.get(i).getEmailSondagesString()))
    		{
	    		arlDatas.add(arlDatasWihoutSondages.get(i));
    		}
	    }
		    
	    // Parsing to get stats.
	    for(int i=0; i<arlDatas.size(); i++)
	    {
	     	// A category is counted only while its check item is ticked, so unticked categories
	     	// stay at zero and are not drawn.
	     	if(m_mnuSetStop.isSelected() && arlDatas.get(i).getEmailStop())
	    	 {
	    		 iStop++;
	    	 }
	    	 
	    	 if(m_mnuSetRead.isSelected() && arlDatas.get(i).getEmailRead())
	    	 {
	    		 iRead++;
	    	 }
	    	 
	    	 if(m_mnuSetNotRead.isSelected() && arlDatas.get(i).getEmailNotRead())
	    	 {
	    		 iNotRead++;
	    	 }
	    	 
	    	 if(m_mnuSetDeliveryReceipt.isSelected() && arlDatas.get(i).getEmailDeliveryReceipt())
	    	 {
	    		 iDeliveryReceipt++;
	    	 }
	    	 
	    	 if(m_mnuSetDeliveryFail.isSelected() && arlDatas.get(i).getEmailDeliveryFail())
	    	 {
	    		 iDeliveryFail++;
	    	 }	    	 
	    	 
	    	 if(m_mnuSetHasError.isSelected() && arlDatas.get(i).getEmailHasError())
	    	 {
	    		 iErrors++;
	    	 }
	    	 
	    	 // Sent records are counted whatever the menu state, because rows 6 and 7 need them
	    	 // when no ticked category has any count.
	    	 if(arlDatas.get(i).getEmailIsSent())
	    	 {
	    		 iSent++;
	    	 }
	    }
	    // Every kept record is either sent or not sent, so iSent + iNotSent equals
	    // arlDatas.size(), the divisor used on the other rows.
	    iNotSent = arlDatas.size() - iSent;

	    // Draw figures	    
	    if(arlDatas.size() > 0)
		{
			// iPosition is the start angle of the current slice and iDegrees the sweep of the last
			// slice drawn. Both start at 0, so the first drawn slice starts at 0 degrees.
			int i = 0,iPosition = 0,iDegrees = 0;
			try
			{
				// iRow matches i on every pass, as both start at 0 and rise by one per pass.
				// iCount sums the counts of ticked categories and decides between the
				// sent/not-sent pair and the grey remainder.
				int iRow = 0, iCount = 0;  
				// Example with 10 records where read (3) and not read (5) are ticked: row 0 draws
				// 0 to 108 degrees at 30%, row 1 draws 108 to 288 at 50%, rows 2 to 6 draw
				// nothing, and row 7 fills the grey remainder from 288 for 72 degrees.
				for(i=0;i<8;i++)
				{
					int X = 0; String T = "";					
				 	// Each branch tests its row number together with its category item, so a row
				 	// whose item is unticked draws nothing and leaves the angle unchanged. The
				 	// next drawn slice then follows straight on.
				 	if(iRow == 0 && m_mnuSetRead.isSelected())
					{
				 		X = iRead; iCount += X; 
				 		// Percentage of all kept records, truncated by the int cast: 1 of 3 shows
				 		// 33%. The list is non-empty here, so the division is defined.
				 		T = CL_Translations.translateByID(139, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
				 		// The new slice starts where the previous one ended, and its sweep is
				 		// X/size of 360 truncated to whole degrees: 1 of 3 gives 120.
				 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
				 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
						// Bounding box at a quarter of the width and height, with both sides half
						// the height, so the pie is a circle whose diameter is half the panel
						// height.
						g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
						// Legend swatch and label sit in the right third of the panel, one row
						// every 30 pixels from y 60, so row k's swatch is at 60 + 30k.
						g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
						g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));							
					}
				 	else
				 		if(iRow == 1 && m_mnuSetNotRead.isSelected())
				 		{
					 		X = iNotRead; iCount += X; 
					 		T = CL_Translations.translateByID(140, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
					 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
					 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
							g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
							g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
							g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));
				 		}
				 		else
				 			if(iRow == 2 && m_mnuSetDeliveryReceipt.isSelected())
				 			{
						 		X = iDeliveryReceipt; iCount += X; 
						 		T = CL_Translations.translateByID(135, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
						 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
						 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
								g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
								g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
								g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));
				 			}
				 			else
				 				if(iRow == 3 && m_mnuSetDeliveryFail.isSelected())
				 				{
							 		X = iDeliveryFail; iCount += X; 
							 		T = CL_Translations.translateByID(237, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
							 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
							 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
									g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
									g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
									g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));
				 				}
				 				else
					 				if(iRow == 4 && m_mnuSetStop.isSelected())
				 					{
								 		X = iStop; iCount += X; 
								 		T = CL_Translations.translateByID(137, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
								 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
								 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
										g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
										g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
										g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));
					 				}
					 				else
						 				if(iRow == 5 && m_mnuSetHasError.isSelected())
					 					{
									 		X = iErrors; iCount += X; 
									 		T = CL_Translations.translateByID(131, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");
									 		iPosition += iDegrees; iDegrees = (int)((360.0F*X)/arlDatas.size());
									 		g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
											g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
											g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)),20 ,10);
											g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30));
						 				}
						 				else 		
					        				if(iRow == 6 && iCount == 0)
							 				{
							 					// Reached only when iCount is still 0 after rows 0
							 					// to 5, that is when no ticked category counted a
							 					// record. The chart then splits records into sent
							 					// and not sent. With 10 records and 4 sent, this
							 					// slice sweeps 144 degrees (40%) from 0.
							 					X = iSent;
								 				T = CL_Translations.translateByID(161, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");  															
								 				iPosition += iDegrees; 
								 				// iSent + iNotSent equals the record count, so this
								 				// matches the divisor of the other rows.
								 				iDegrees = (int)((360.0F*X)/(iSent+iNotSent)); 
								 				
								 				g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
								 				g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
												// Rows 6 and 7 add 20 pixels, putting their legend
												// below the six category rows, e.g. row 6 at y 260.
												g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)+20),20,10);
												g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30)+20);
							 				}
							 				else
							 					if(iRow == 7 && iCount == 0)
									 			{
							 						// Continues from the sent slice: in the 10-record
							 						// example it starts at 144 and sweeps 216 degrees
							 						// (60%).
							 						X = iNotSent;
											 		T = CL_Translations.translateByID(162, CL_Application.m_sLang); T += (" ("+(int)((100.0F*X)/arlDatas.size())+"%)");  	
													iPosition += iDegrees; 
													iDegrees = (int)((360.0F*X)/(iSent+iNotSent));
													
													g2D.setPaint(new Color(red[iRow],green[iRow],blue[iRow])); 
													g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees); 
													g2D.fillRect((m_this.getWidth()-(m_this.getWidth()/3)),(60+(iRow*30)+20),20,10);
												g2D.drawString(T,(m_this.getWidth()-(m_this.getWidth()/3)) + 30,70+(iRow*30)+20);	
												}					
										 		else
										        	if(iRow == 7 )
									 				{									
											         	// Reached for row 7 only when iCount is non-zero. It
											         	// paints the share not covered by the ticked
											         	// categories, with no legend entry.
											         	iPosition += iDegrees; 
											         	// Example: 10 records with 8 counted in ticked
											         	// categories gives a grey sweep of 72 degrees.
											         	iDegrees = (int)((360.0F*(arlDatas.size()-iCount))/arlDatas.size());																						
											         	g2D.setPaint(new Color(230,230,230)); 
														g2D.fillArc((m_this.getWidth()/4),(m_this.getHeight()/4),(m_this.getHeight()/2),(m_this.getHeight()/2),iPosition,iDegrees);
									 				}		 						
					
					// Must run on every pass, drawn or not, since the branches compare iRow with
					// each fixed row number.
					iRow++; 
				}			
			}
			catch(Exception e){}	
		}
	    else // Si aucun personne ne doit recevoir.
    	{
    		// With no record left after filtering, no slices or legend are drawn; only two short
    		// text markers appear, near the top-left and bottom-right corners.
    		g2D.setPaint(Color.black); g2D.setFont(CL_Constants.FONT_ARIAL_BOLD_16); 
    		g2D.drawString("X ,T",15,20);
    		g2D.drawString("X, T",m_this.getWidth()-40,m_this.getHeight()-10);
    	}
			
		// Axis
		g2D.setPaint(Color.black);
		g2D.setStroke(new BasicStroke(3));
		// Axes are inset 30 pixels from each edge and drawn over the pie with a 3-pixel stroke.
		g2D.drawLine(30,30,30,m_this.getHeight()-30); 	 	 			// Y
		g2D.drawLine(30,30,35,35); 	 								// ^				
		g2D.drawLine(30,30,25,35); 	 								// ^										
		// The two following lines draw the arrowhead at the right end of the X axis.
		g2D.drawLine(30,m_this.getHeight()-30,m_this.getWidth()-30,m_this.getHeight()-30); // X
		g2D.drawLine(m_this.getWidth()-30,m_this.getHeight()-30,m_this.getWidth()-35,m_this.getHeight()-35); 	 				
		g2D.drawLine(m_this.getWidth()-30,m_this.getHeight()-30,m_this.getWidth()-35,m_this.getHeight()-25);			
	}	
	
	/**
	 * Class handler of mouse events.
	 *
	 */
	class MouseHandler extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
	    {		    	
		}
		
		public void mousePressed(MouseEvent e)
	    {
			// Some platforms signal the popup trigger on press, others on release.
			mouseReleased(e);
		}
			
		public void mouseReleased(MouseEvent e)
	    {
			// isPopupTrigger decides whether this press or release should open the menu, so the
			// menu opens once on either kind of platform.
			if(e.isPopupTrigger())
			{
				// Clears the items from the previous popup so that survey words are not listed
				// twice.
				m_mnuSondages.removeAll();
				
				ArrayList<CL_BeanSondage> arlSondages = CL_Sondages.selectAll();
				for(int i=0; i<arlSondages.size(); i++)
			    {
					JMenuItem item = null;
					// One check item per survey row, labelled with its word.
					m_mnuSondages.add(item = new JCheckBoxMenuItem(arlSondages.get(i).getWord()));
					
					final String sWord = arlSondages.get(i).getWord();
			        // Ticks the item when the word is already in the filter, so the menu shows the
			        // current filter. The ';' on both sides stops "ab" from matching "a".
			        if(m_sFiltre.contains(";"+sWord+";"))
				    {
			        	item.setSelected(true);
				    }
					item.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
					item.setIcon(new ImageIcon(CL_Path.getDefault()+"images/!.png"));
					
					// Each item gets its own listener bound to its word sWord; the listener edits
					// m_sFiltre and does not touch the category items.
					item.addItemListener(new java.awt.event.ItemListener()
		             {
		            	public void itemStateChanged(java.awt.event.ItemEvent e) 
				        {
			        		// Appends "word;" after the existing trailing ';', keeping the
			        		// ";w1;w2;" form. The contains test prevents adding the same word
			        		// twice.
			        		if(e.getStateChange() == ItemEvent.SELECTED && !m_sFiltre.contains(";"+sWord+";"))
					        {
					        	m_sFiltre += sWord+";";
					        }
			        		if(e.getStateChange() == ItemEvent.DESELECTED && m_sFiltre.contains(";"+sWord+";"))
				       		{
				        		// Removes the leading ';' and the word and keeps the trailing ';'.
				        		// Example: ";a;b;" without "b" finds ";b;" at 2, keeps ";a" and
				        		// the text from index 4, giving ";a;".
				        		m_sFiltre = (m_sFiltre.substring(0,m_sFiltre.indexOf(";"+sWord+";")))+(m_sFiltre.substring(m_sFiltre.indexOf(";"+sWord+";")+sWord.length()+1,m_sFiltre.length()));
				        	}
			        		  
			        		// The chart re-filters from m_sFiltre on the next paint.
			        		repaint();
					    }
		             });
			    }
				// Opens the menu at the click point, over the component that received the event.
				m_GraphicMenu.show((Component)e.getSource(), e.getX(), e.getY());				
			}
		}
		
		public void mouseMoved(MouseEvent e)
	    {
			
		}
	 }	
	
	/**
	 * Handle the item event.
	 */
    public void itemStateChanged(ItemEvent e)
	{
		// Any item change only triggers a repaint, since paint reads each check item's state
		// directly.
		repaint();
	}
	 
	/**
	 * Handle the action event.
	 */
    public void actionPerformed(ActionEvent e)
	{
		// Menu actions are told apart by comparing the event source with the stored items; a
		// source that matches none does nothing.
		if(e.getSource() == m_mnuRefresh)
    	{
			repaint();
    	}
		else
			if(e.getSource() == m_mnuExport)
			{		
				// Extension filter - image.
				ArrayList<CL_Filter> alFilters = new ArrayList<CL_Filter>();
				// Only a GIF filter is offered, which matches the format saveComponentAsGIF
				// writes.
				alFilters.add(new CL_Filter("gif", "GIF - Image"));	
				
				// The dialog opens on the last exported path stored under EXPORT_IMAGE. A null
				// result means the user cancelled, and nothing is written.
				File file = CL_OptionSavePane.showSaveDialogFileWithFilters((JFrame)null, new JFileChooser(), alFilters, CL_Translations.translateByID(178, CL_Application.m_sLang), CL_Translations.translateByID(11, CL_Application.m_sLang), new File(CL_Parameters.get("EXPORT_IMAGE")));    	    
				if(file != null)
	    	    {
					// Check if the file already exists.
	    	    	if(file.exists())
	    	    	{
	    	    		// An answer of 1, the value of JOptionPane.NO_OPTION, stops the export.
	    	    		// Any other answer overwrites the file.
	    	    		if(1 == CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(file.getName()+" "+CL_Translations.translateByID(179, CL_Application.m_sLang)), "FastEmailer", JOptionPane.YES_NO_OPTION))
	    	    		{
	    	    			return;
	    	    		}    	    		
	    	    	}
					// The path is saved as EXPORT_IMAGE only after the write call, so the next
					// export dialog starts there.
					saveComponentAsGIF(m_this,file.getPath());
					CL_Parameters.set("EXPORT_IMAGE", file.getPath());
	    	    }
			}
			else
				if(e.getSource() == m_mnuPrint)
				{
					// Print component.
					PrinterJob printJob = PrinterJob.getPrinterJob();
					// The panel acts as its own Pageable, so the job asks it for page count,
					// format and printable.
					printJob.setPageable(m_this);		
					// Printing starts only if the user confirms the print dialog. A
					// PrinterException is logged and reported in a message dialog.
					if(printJob.printDialog())
					{
						try
						{
							printJob.print();	
						}
						catch(java.awt.print.PrinterException pe)
						{
							pe.printStackTrace();
							CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(180, CL_Application.m_sLang)+"["+pe.getMessage()+"]"), "FastEmailer", JOptionPane.ERROR_MESSAGE);
						}			
					}
				}
				else
				if(e.getSource() == m_mnuClose)
				{
					close();
				}
	}
    
    /**
     * Hide the dialog holding the graph.
     */
    protected void close()
    {
    	// Hides the dialog without disposing it.
    	m_controller.getGraphCircleDialog().setVisible(false);
    }
    
    /*---------------------------------------------------------------------------
    								GETTER & SETTER
    ---------------------------------------------------------------------------*/   
   
    /**
     * Get the number of page.
     */
  	public int	  getNumberOfPages()
  	{
  		// The chart always prints on a single page.
  		return 1;
  	}
  	
  	/**
     * Get the page format.
     */  
  	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
  	{
  		// Starts from the printer's default page and picks the orientation from the panel's shape.
  		PageFormat pageFormat = PrinterJob.getPrinterJob().defaultPage();
  		Rectangle rect = getBounds();
  		// A panel wider than it is tall prints in landscape. Equal or taller panels print in
  		// portrait.
  		if(rect.width > rect.height)
  			pageFormat.setOrientation(PageFormat.LANDSCAPE);
  		else
  			pageFormat.setOrientation(PageFormat.PORTRAIT);	
  		return pageFormat;
  	}
  	
  	/**
     * Get the printable element.
     */ 
  	public Printable	getPrintable(int pageNumber) throws IndexOutOfBoundsException
  	{
  		return m_this;
  	}
  	
  	/**
     * Print the component.
     */  
  	public int print(Graphics g, PageFormat pageFormat, int pageID) throws PrinterException
  	{
  		// Page indexes are zero-based, so only page 0 exists.
  		if(pageID > 0)
  			return Printable.NO_SUCH_PAGE;
  		Graphics2D graphics = (Graphics2D)g;

  		// Translate and scale the graphics to the imageable area.
  		Rectangle rect = getBounds();
  		// Moves the origin to the printable area of the page, then scales the panel uniformly to
  		// fit it.
  		graphics.translate((int)pageFormat.getImageableX(), (int)pageFormat.getImageableY());
  		// Example: an 800x400 panel on a 468x648 area gives sx 0.585 and sy 1.62, so s is 0.585
  		// and the chart fills the width.
  		double sx =  pageFormat.getImageableWidth()/rect.width;
  		double sy =  pageFormat.getImageableHeight()/rect.height;
  		double s = Math.min(sx, sy);
  		graphics.scale(s,s);
  		graphics.translate(-rect.x, -rect.y);
  		// Draws through the transformed context, so paint's panel-sized coordinates land inside
  		// the printable area.
  		paint(g);
  		return Printable.PAGE_EXISTS;
  	}
  	  	
  	private void saveComponentAsGIF(Component myComponent, String filename) 
 	{
 		// The image takes the panel's size, and paint sizes the chart from the same width and
 		// height.
 		Rectangle dim = m_this.getBounds();
 		int width   = (int)dim.getWidth();
 		int height  = (int)dim.getHeight();
 		// RGB image without alpha, filled white before painting.
 		BufferedImage myImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
 		Graphics2D g2D = myImage.createGraphics();
 		g2D.setColor(Color.WHITE);
 		g2D.fillRect(0,0,myImage.getWidth(),myImage.getHeight());
 		// Paints the component straight into the image, so the export matches the screen chart.
 		myComponent.paint(g2D);
 		try 
 		{
 			// Any exception while writing is shown to the user in an error dialog, and the method
 			// then returns.
 			ImageIO.write(myImage, "gif", new File(filename)); 			
 		}
 		catch (Exception e) 
 		{
 		    JOptionPane.showMessageDialog(m_this, CL_AWT.createLabel(CL_Translations.translateByID(181, CL_Application.m_sLang)+"["+e.getMessage()+"]"), "FastEmailer", JOptionPane.ERROR_MESSAGE);
 		}
 	}
    
    /**
	 * Indicate if the given sondages string contains all filter keywords.
	 * @param _sToFilter the sondages string
	 * @return a boolean
	 */
	private boolean isContainingAllFilters(String _sToFilter)
	{
		// ";" is the starting value and the value left after every word is unticked, meaning no
		// filter.
		if(m_sFiltre.equals(";"))
		{
			return true;
		}
		else
		{
				
			// The leading ';' yields an empty first element, which the check below skips.
			String[] sFilters = m_sFiltre.split(";");
			boolean isOk = true;
			for(int i=0; i<sFilters.length; i++)
			{
				// Skips empty elements from the split. isOk keeps its last value, so the result is
				// true only if every word matched.
				if(!sFilters[i].equals(""))
				{
					// A row passes only if it holds every selected word as a whole ';'-separated
					// item: alone, first, in the middle or last. Example: "a;b" holds "a" (startsWith
					// "a;") and "b" (endsWith ";b"), and "a" alone holds "a".
					isOk = (isOk && (_sToFilter.equals(sFilters[i]) || _sToFilter.startsWith(sFilters[i]+";") || _sToFilter.contains(";"+sFilters[i]+";") || _sToFilter.endsWith(";"+sFilters[i])));						
				}
			}					
			return isOk;					
		}		
	}
}
