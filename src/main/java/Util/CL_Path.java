/*
 * Returns the base folder CL_Application.DEFAULT_JAR, always ending in a file separator.
 */
package Util;

import Application.CL_Application;

import java.io.File;

public class CL_Path
{
	public static String getDefault()
	{
		String s = CL_Application.DEFAULT_JAR;
		return s.endsWith(File.separator) ? s : s + File.separator;
	}
}
