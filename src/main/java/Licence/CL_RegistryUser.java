package Licence;

import Application.Model.CL_Pirates;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import java.util.prefs.Preferences;

/**
 * The registered user and licence code, kept in the user root of java.util.prefs like the trial
 * state of CL_Registry.
 */
public class CL_RegistryUser implements CL_Constants
{
    /**
     * True only once a stored user and code have been verified, or once a registration accepted
     * online has stored them. Trial mode keeps it false.
     */
    public static boolean isLicenceOK = false;

    /**
     * The registered user name, "" when none is stored.
     */
    public static String getName()
    {
        return Preferences.userRoot().get(NAMEKEY, "");
    }

    /**
     * The registered licence code, "" when none is stored.
     */
    public static String getLicence()
    {
        return Preferences.userRoot().get(LICENCEKEY, "");
    }

    /**
     * Stores the user and code of a registration the licence server has accepted.
     */
    public static void insertKEYS(String _sUser, String _sLicence)
    {
        Preferences prefs = Preferences.userRoot();

        // Preferences.put throws on a null or over-long value. Then isLicenceOK is left as it was;
        // a failure on the code put leaves the name stored alone.
        prefs.put(NAMEKEY, _sUser);
        prefs.put(LICENCEKEY, _sLicence);
        isLicenceOK = true;
    }

    /**
     * Clears the registration.
     */
    public static void resetKEYS()
    {
        Preferences prefs = Preferences.userRoot();

        prefs.remove(NAMEKEY);
        prefs.remove(LICENCEKEY);
        isLicenceOK = false;
    }

    /**
     * True only for a stored user and code that CL_Licence accepts and whose user is not listed in
     * CONFIGURATIONS.XML.
     */
    public static boolean verifyKEYS()
    {
        String sName = getName();
        String sLicence = getLicence();

        isLicenceOK = false;
        // An empty name or code fails without calling CL_Licence.
        if(!sName.equals("") && !sLicence.equals("") && CL_Licence.controlLicence(null, sName, sLicence))
        {
            isLicenceOK = true;
            // The pirate list can only clear the flag; the name must match exactly, case included.
            for(CL_BeanPirate bp : CL_Pirates.selectAll())
                if(sName.equals(bp.getUser()))
                    isLicenceOK = false;
        }
        return isLicenceOK;
    }
}
