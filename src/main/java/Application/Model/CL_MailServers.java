package Application.Model;

import Bean.CL_BeanMailServer;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The outgoing mail servers offered by the settings dialog, one RECORD per server: SRV_INDEX,
 * SRV_EMAIL (the From address), SRV_SMTP (the SMTP combo index held by the bean's SMTP field),
 * SRV_SERVER, SRV_USERNAME, SRV_PASSWORD, SRV_PORT and SRV_SSL. Every method rereads the file
 * from disk.
 */
public class CL_MailServers implements CL_Constants {

    /**
     * Fixed at class load under the default folder.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/MAILSERVERS.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Returns every server in file order, so a server just added comes last.
     */
    public static ArrayList<CL_BeanMailServer> selectAllRecords() {
        ArrayList<CL_BeanMailServer>    al = new ArrayList<CL_BeanMailServer>();

        try {
            // A parse failure or a bad number in any record stops the loop. The servers read
            // before it are still returned.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE)))
                al.add(bean(record));
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Returns the server with ID _iID, or null when there is none.
     */
    public static CL_BeanMailServer getRecordByID(int _iID) {
        ArrayList<CL_BeanMailServer>    al = selectAllRecords();

        // The first match in file order wins, and the whole file is parsed on every call.
        for (int i = 0; i < al.size(); i++)
            if (al.get(i).getID() == _iID)
                return al.get(i);

        // Callers must test for null before using the result.
        return null;
    }

    /**
     * Appends the server under the next ID (the largest plus one, 1 for the first), whatever
     * the bean's ID.
     */
    public static void addRecord(CL_BeanMailServer _bms) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);
            // Starting at 0 makes the first ID 1. With IDs 1 and 4 the new one is 5. Deleting the
            // largest lets its ID be given again.
            int iMaxID = 0;

            for (Element record : CL_Datas.records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(CL_Datas.get(record, "SRV_INDEX")));

            Element record = doc.createElement("RECORD");
            // The caller's bean is changed: after the call it carries the stored ID.
            _bms.setID(iMaxID + 1);
            fill(record, _bms);
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Rewrites every field of the server with the bean's ID.
     */
    public static void updateRecordByID(CL_BeanMailServer _bms) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "SRV_INDEX").equals(_bms.getID() + ""))
                    fill(record, _bms);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Removes the server with ID _iID.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "SRV_INDEX").equals(_iID + ""))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Reads one RECORD.
     */
    private static CL_BeanMailServer bean(Element _record) {
        CL_BeanMailServer           bms = new CL_BeanMailServer();

        bms.setID(Integer.parseInt(CL_Datas.get(_record, "SRV_INDEX")));
        bms.setEmail(CL_Datas.get(_record, "SRV_EMAIL"));
        // A non-numeric SMTP index or port throws here, and selectAllRecords then stops at this
        // record.
        bms.setSMTP(Integer.parseInt(CL_Datas.get(_record, "SRV_SMTP")));
        bms.setServer(CL_Datas.get(_record, "SRV_SERVER"));
        bms.setUsername(CL_Datas.get(_record, "SRV_USERNAME"));
        bms.setPassword(CL_Datas.get(_record, "SRV_PASSWORD"));
        bms.setPort(Integer.parseInt(CL_Datas.get(_record, "SRV_PORT")));
        // Only "true", in any case, reads as true; "", "1" or "yes" read as false.
        bms.setSSL(Boolean.parseBoolean(CL_Datas.get(_record, "SRV_SSL")));

        return bms;
    }

    /**
     * Replaces the content of the RECORD with the fields of the bean.
     */
    private static void fill(Element _record, CL_BeanMailServer _bms) {
        // Without this clearing, an update would add a second copy of every field after the old
        // ones.
        while (_record.hasChildNodes())
            _record.removeChild(_record.getFirstChild());

        // The ID is written back from the bean, so the rewritten record is still found under the
        // same ID.
        CL_Datas.add(_record, "SRV_INDEX", _bms.getID() + "");
        CL_Datas.add(_record, "SRV_EMAIL", _bms.getEmail());
        CL_Datas.add(_record, "SRV_SMTP", _bms.getSMTP() + "");
        CL_Datas.add(_record, "SRV_SERVER", _bms.getServer());
        CL_Datas.add(_record, "SRV_USERNAME", _bms.getUsername());
        CL_Datas.add(_record, "SRV_PASSWORD", _bms.getPassword());
        CL_Datas.add(_record, "SRV_PORT", _bms.getPort() + "");
        CL_Datas.add(_record, "SRV_SSL", _bms.isSSL() + "");
    }

    /**
     * Serialises the document over XMLFILE with indentation and UTF-8.
     */
    public static void transformXml(Document _document) {
        CL_Datas.save(_document, XMLFILE);
    }

}
