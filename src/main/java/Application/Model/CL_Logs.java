package Application.Model;

import Bean.CL_BeanLog;

import Constants.CL_Constants;

import Util.CL_Dateformat;
import Util.CL_Path;

import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reception log, one RECORD per contact flagged by the reception: LOG_DATE
 * ("dd/MM/yyyy HH:mm"), LOG_ACTION (what was done) and LOG_TEXT (the contact's address or
 * number). Every method rereads the file from disk.
 */
public class CL_Logs implements CL_Constants {

    /**
     * Fixed at class load under the default folder.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/LOGS.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Appends a line dated now.
     */
    public static void addRecord(String _sAction, String _sText) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            Element record = doc.createElement("RECORD");
            // The date has minute precision and starts with the day. Two lines in one minute share
            // a date, and the text does not sort by time, so only file order gives the sequence.
            CL_Datas.add(record, "LOG_DATE", CL_Dateformat.getddMMyyyyHHmm().format(new Date()));
            CL_Datas.add(record, "LOG_ACTION", _sAction);
            CL_Datas.add(record, "LOG_TEXT", _sText);
            // Appended after the last record, so file order is the order of the calls.
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Returns every line in file order, the oldest first.
     */
    public static ArrayList<CL_BeanLog> selectAll() {
        ArrayList<CL_BeanLog>       al = new ArrayList<CL_BeanLog>();
        CL_BeanLog                  bl;

        try {
            // After a parse failure, the lines read before it are still returned.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                bl = new CL_BeanLog();
                bl.setDate(CL_Datas.get(record, "LOG_DATE"));
                bl.setAction(CL_Datas.get(record, "LOG_ACTION"));
                bl.setText(CL_Datas.get(record, "LOG_TEXT"));
                al.add(bl);
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Removes every line.
     */
    public static void deleteAll() {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            // Only the records go and the root stays, so later addRecord calls still find it as
            // the first child.
            for (Element record : CL_Datas.records(doc))
                record.getParentNode().removeChild(record);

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
