/*
 * Validates a licence code against a user string by recomputing the code from the user's
 * characters and comparing the two as text. The user's suffix picks one of four formulas, and only
 * the newest passes its result through CL_ABC.convert. A matching code returns true only for three
 * accepted prefixes; a match with any other prefix sets a parameter, calls
 * CL_Registry.blockPirate, shows a dialog for 30 seconds and exits the process. A mismatch, or a
 * user of 10 characters or fewer, returns false.
 */
package Licence;

import Application.Model.CL_Parameters;

import Constants.CL_Constants;

import Pirates.CL_PiratesDlg;

import Util.CL_ABC;

public class CL_Licence implements CL_Constants
{
	
	/**
	 * Reads the last four characters as an integer and compares them with the threshold year; any
	 * exception, such as a user shorter than four characters, non-digit text or null, yields
	 * false, so a suffix that is not a number counts as older.
	 */
	public static boolean isGreatherOrEqualThan2015 ( String _user )
	{
	   try
	   {
		   // The last four characters of the user hold the year
		   int iYear = Integer.parseInt ( _user.substring ( _user.length () -4, _user.length () ) );
       	   if ( iYear < 2015 ) 
       	   {
    	     return false; 
    	   }
    	   else
    	   {
    		 return true;  
    	   }
	   }
	   catch ( Exception e )
	   {
		  return false;  
	   }
	}
	
	/**
	 * Requires a non-null _user, since length() is called before any check; a null _code is
	 * allowed.
	 */
	public static boolean controlLicence ( CL_LicenceDialog _licenceDlg, String _user, String _code ) 
	{
	  String strCodeEntered = "";
	  
	  int intCodeEntered1 = 0;
	  int intCodeEntered2 = 0;
	  int intCodeEntered3 = 0;
	  int intCodeEntered4 = 0;
	  
	  if ( _user.length () > 10 ) 
	  {
		
	    // Branches are tried in order, so a user whose suffix matches this list gets the converted
	    // code even when it also ends with a year tested by a later branch.
	    if (     _user.endsWith ( "082014" )
				 || 
				 _user.endsWith ( "092014" )
				 ||
				 _user.endsWith ( "102014" )
				 ||
				 _user.endsWith ( "112014" )
				 ||
				 _user.endsWith ( "122014" )
				 || 
				 isGreatherOrEqualThan2015 ( _user )
			)
	    {
	    	// Modulus
	      	for ( int i = 0; i < _user.length (); i++ )
		     {
		        char c = _user.charAt ( i );
		        int  j = c;
		        // Each of the four sums adds (char mod m) * k + b per character; for 'A' (65) this
		        // first sum adds 65 % 7 = 2, then 2 * 5 + 59 = 69.
		        intCodeEntered1 = intCodeEntered1 + ( ( j % 7 ) * 5 + 59 );
		     }
		    
		      for ( int i = 0; i < _user.length (); i++ )
		      {
		    	 char c = _user.charAt ( i );
		         int  j = c;
		         intCodeEntered2 = intCodeEntered2 + ( ( j % 6 ) * 9 + 67 );
		      }
		    
		      for ( int i = 0; i < _user.length (); i++ )
		      {
		    	 char c = _user.charAt ( i );
		    	 int  j = c;
		         intCodeEntered3 = intCodeEntered3 + ( ( j % 8 ) * 7 + 74 );
		      }
		     
		      for ( int i = 0; i < _user.length (); i++ )
		      {
			     char c = _user.charAt ( i );
			     int  j = c;
			     intCodeEntered4 = intCodeEntered4 + ( ( j % 3 ) * 6 + 91 );
		      }
		      strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
		      
		      // New Algo
		      strCodeEntered = CL_ABC.convert ( strCodeEntered );
	    	 
	    }
	    else
	    if ( _user.endsWith ( "2013" ) || _user.endsWith ( "2014" ) ) 
		{
		     for ( int i = 0; i < _user.length (); i++ )
		     {
		        char c = _user.charAt ( i );
		        int  j = c;
		        intCodeEntered1 = intCodeEntered1 + ( ( j % 7 ) * 5 + 59 );
		     }
		    
		      for ( int i = 0; i < _user.length (); i++ )
		      {
		    	 char c = _user.charAt ( i );
		         int  j = c;
		         intCodeEntered2 = intCodeEntered2 + ( ( j % 6 ) * 9 + 67 );
		      }
		    
		      for ( int i = 0; i < _user.length (); i++ )
		      {
		    	 char c = _user.charAt ( i );
		    	 int  j = c;
		         intCodeEntered3 = intCodeEntered3 + ( ( j % 8 ) * 7 + 74 );
		      }
		     
		      for ( int i = 0; i < _user.length (); i++ )
		      {
			     char c = _user.charAt ( i );
			     int  j = c;
			     intCodeEntered4 = intCodeEntered4 + ( ( j % 3 ) * 6 + 91 );
		      }
		      strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
		 }
		 else
		 {
		     // Old Algo 06-2012
		     if ( _user.endsWith ( "062012" ) || _user.endsWith ( "072012" ) || _user.endsWith ( "082012" ) || _user.endsWith ( "092012" ) || _user.endsWith ( "102012" ) || _user.endsWith ( "112012" ) || _user.endsWith ( "122012" ) ) 
			 {
		       for ( int i = 0; i < _user.length (); i++ )
		       {
		         char c = _user.charAt ( i );
		         int  j = c;
		         // Linear per-character terms: 3c - 10 here, then 5c + 28, 4c + 70 and 5c + 89, so
		         // 'A' adds 3 * 65 - 10 = 185 to this first sum.
		         intCodeEntered1 = intCodeEntered1 + ( 3 * j - 2 - 8 );
		       }
		    
		       for ( int i = 0; i < _user.length (); i++ )
		       {
			     char c = _user.charAt ( i );
			     int  j = c;
			     intCodeEntered2 = intCodeEntered2 + ( 5 * j + 35 - 7 );
		       }
		    
			   for ( int i = 0; i < _user.length (); i++ )
			   {
			    char c = _user.charAt ( i );
			    int  j = c;
			    intCodeEntered3 = intCodeEntered3 + ( 4 * j + 76 - 6 );
			   }
			     
			   for ( int i = 0; i < _user.length (); i++ )
			   {
				 char c = _user.charAt ( i );
				 int  j = c;
				 intCodeEntered4 = intCodeEntered4 + ( 5 * j + 94 - 5 );
			   }
			   
			   strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
		    }
		    else
		    { 
		      // Old Algo
		      for ( int i = 0; i < _user.length (); i++ )
		      {
		        char c = _user.charAt ( i );
		        int  j = c;
		        // Same linear form with other offsets; 'A' adds 3 * 65 - 2 = 193 here.
		        intCodeEntered1 = intCodeEntered1 + ( 3 * j - 2 );
		      }
		    
		      for ( int i = 0; i < _user.length (); i++ )
		      {
			    char c = _user.charAt ( i );
			    int  j = c;
			    intCodeEntered2 = intCodeEntered2 + ( 5 * j + 35 );
		      }
		    
			  for ( int i = 0; i < _user.length (); i++ )
			  {
			    char c = _user.charAt ( i );
			    int  j = c;
			    intCodeEntered3 = intCodeEntered3 + ( 4 * j + 76 );
			  }
			     
			  for ( int i = 0; i < _user.length (); i++ )
			  {
				char c = _user.charAt ( i );
				int  j = c;
				intCodeEntered4 = intCodeEntered4 + ( 5 * j + 94 );
			  }
			      
			  strCodeEntered = intCodeEntered1 + "-" + intCodeEntered2 + "-" + intCodeEntered3 + "-" + intCodeEntered4;
		     }
		}
	
		// Appending an empty string turns a null _code into the text null, so equals never throws
		// and a null code simply fails to match.
		String strCode = _code + "";
	
	    if ( strCode.equals ( strCodeEntered ) ) 
	    {
	    		
	    	  // A correct code counts as valid only for these three prefixes.
	    	  if ( _user.startsWith ( "FE" ) || _user.startsWith ( "TW" ) || _user.startsWith ( "TH" ) ) 
	    	  {
	    		return true;
	    	  }
	    	  else
	    	  { 
	    		// Pirate Trys
	    		CL_Parameters.set ( "TRYS", "true" );
	    		// The parameter and blockPirate record the event before the dialog appears; the
	    		// licence dialog, when given, is hidden first so it does not cover the warning.
	    		CL_Registry.blockPirate (); 
	    		if ( _licenceDlg != null ) _licenceDlg.setVisible ( false );
	    		CL_PiratesDlg piratesDlg = new CL_PiratesDlg ();
	    		piratesDlg.setVisible ( true );
	    		// update(getGraphics()) paints the dialog at once, because the sleep that follows
	    		// blocks this thread for 30 seconds and, on the event thread, no normal repaint
	    		// would run; an interrupt just ends the wait early.
	    		piratesDlg.update ( piratesDlg.getGraphics() );
	    		try { Thread.sleep ( 30000 ); } catch ( InterruptedException ex ) { }
	    		piratesDlg.setVisible ( false );
	    		System.exit ( 0 );
	    	  }
	    }
	    else
	    {
	    	return false;
	    }
	 }
	 else
	 {
	    return false;
	 }
	 // Only reached from the prefix-rejected path, which exits first; the compiler needs it
	 // because System.exit is not known to end the method.
	 return false;
  }
}
