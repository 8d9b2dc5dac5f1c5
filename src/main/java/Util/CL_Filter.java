package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter on one extension (case ignored); folders stay visible so the user can browse.
 */
public class CL_Filter extends FileFilter
{
	private String m_sExtension = null;
	private String m_sDescription = null;

	/**
	 * @param extension the extension without the dot, e.g. "csv"
	 * @param description the text shown in the chooser's list of types
	 */
	public CL_Filter(String extension, String description)
	{
		m_sExtension = extension;
		m_sDescription = description;
	}

	public boolean accept(File f)
	{
		// Both sides are lowercased, so "csv" accepts "DATA.CSV"; the dot is added here, so
		// "data.mycsv" is rejected.
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + m_sExtension.toLowerCase());
	}

	public String getDescription()
	{
		return m_sDescription;
	}
}
