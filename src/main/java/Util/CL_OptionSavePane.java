package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

/**
 * Save dialogs on a caller's JFileChooser.
 * Each takes the dialog title, the approve button text and the file proposed (or the folder to
 * start from; null for the chooser's default), and returns the chosen file, or null on cancel.
 */
public class CL_OptionSavePane
{
	public static File showSaveDialogFile(Component parent, JFileChooser chooser, String title, String approve, File current)
	{
		// A proposed file is set as the selection, so its name fills the name field; an existing
		// folder is opened instead.
		return CL_OptionOpenPane.show(parent, chooser, JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY, null, title, approve, current);
	}

	public static File showSaveDialogFileWithFilters(Component parent, JFileChooser chooser, ArrayList<CL_Filter> filters, String title, String approve, File current)
	{
		// The first filter is selected; a folder given as current is opened rather than selected.
		return CL_OptionOpenPane.show(parent, chooser, JFileChooser.SAVE_DIALOG, JFileChooser.FILES_ONLY, filters, title, approve, current);
	}
}
