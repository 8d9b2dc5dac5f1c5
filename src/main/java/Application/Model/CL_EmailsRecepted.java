package Application.Model;

import Bean.CL_BeanEmailRecepted;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The received e-mails kept for the user to classify, one RECORD per e-mail: REC_INDEX, REC_FROM,
 * REC_DATE, REC_SUBJECT, REC_CONTENT, REC_FILENAME (the saved message in Emails/), REC_LENGTH,
 * REC_EFS (the contact found), REC_STATE (the action chosen), REC_EFS_TYPE (0 e-mail, 1 fax,
 * 2 GSM) and REC_SONDAGE (the survey of state 6). Every method rereads the file from disk.
 */
public class CL_EmailsRecepted implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/RECEPTEDEMAILS.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Returns every e-mail in file order, the oldest first.
     */
    public static ArrayList<CL_BeanEmailRecepted> selectAll() {
        ArrayList<CL_BeanEmailRecepted>     al = new ArrayList<CL_BeanEmailRecepted>();
        CL_BeanEmailRecepted                ber;

        try {
            // A parse failure or a bad number in any record jumps to the catch. The list then
            // holds only the records read before it, and that partial list is still returned.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                ber = new CL_BeanEmailRecepted();
                ber.setID(Integer.parseInt(CL_Datas.get(record, "REC_INDEX")));
                ber.setFrom(CL_Datas.get(record, "REC_FROM"));
                ber.setDate(CL_Datas.get(record, "REC_DATE"));
                ber.setSubject(CL_Datas.get(record, "REC_SUBJECT"));
                ber.setContent(CL_Datas.get(record, "REC_CONTENT"));
                ber.setFilename(CL_Datas.get(record, "REC_FILENAME"));
                ber.setLength(Integer.parseInt(CL_Datas.get(record, "REC_LENGTH")));
                ber.setEFS(CL_Datas.get(record, "REC_EFS"));
                ber.setState(Integer.parseInt(CL_Datas.get(record, "REC_STATE")));
                ber.setEmailOrFaxOrSms(Integer.parseInt(CL_Datas.get(record, "REC_EFS_TYPE")));
                ber.setSondageID(Integer.parseInt(CL_Datas.get(record, "REC_SONDAGE")));
                al.add(ber);
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Appends the e-mail under the next ID (the largest plus one), whatever the bean's ID.
     */
    public static void addRecord(CL_BeanEmailRecepted _ber) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);
            // Starting at 0 makes the first ID 1. With IDs 1, 2 and 3 stored, the new one is 4.
            // Delete 3 first and it is 3 again, so an ID comes back once the largest is gone.
            int iMaxID = 0;

            for (Element record : CL_Datas.records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(CL_Datas.get(record, "REC_INDEX")));

            Element record = doc.createElement("RECORD");
            // The caller's bean is changed: after the call it carries the stored ID.
            _ber.setID(iMaxID + 1);
            fill(record, _ber);
            // The root element must be the document's first child node, because the record goes
            // under whatever node comes first.
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Rewrites every field of the e-mail with the bean's ID. An ID no longer stored changes
     * nothing.
     */
    public static void updateRecordByID(CL_BeanEmailRecepted _ber) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            // IDs are compared as text, so a stored "07" or " 7" never matches 7. Every record
            // with a matching ID is rewritten, duplicates included.
            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "REC_INDEX").equals(_ber.getID() + ""))
                    fill(record, _ber);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Removes the e-mail with ID _iID. Its saved message is deleted by the caller.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            // Every record with that ID goes, not just the first.
            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "REC_INDEX").equals(_iID + ""))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Removes every e-mail.
     */
    public static void deleteAll() {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Replaces the content of the RECORD with the fields of the bean. The texts come from
     * received mail: characters that XML 1.0 does not allow are dropped, or the file could not be
     * read again.
     */
    private static void fill(Element _record, CL_BeanEmailRecepted _ber) {
        // Without this clearing, an update would add a second copy of every field after the old
        // ones.
        while (_record.hasChildNodes())
            _record.removeChild(_record.getFirstChild());

        // Numbers are written as plain decimal text, the form selectAll parses back.
        CL_Datas.add(_record, "REC_INDEX", _ber.getID() + "");
        CL_Datas.add(_record, "REC_FROM", xml(_ber.getFrom()));
        CL_Datas.add(_record, "REC_DATE", _ber.getDate());
        CL_Datas.add(_record, "REC_SUBJECT", xml(_ber.getSubject()));
        CL_Datas.add(_record, "REC_CONTENT", xml(_ber.getContent()));
        CL_Datas.add(_record, "REC_FILENAME", xml(_ber.getFilename()));
        CL_Datas.add(_record, "REC_LENGTH", _ber.getLength() + "");
        CL_Datas.add(_record, "REC_EFS", xml(_ber.getEFS()));
        CL_Datas.add(_record, "REC_STATE", _ber.getState() + "");
        CL_Datas.add(_record, "REC_EFS_TYPE", _ber.getEmailOrFaxOrSms() + "");
        CL_Datas.add(_record, "REC_SONDAGE", _ber.getSondageID() + "");
    }

    /**
     * _sText without the characters XML 1.0 does not allow; "" for null.
     */
    private static String xml(String _sText) {
        return _sText == null ? "" : _sText.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "");
    }

    /**
     * Serialises the document over XMLFILE with indentation and UTF-8.
     */
    public static void transformXml(Document _document) {
        CL_Datas.save(_document, XMLFILE);
    }

}
