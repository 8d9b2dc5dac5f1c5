package Util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CL_File
{
	/**
	 * Copies a file, overwriting the destination.
	 * Errors (e.g. a missing source) are ignored: the destination is then left as it was.
	 */
	public static void copy(File from, File to)
	{
		try
		{
			// REPLACE_EXISTING lets a copy onto an existing file succeed instead of failing.
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{   }
	}
}
