package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.FileReader;
import java.net.URI;

import javax.swing.JOptionPane;

/**
 * Looks for a newer version: fetches URL_UPGRADE into PATH_UPGRADE and compares the version it
 * holds (its first line) with VERSION. The thread starts itself.
 */
public class CL_AutomaticUpgradeThread extends Thread implements CL_Constants
{
	/**
	 * True when run at start-up: nothing is said on failure or when up to date. False when asked
	 * from the menu: every outcome is reported.
	 */
	private boolean m_bAutomatic = false;

	public CL_AutomaticUpgradeThread(boolean _bAutomatic)
	{
		// Set before start(), so run() sees the value.
		m_bAutomatic = _bAutomatic;
		start();
	}

	@Override
	public void run()
	{
		String sTitle = CL_Translations.translateByID(23, CL_Application.m_sLang);
		String sVersion = null;

		if(CL_HTTPGetFile.getFile(URL_UPGRADE, CL_Path.getDefault() + PATH_UPGRADE)) {
			try(BufferedReader br = new BufferedReader(new FileReader(CL_Path.getDefault() + PATH_UPGRADE))) {
				// The first line only; an empty file gives null, which compare reports as
				// Integer.MIN_VALUE.
				sVersion = br.readLine();
			}
			catch(Exception e) { }
		}

		// sVersion is still null here when the download or the read failed.
		int iCompare = compare(sVersion, VERSION);
		// No file, or no version in it
		if(iCompare == Integer.MIN_VALUE) {
			if(!m_bAutomatic)
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(164, CL_Application.m_sLang)), sTitle, JOptionPane.ERROR_MESSAGE);
		}
		// Newer: offer the downloads page
		else if(iCompare > 0) {
			// sVersion is not null here, since compare parsed it.
			int ret = CL_OptionPane.showConfirmDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(251, CL_Application.m_sLang) + " (" + sVersion.trim() + ")"), sTitle, JOptionPane.OK_CANCEL_OPTION);
			// With no browser support, accepting the offer does nothing.
			if(ret == JOptionPane.OK_OPTION && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				try { Desktop.getDesktop().browse(new URI(URL_DOWNLOADS + CL_Application.m_sLang)); }
				catch(Exception e) { e.printStackTrace(); }
			}
		}
		else if(!m_bAutomatic)
			CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(252, CL_Application.m_sLang) + " (" + VERSION + ")"), sTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Compares two dotted versions ("2026.0.0") number by number.
	 *
	 * @return above 0 when _sVersion is newer, 0 when equal, below 0 when older; Integer.MIN_VALUE
	 *         when _sVersion is missing or not a version
	 */
	static int compare(String _sVersion, String _sCurrent)
	{
		try {
			// Only the downloaded text is trimmed; VERSION is taken as it is.
			String[] a = _sVersion.trim().split("\\.");
			String[] b = _sCurrent.split("\\.");
			for(int i = 0; i < Math.max(a.length, b.length); i++) {
				// Missing parts count as 0: "2026" equals "2026.0.0", and "2026.1" against
				// "2026.0.3" gives 1. The result is a difference, not only -1, 0 or 1.
				int d = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
				if(d != 0)
					return d;
			}
			return 0;
		}
		catch(Exception e) {
			// Also returned when _sCurrent itself is not a version.
			return Integer.MIN_VALUE;
		}
	}
}
