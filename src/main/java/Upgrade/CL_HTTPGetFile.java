package Upgrade;

import Constants.CL_Constants;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Downloads a file over HTTP(S).
 */
public class CL_HTTPGetFile implements CL_Constants
{
	/**
	 * Downloads the URL into the local file, replacing it.
	 *
	 * @return false on any error (bad URL, no connection, an answer other than 2xx, a write error)
	 */
	public static boolean getFile(String _sURL, String _sLocalPath)
	{
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(_sURL).openConnection();
			con.setRequestProperty("User-Agent", USER_AGENT);
			// This sends the request. Any 2xx, such as 204, passes; 404 or 500 gives false.
			if(con.getResponseCode() / 100 != 2)
				return false;
			try(InputStream in = con.getInputStream()) {
				// An existing file is overwritten.
				Files.copy(in, new File(_sLocalPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return true;
		}
		catch(Exception e) {
			return false;
		}
		finally {
			// Runs on every path, including the early return.
			if(con != null) con.disconnect();
		}
	}
}
