package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reception counters, one RECORD per counter with a numeric COUNTERID and its COUNTERVALUE:
 * 1 STOP replies, 2 delivery failures, 3 read receipts, 4 not-read notifications, 5 delivery
 * receipts, 6 survey answers. They are running totals since the last reset. Every method rereads
 * the file from disk.
 */
public class CL_Counters implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/COUNTERS.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Returns the value of counter _iID, or 0 when there is no such counter.
     */
    public static int selectByID(int _iID) {
        int                         iValue = 0;

        try {
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE)))
                if (CL_Datas.get(record, "COUNTERID").equals(_iID + ""))
                    iValue = Integer.parseInt(CL_Datas.get(record, "COUNTERVALUE"));
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return iValue;
    }

    /**
     * Sets counter _iID to _iValue. Callers pass their running total, not an increment.
     */
    public static void updateByID(int _iID, int _iValue) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "COUNTERID").equals(_iID + ""))
                    record.getElementsByTagName("COUNTERVALUE").item(0).setTextContent(_iValue + "");

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Sets every counter to 0.
     */
    public static void resetAll() {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                record.getElementsByTagName("COUNTERVALUE").item(0).setTextContent("0");

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Serialises the document over XMLFILE with indentation and UTF-8.
     */
    public static void transformXml(Document _document) {
        CL_Datas.save(_document, XMLFILE);
    }

}
