/*
 * Keeps the trial and block state in the user-root java.util.prefs node: an install day-of-year
 * and year, a trial BLOCK flag, two further block flags, and a limit encoded with CL_Crypto.
 * insertKEYS seeds values only where they are empty. verifyKEYS derives the remaining trial days
 * from them and writes a lasting block once none are left. setLimit and getLimit store and read
 * the limit as a key part followed by a value part.
 */
package Licence;

import Constants.CL_Constants;

import Util.CL_Crypto;

import java.util.GregorianCalendar;
import java.util.Random;
import java.util.prefs.Preferences;

public class CL_Registry implements CL_Constants
{
    /**
     * Each key is written only when absent, so repeated calls keep the first-run values. A first
     * run on day 40 stores FEKEY "40" and the current year.
     */
    public static void insertKEYS()
    { 
        GregorianCalendar calendar = new GregorianCalendar();
        Preferences prefs = Preferences.userRoot(); 

        if(prefs.get("FEKEY","").equals("")) 
            prefs.put("FEKEY",new StringBuilder().append(calendar.get(calendar.DAY_OF_YEAR)).toString());
        
        if(prefs.get("FEYEARKEY","").equals("")) 
            prefs.put("FEYEARKEY",new StringBuilder().append(calendar.get(calendar.YEAR)).toString());

        if(prefs.get("FELIMITKEY","").equals("")) 
            setLimit(100);
    }
    
    /**
     * Requires insertKEYS to have run, since an empty FEYEARKEY or FEKEY makes Integer.parseInt
     * throw. Once FEOKKEY is BLOCK, every later call returns 0 even if the clock moves back.
     */
    public static int verifyKEYS() 
    { 
        GregorianCalendar calendar = new GregorianCalendar();
        int NowDay = calendar.get(calendar.DAY_OF_YEAR); 
        
	Preferences prefs = Preferences.userRoot(); 

        if(prefs.get("FEOKKEY","").equals("BLOCK")) 
            return 0;
        
        // Within the install year the result is 30 - today + install day. For example, installed
        // on day 40 and checked on day 52, it gives 18.
        if (calendar.get(calendar.YEAR)==Integer.parseInt(prefs.get("FEYEARKEY","")) && (30-(NowDay)+Integer.parseInt(prefs.get("FEKEY","")))>0) 
            return (int) (30-(NowDay)+Integer.parseInt(prefs.get("FEKEY","")));
        
        // In a later year, 365 is added to today. For example, installed on day 350 and checked on
        // day 5 of the next year, it gives 30 - 370 + 350 = 10.
        if (calendar.get(calendar.YEAR)>Integer.parseInt(prefs.get("FEYEARKEY","")) && (30-(365+NowDay)+Integer.parseInt(prefs.get("FEKEY","")))>0) 
            return (int) (30-(365+NowDay)+Integer.parseInt(prefs.get("FEKEY","")));
        
        // Reached when neither formula is positive, which makes the expiry persistent.
        prefs.put("FEOKKEY","BLOCK"); 
	return 0; 
    }
    
    public static boolean isPirate()
    {
        Preferences prefs = Preferences.userRoot();

        if(prefs.get("FEPIRATEKEY","").equals("BLOCK")==true)
            return true;
        else
            return false;
    }
    
    public static void unblockPirate()
    {
        Preferences prefs = Preferences.userRoot();
        prefs.put("FEPIRATEKEY", "OK");
    }
    
    public static void blockPirate()
    {
        Preferences prefs = Preferences.userRoot();

        prefs.put("FEPIRATEKEY", "BLOCK");
    }
    
    public static void blockHTTP()
    {
        Preferences prefs = Preferences.userRoot();

        prefs.put("FEHTTPKEY", "BLOCK");
    }
    
    public static void unblockHTTP()
    {
        Preferences prefs = Preferences.userRoot();
        prefs.put("FEHTTPKEY", "OK");
    }
    
    public static boolean isBlockHTTP()
    {
        Preferences prefs = Preferences.userRoot();

        if(prefs.get("FEHTTPKEY","").equals("BLOCK")==true)
            return true;
        else
            return false;
    }
    
    /**
     * A limit of 100 picks a fresh random key from 21 to 27. Any other value reuses the key
     * recovered from the first two characters of the stored value, decrypted with 23. The stored
     * string is cr2(key, 23) followed by cr2(limit, key), and failures are ignored.
     */
    public static void setLimit(int _iLimit)
    {
        int iCryptoRegistry = 0;
        Preferences prefs = Preferences.userRoot();
        
        if(_iLimit == 100)
        {
            Random r = new Random();
            int iCrypto = 21 + r.nextInt(7);
            iCryptoRegistry = iCrypto;
        }
        else
            iCryptoRegistry = Integer.parseInt(CL_Crypto.decr2(prefs.get("FELIMITKEY","0").substring(0, 2), 23));

        try
        {
            prefs.put("FELIMITKEY", CL_Crypto.cr2(new StringBuilder().append(iCryptoRegistry).toString(), 23) + CL_Crypto.cr2(new StringBuilder().append(_iLimit).toString(), iCryptoRegistry));
        }
        catch(Exception ez)
        {   }
    }
    
    /**
     * Reverses setLimit: it takes the key from the first two characters, decrypts the whole stored
     * string with that key and parses the result after its first two characters. Values outside
     * 0..100 are reset to a stored 0, and any exception leaves the result at 0.
     */
    public static int getLimit()
    {
        int iLimit = 0;
        
        try 
        {
            Preferences prefs = Preferences.userRoot();
            
            int iCryptoRegistry = Integer.parseInt(CL_Crypto.decr2(prefs.get("FELIMITKEY","0").substring(0, 2), 23));
            String sLimitRegistry = CL_Crypto.decr2(prefs.get("FELIMITKEY","0"), iCryptoRegistry);
            iLimit = Integer.parseInt(sLimitRegistry.substring(2, sLimitRegistry.length()));
            
            if(iLimit<0 || iLimit>100)
            {
                iLimit = 0;
                prefs.put("FELIMITKEY", CL_Crypto.cr2(new StringBuilder().append(iCryptoRegistry).toString(), 23) + CL_Crypto.cr2("0", iCryptoRegistry));
            }
        }
        catch(Exception ez)
        {   }
        
        return iLimit;
    }
}
