package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Open dialogs on a caller's JFileChooser.
 * Each takes the dialog title, the approve button text and the file or folder to start from
 * (null for the chooser's default), and returns the chosen file or folder, or null on cancel.
 */
public class CL_OptionOpenPane
{
	/**
	 * Shows the chooser (also used by CL_OptionSavePane).
	 * @param type JFileChooser.OPEN_DIALOG or SAVE_DIALOG
	 * @param mode the JFileChooser file selection mode
	 * @param filters the file types offered, the first one selected; null for none
	 */
	static File show(Component parent, JFileChooser chooser, int type, int mode, ArrayList<CL_Filter> filters, String title, String approve, File current)
	{
		chooser.setDialogType(type);
		chooser.setFileSelectionMode(mode);
		chooser.setDialogTitle(title);
		chooser.setApproveButtonText(approve);
		// Filters are added to those the chooser already holds; nothing here removes the ones from
		// an earlier call on the same chooser.
		if (filters != null && filters.size() > 0)
		{
			for (CL_Filter filter : filters)
				chooser.addChoosableFileFilter(filter);
			// The first filter is selected, rather than the chooser's accept-all one.
			chooser.setFileFilter(filters.get(0));
		}
		// With no current file, the chooser starts where it last was, or in its default folder the
		// first time.
		if (current != null)
		{
			// A folder to choose is shown selected in its parent; a folder to look into is opened.
			if (current.isDirectory() && mode != JFileChooser.DIRECTORIES_ONLY)
				chooser.setCurrentDirectory(current);
			else
				chooser.setSelectedFile(current);
		}
		// A null button text keeps the OPEN or SAVE type set above; a non-null one would make the
		// dialog a custom one.
		if (chooser.showDialog(parent, null) != JFileChooser.APPROVE_OPTION)
			return null;
		// For a save dialog this may be a file that does not exist yet.
		return chooser.getSelectedFile();
	}

	public static File showOpenDialogFile(Component parent, JFileChooser chooser, String title, String approve, File current)
	{
		return show(parent, chooser, JFileChooser.OPEN_DIALOG, JFileChooser.FILES_ONLY, null, title, approve, current);
	}

	public static File showOpenDialogDirectory(Component parent, JFileChooser chooser, String title, String approve, File current)
	{
		return show(parent, chooser, JFileChooser.OPEN_DIALOG, JFileChooser.DIRECTORIES_ONLY, null, title, approve, current);
	}

	public static File showOpenDialogFileWithFilters(Component parent, JFileChooser chooser, ArrayList<CL_Filter> filters, String title, String approve, File current)
	{
		return show(parent, chooser, JFileChooser.OPEN_DIALOG, JFileChooser.FILES_ONLY, filters, title, approve, current);
	}

	/**
	 * Folders stay visible whatever the filter, since CL_Filter accepts every directory.
	 */
	public static File showOpenDialogFileOrDirectoryWithFilters(Component parent, JFileChooser chooser, ArrayList<CL_Filter> filters, String title, String approve, File current)
	{
		return show(parent, chooser, JFileChooser.OPEN_DIALOG, JFileChooser.FILES_AND_DIRECTORIES, filters, title, approve, current);
	}
}
