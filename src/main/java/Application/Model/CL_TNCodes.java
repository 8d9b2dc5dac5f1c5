package Application.Model;

import Bean.CL_BeanTNCode;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * The languages of a translation provider, read from its file, one RECORD per language: TN_LANG
 * (the name shown) and TN_CODE (the code the provider expects). setXML chooses the provider;
 * with none chosen there are no languages. The files are read only.
 */
public class CL_TNCodes implements CL_Constants {

    /** The file of each provider, by the index of the provider combo (0 is no provider). */
    private static final String[]   XMLFILES = { null, "XML/TNCODES_GOOGLE.XML", "XML/TNCODES_MICROSOFT.XML" };

    private static String           XMLFILE = null;

    /**
     * Chooses the provider: 1 Google, 2 Microsoft, anything else none.
     */
    public static void setXML(int _iProvider) {
        // 0, a negative index or one past the array all give null. The choice is static, so it
        // holds for every later selectAll and getCodeByLang until it is changed.
        XMLFILE = (_iProvider > 0 && _iProvider < XMLFILES.length) ? CL_Path.getDefault() + XMLFILES[_iProvider] : null;
    }

    /**
     * Returns the languages of the chosen provider in file order; none when no provider is
     * chosen.
     */
    public static ArrayList<CL_BeanTNCode> selectAll() {
        ArrayList<CL_BeanTNCode>    al = new ArrayList<CL_BeanTNCode>();

        // With no provider, no file is opened and no error is shown.
        if (XMLFILE == null)
            return al;

        try {
            // The file is read on every call, including each getCodeByLang.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE)))
                al.add(new CL_BeanTNCode(record.getElementsByTagName("TN_LANG").item(0).getTextContent(),
                                         record.getElementsByTagName("TN_CODE").item(0).getTextContent()));
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Returns the code of the language named _sLang for the chosen provider. A name it does not
     * list, such as the source entry "Auto", gives "", which lets the provider detect the
     * language.
     */
    public static String getCodeByLang(String _sLang) {
        ArrayList<CL_BeanTNCode>    al = selectAll();

        // Exact, case-sensitive match on the shown name; the first one wins.
        for (int i = 0; i < al.size(); i++)
            if (al.get(i).getLang().equals(_sLang))
                return al.get(i).getCode();

        return "";
    }

}
