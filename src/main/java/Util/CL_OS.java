/*
 * Powers the machine off at once: os.name picks the command for Windows, macOS or any other
 * system, and the command is launched without waiting for it.
 */
package Util;

import java.io.IOException;

public class CL_OS
{
	/**
	 * Turns the computer off at once with the system's shutdown command.
	 */
	public static void shutdown()
	{
		String os = System.getProperty("os.name").toLowerCase();
		String[] cmd;
		if (os.startsWith("windows"))
			cmd = new String[] {"shutdown", "-s", "-t", "0"};
		else if (os.startsWith("mac"))
			cmd = new String[] {"osascript", "-e", "tell app \"System Events\" to shut down"};
		else
			cmd = new String[] {"shutdown", "-h", "now"};
		try
		{
			Runtime.getRuntime().exec(cmd);
		}
		catch (IOException e)
		{
			// A failed launch is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}
}
