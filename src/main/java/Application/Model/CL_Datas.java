package Application.Model;

import Bean.CL_BeanData;
import Bean.CL_BeanGroup;
import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_OptionPane;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Contact records of the current database (DATAS.XML in the folder published through the
 * CURRENTDATABASE parameter), one RECORD per contact. A record names its group by name; a
 * composed group ("#name") holds no records, so every query taking a group name from a combo
 * reads it as the union of its member groups. With no database, reads give empty results and
 * writes do nothing. Every method rereads the file from disk.
 */
public class CL_Datas implements CL_Constants {

    /**
     * Read once when the class loads. After CURRENTDATABASE changes, refresh must run or every
     * method keeps using the old folder.
     */
    private static String           XMLFILE = path();

    /**
     * Element names of a RECORD, in file order. The first 21 follow the 21-argument CL_BeanData
     * constructor (ID, group ... EmailNotRead).
     */
    private static final String[]   TAGS = { "DAT_ID", "DAT_GROUP", "DAT_SOCIETY", "DAT_FIRSTNAME", "DAT_LASTNAME", "DAT_ADDRESS", "DAT_POSTALCODE",
            "DAT_TOWN", "DAT_PHONE", "DAT_GSM", "DAT_FAX", "DAT_EMAIL", "DAT_OTHER", "DAT_EMAILISSENT", "DAT_EMAILSENDDATE", "DAT_EMAILDELIVERYFAIL",
            "DAT_EMAILSTOP", "DAT_EMAILHASERROR", "DAT_EMAILDELIVERYRECEIPT", "DAT_EMAILREAD", "DAT_EMAILNOTREAD", "DAT_EMAILSONDAGES",
            "DAT_FAXISSENT", "DAT_FAXSENDDATE", "DAT_FAXSTOP", "DAT_FAXHASERROR", "DAT_FAXSONDAGES",
            "DAT_SMSISSENT", "DAT_SMSSENDDATE", "DAT_SMSSTOP", "DAT_SMSHASERROR", "DAT_SMSSONDAGES" };

    // Fields the groups are split by
    private static final int        TOWN = 0, POSTALCODE = 1, DEPARTMENT = 2, OTHER = 3, ALPHA = 4;

    // Text criteria of a search
    private static final int        EQUALS = 0, STARTS = 1, CONTAINS = 2;

    private static String path() {
        String s = CL_Parameters.get("CURRENTDATABASE");
        // An empty parameter gives "", which load treats as no database: reads come back empty and
        // saves get a null document.
        return s.equals("") ? "" : s + "/DATAS.XML";
    }

    /**
     * Takes the file path from the CURRENTDATABASE parameter again ("" means no database).
     */
    public static synchronized void refresh() {
        // Synchronized like every public method, so a method already running finishes on the old
        // path.
        XMLFILE = path();
    }

    //############ WHOLE DOCUMENTS ###############################

    /**
     * Parses the current DATAS.XML for a caller that changes it and writes it with transformXml.
     */
    public static synchronized Document importGetDoc() throws Exception {
        // The lock is released on return. A change made by another method before the caller's
        // transformXml is overwritten by that write.
        return parse(XMLFILE);
    }

    /**
     * Parses the DATAS.XML at _sPath, in another database folder.
     */
    public static synchronized Document GetDoc(String _sPath) throws Exception {
        return parse(_sPath);
    }

    /**
     * Writes the document over the current DATAS.XML.
     */
    public static synchronized void transformXml(Document _document) {
        save(_document, XMLFILE);
    }

    /**
     * Writes the document to _sPath (another database folder).
     */
    public static synchronized void transformXml(Document _document, String _sPath) {
        save(_document, _sPath);
    }

    //############ ADDING ########################################

    /**
     * Returns the largest DAT_ID plus one, 1 with no records.
     */
    public static synchronized int nextID() {
        // With no database or file, load gives null, maxID gives 0 and the result is 1.
        return maxID(load(XMLFILE)) + 1;
    }

    /**
     * Appends to _doc a record with the ID _iID and the bean's contact fields; its states take
     * their defaults.
     */
    public static synchronized void importToDoc(Document _doc, CL_BeanData _bd, int _iID) {
        // The record goes under the document's first child, so that child must be the root
        // element, not a comment or doctype placed before it.
        _doc.getFirstChild().appendChild(toRecord(_doc, _bd, _iID));
    }

    /**
     * Appends the contact with the next ID and writes the file.
     */
    public static synchronized void addRecord(CL_BeanData _bd) {
        Document doc = load(XMLFILE);
        // Without a database nothing is written and the bean is dropped.
        if (doc == null)
            return;
        // maxID and the append work on the same parsed document under the class lock, so two
        // addRecord calls never get the same ID.
        doc.getFirstChild().appendChild(toRecord(doc, _bd, maxID(doc) + 1));
        save(doc, XMLFILE);
    }

    /**
     * Appends to _doc a copy of the bean with its own ID and every state (export, conversion).
     */
    public static synchronized void exportRecords(CL_BeanData _bd, Document _doc) {
        // Unlike addRecord, the bean's own ID is kept, so it may repeat an ID already in _doc.
        _doc.getFirstChild().appendChild(toRecord(_doc, _bd, _bd.getID()));
    }

    //############ SELECTING #####################################

    /**
     * Returns one bean per RECORD, in file order. Missing elements keep the bean's defaults.
     */
    public static synchronized ArrayList<CL_BeanData> selectAll() {
        return select(null, false);
    }

    /**
     * True when a record lacks an element of the current layout (a database of an older
     * version).
     */
    public static synchronized boolean isDataBasePrevious() {
        // Stops at the first missing element. An empty database, or none at all, counts as
        // current.
        for (Element rec : records(load(XMLFILE)))
            for (String sTag : TAGS)
                if (rec.getElementsByTagName(sTag).getLength() == 0)
                    return true;
        return false;
    }

    /**
     * Returns the records of the group (a composed group: of its members); none for "".
     */
    public static synchronized ArrayList<CL_BeanData> selectAllByGroup(String _sGroup) {
        return select(groupNames(_sGroup), false);
    }

    /**
     * Returns the records of the group that may be mailed now: an e-mail, not sent yet, not
     * stopped and no delivery failure.
     */
    public static synchronized ArrayList<CL_BeanData> selectAllValidRecordsByGroup(String _sGroup) {
        return select(groupNames(_sGroup), true);
    }

    /**
     * True when the group (a composed group: one of its members) has a record.
     */
    public static synchronized boolean existsAllGroup(String _sGroup) {
        return selectAllByGroup(_sGroup).size() > 0;
    }

    /**
     * The first record of each distinct non-empty town of the group.
     */
    public static synchronized ArrayList<CL_BeanData> selectAllDistinctTownByGroup(String _sGroup) {
        return selectAllDistinct(_sGroup, TOWN);
    }

    /**
     * The first record of each distinct non-empty postal code of the group.
     */
    public static synchronized ArrayList<CL_BeanData> selectAllDistinctPostalCodeByGroup(String _sGroup) {
        return selectAllDistinct(_sGroup, POSTALCODE);
    }

    /**
     * The first record of each distinct non-empty department of the group.
     */
    public static synchronized ArrayList<CL_BeanData> selectAllDistinctDepartmentByGroup(String _sGroup) {
        return selectAllDistinct(_sGroup, DEPARTMENT);
    }

    /**
     * The first record of each distinct non-empty "other" value of the group.
     */
    public static synchronized ArrayList<CL_BeanData> selectAllDistinctOtherByGroup(String _sGroup) {
        return selectAllDistinct(_sGroup, OTHER);
    }

    /**
     * Search: the records meeting every criterion of _bdc. Empty texts, ID 0, group "", combo
     * index 0, a blank date and no ticked word mean no criterion. Society, address and town must
     * equal the text, first name, last name, postal code, phone, GSM and fax start with it,
     * e-mail and other contain it (ignoring case). Yes/no combos: 1 true, 2 false. Date
     * operators: 0 before, 1 on, 2 after the dd/MM/yyyy date.
     */
    public static synchronized ArrayList<CL_BeanData> selectMultiAll(CL_BeanData _bdc) {
        ArrayList<CL_BeanData> al = new ArrayList<CL_BeanData>();
        // A blank group means all groups here. groupNames("") would instead match only records
        // whose group is empty.
        ArrayList<String> alGroups = _bdc.getGroup().equals("") ? null : groupNames(_bdc.getGroup());
        for (CL_BeanData bd : select(alGroups, false)) {
            // Each test passes when its criterion is unset, so a criterion bean with nothing set
            // returns every record of the groups. A ticked "empty" box for e-mail, GSM or fax
            // keeps only records whose field is exactly "", untrimmed.
            if ((_bdc.getID() == 0 || bd.getID() == _bdc.getID())
                    && text(bd.getSociety(), _bdc.getSociety(), EQUALS) && text(bd.getFirstName(), _bdc.getFirstName(), STARTS)
                    && text(bd.getLastName(), _bdc.getLastName(), STARTS) && text(bd.getAddress(), _bdc.getAddress(), EQUALS)
                    && text(bd.getPostalCode(), _bdc.getPostalCode(), STARTS) && text(bd.getTown(), _bdc.getTown(), EQUALS)
                    && text(bd.getPhone(), _bdc.getPhone(), STARTS) && text(bd.getGsm(), _bdc.getGsm(), STARTS)
                    && text(bd.getFax(), _bdc.getFax(), STARTS) && text(bd.getEmail(), _bdc.getEmail(), CONTAINS)
                    && text(bd.getOther(), _bdc.getOther(), CONTAINS)
                    && (!_bdc.getEmailEmpty() || bd.getEmail().equals("")) && (!_bdc.getGsmEmpty() || bd.getGsm().equals(""))
                    && (!_bdc.getFaxEmpty() || bd.getFax().equals(""))
                    && yesNo(_bdc.getCBOEmailIsSent(), bd.getEmailIsSent()) && yesNo(_bdc.getCBOEmailDeliveryFail(), bd.getEmailDeliveryFail())
                    && yesNo(_bdc.getCBOEmailStop(), bd.getEmailStop()) && yesNo(_bdc.getCBOEmailDeliveryReceipt(), bd.getEmailDeliveryReceipt())
                    && yesNo(_bdc.getCBOEmailRead(), bd.getEmailRead()) && yesNo(_bdc.getCBOEmailNotRead(), bd.getEmailNotRead())
                    && yesNo(_bdc.getCBOEmailHasError(), bd.getEmailHasError())
                    && yesNo(_bdc.getCBOSmsIsSent(), bd.getSmsIsSent()) && yesNo(_bdc.getCBOSmsStop(), bd.getSmsStop())
                    && yesNo(_bdc.getCBOSmsHasError(), bd.getSmsHasError())
                    && yesNo(_bdc.getCBOFaxIsSent(), bd.getFaxIsSent()) && yesNo(_bdc.getCBOFaxStop(), bd.getFaxStop())
                    && yesNo(_bdc.getCBOFaxHasError(), bd.getFaxHasError())
                    && date(bd.getEmailSendDate(), _bdc.getEmailSendDate(), _bdc.getCBOEmailSent())
                    && date(bd.getSmsSendDate(), _bdc.getSmsSendDate(), _bdc.getCBOSmsSent())
                    && date(bd.getFaxSendDate(), _bdc.getFaxSendDate(), _bdc.getCBOFaxSent())
                    && words(bd.getEmailSondagesString(), _bdc.getEmailSondages()) && words(bd.getSmsSondagesString(), _bdc.getSmsSondages())
                    && words(bd.getFaxSondagesString(), _bdc.getFaxSondages()))
                al.add(bd);
        }
        return al;
    }

    //############ UPDATING AND DELETING #########################

    /**
     * Overwrites the record with the bean's ID with the fields the record window edits (group ...
     * EmailNotRead); survey words and fax/SMS states are kept.
     */
    public static synchronized void updateRecordByID(CL_BeanData _bd) {
        Document doc = load(XMLFILE);
        // values follows TAGS order, so v[i] belongs to TAGS[i].
        String[] v = values(_bd);
        // Indices 1 to 20 run from DAT_GROUP to DAT_EMAILNOTREAD. The ID at 0 and the fields from
        // 21 on stay as stored. Every record carrying the ID is overwritten.
        for (Element rec : records(doc))
            if (toInt(get(rec, "DAT_ID")) == _bd.getID())
                for (int i = 1; i <= 20; i++)
                    set(rec, TAGS[i], v[i]);
        // The file is rewritten even when no record matched.
        save(doc, XMLFILE);
    }

    /**
     * Removes the record with that ID.
     */
    public static synchronized void deleteRecordByID(int _iID) {
        Document doc = load(XMLFILE);
        // Every record with the ID goes, not only the first. With 0 this includes records whose
        // DAT_ID is not a number.
        for (Element rec : records(doc))
            if (toInt(get(rec, "DAT_ID")) == _iID)
                rec.getParentNode().removeChild(rec);
        save(doc, XMLFILE);
    }

    /**
     * Removes every record of exactly that (plain) group.
     */
    public static synchronized void deleteRecordByGroup(String _sGroup) {
        Document doc = load(XMLFILE);
        // Exact name: a composed group is not expanded here.
        for (Element rec : records(doc))
            if (get(rec, "DAT_GROUP").equals(_sGroup))
                rec.getParentNode().removeChild(rec);
        save(doc, XMLFILE);
    }

    /**
     * Removes every record and keeps the root.
     */
    public static synchronized void deleteAll() {
        Document doc = load(XMLFILE);
        for (Element rec : records(doc))
            rec.getParentNode().removeChild(rec);
        save(doc, XMLFILE);
    }

    /**
     * Keeps the first record of each e-mail address (trimmed, ignoring case) in the whole
     * database, whatever its group, and removes the later ones.
     */
    public static synchronized void deleteDuplicatesAll() {
        deleteDuplicates(null);
    }

    /**
     * The same among the records of one group (a composed group: of its members); records of
     * other groups are not touched.
     */
    public static synchronized void deleteDuplicatesByGroup(String _sGroup) {
        deleteDuplicates(groupNames(_sGroup));
    }

    /**
     * Reads the file, one e-mail address per line, and removes every record of those addresses
     * (trimmed, ignoring case) from the database.
     */
    public static synchronized void removeMe(File _file) {
        HashSet<String> hs = new HashSet<String>();
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(_file));
            String line;
            // Blank lines are skipped. The rest are trimmed and lower-cased to match the
            // comparison below.
            while ((line = in.readLine()) != null)
                if (!line.trim().equals(""))
                    hs.add(line.trim().toLowerCase());
        }
        catch (Exception e) {
            // A file that cannot be read leaves the database untouched.
            error(e, _file.getPath());
            return;
        }
        finally {
            if (in != null) { try { in.close(); } catch (Exception e) { } }
        }
        Document doc = load(XMLFILE);
        for (Element rec : records(doc))
            if (hs.contains(get(rec, "DAT_EMAIL").trim().toLowerCase()))
                rec.getParentNode().removeChild(rec);
        save(doc, XMLFILE);
    }

    //############ RESETS ########################################

    /**
     * Every record: not sent, no send date (the next mailing sends to it again).
     */
    public static synchronized void resetISSENT() {
        Document doc = load(XMLFILE);
        // reset writes "" for tags ending in DATE and "false" for the others.
        reset(doc, null, "DAT_EMAILISSENT", "DAT_EMAILSENDDATE");
        save(doc, XMLFILE);
    }

    /**
     * Every record: no delivery receipt.
     */
    public static synchronized void resetRECEIPT() {
        Document doc = load(XMLFILE);
        reset(doc, null, "DAT_EMAILDELIVERYRECEIPT");
        save(doc, XMLFILE);
    }

    /**
     * Every record: neither read nor not read.
     */
    public static synchronized void resetREADandNOTREAD() {
        Document doc = load(XMLFILE);
        reset(doc, null, "DAT_EMAILREAD", "DAT_EMAILNOTREAD");
        save(doc, XMLFILE);
    }

    /**
     * In _doc, the records of the group: not sent, no send date.
     */
    public static synchronized void resetISSENTAllByGroup(Document _doc, String _sGroup) {
        // Only _doc changes; the caller saves it.
        reset(_doc, groupNames(_sGroup), "DAT_EMAILISSENT", "DAT_EMAILSENDDATE");
    }

    /**
     * In _doc, the records of the group: neither read nor not read.
     */
    public static synchronized void resetISREADNOTREADAllByGroup(Document _doc, String _sGroup) {
        reset(_doc, groupNames(_sGroup), "DAT_EMAILREAD", "DAT_EMAILNOTREAD");
    }

    /**
     * In _doc, the records of the group: no delivery receipt.
     */
    public static synchronized void resetISRETURNAllByGroup(Document _doc, String _sGroup) {
        reset(_doc, groupNames(_sGroup), "DAT_EMAILDELIVERYRECEIPT");
    }

    //############ SPLITTING GROUPS ##############################

    /**
     * In _doc, moves up to _iRange records of _sFrom (a composed group: of its members), in file
     * order, to _sTo. Returns _iRange minus the records moved: 0 when the packet is full.
     */
    public static synchronized int updateAllRecordByRange(Document _doc, String _sFrom, String _sTo, int _iRange) {
        ArrayList<String> alGroups = groupNames(_sFrom);
        int iMoved = 0;
        for (Element rec : records(_doc)) {
            // The loop goes on once the packet is full, but the count stops any further move.
            // Example: with _iRange 100 and 30 records in _sFrom, all 30 move and 70 is returned.
            // With 250 records, the first 100 move and 0 is returned.
            if (iMoved < _iRange && alGroups.contains(get(rec, "DAT_GROUP"))) {
                set(rec, "DAT_GROUP", _sTo);
                iMoved++;
            }
        }
        return _iRange - iMoved;
    }

    /**
     * In _doc, moves the records of exactly _sFrom whose town is _sTown to _sTo.
     */
    public static synchronized void updateGroupByTown(Document _doc, String _sTown, String _sFrom, String _sTo) {
        updateGroupBy(_doc, TOWN, _sTown, _sFrom, _sTo);
    }

    /**
     * In _doc, moves the records of exactly _sFrom whose postal code is _sCP to _sTo.
     */
    public static synchronized void updateGroupByPostalCode(Document _doc, String _sCP, String _sFrom, String _sTo) {
        updateGroupBy(_doc, POSTALCODE, _sCP, _sFrom, _sTo);
    }

    /**
     * In _doc, moves the records of exactly _sFrom whose department is _sDep to _sTo.
     */
    public static synchronized void updateGroupByDepartment(Document _doc, String _sDep, String _sFrom, String _sTo) {
        updateGroupBy(_doc, DEPARTMENT, _sDep, _sFrom, _sTo);
    }

    /**
     * In _doc, moves the records of exactly _sFrom whose "other" value is _sOther to _sTo.
     */
    public static synchronized void updateGroupByOther(Document _doc, String _sOther, String _sFrom, String _sTo) {
        updateGroupBy(_doc, OTHER, _sOther, _sFrom, _sTo);
    }

    /**
     * The distinct initials (upper case) of the e-mail addresses of the group.
     */
    public static synchronized ArrayList<String> selectAllDistinctAlphaByGroup(String _sGroup) {
        ArrayList<String> al = new ArrayList<String>();
        // Initials come in the order their first record appears. Records with a blank e-mail give
        // none.
        for (CL_BeanData bd : selectAllDistinct(_sGroup, ALPHA))
            al.add(field(bd, ALPHA));
        return al;
    }

    /**
     * In _doc, moves the records of exactly _sFrom whose e-mail starts with _sLetter (ignoring
     * case) to _sTo.
     */
    public static synchronized void updateGroupByAlpha(Document _doc, String _sLetter, String _sFrom, String _sTo) {
        // The letter is compared with the upper-cased initial, the form
        // selectAllDistinctAlphaByGroup returns.
        updateGroupBy(_doc, ALPHA, _sLetter, _sFrom, _sTo);
    }

    //############ SURVEY WORDS ##################################

    /**
     * The distinct words of the records' e-mail survey strings.
     */
    public static synchronized ArrayList<String> selectEmailsSondagesWords() {
        return sondagesWords("DAT_EMAILSONDAGES");
    }

    /**
     * The distinct words of the records' SMS survey strings.
     */
    public static synchronized ArrayList<String> selectSmsSondagesWords() {
        return sondagesWords("DAT_SMSSONDAGES");
    }

    /**
     * The distinct words of the records' fax survey strings.
     */
    public static synchronized ArrayList<String> selectFaxSondagesWords() {
        return sondagesWords("DAT_FAXSONDAGES");
    }

    /**
     * Removes the word from every record's e-mail survey string.
     */
    public static synchronized void updateEmailSondagesDeleteWord(String _sWord) {
        sondagesDeleteWord("DAT_EMAILSONDAGES", _sWord);
    }

    /**
     * Removes the word from every record's SMS survey string.
     */
    public static synchronized void updateSmsSondagesDeleteWord(String _sWord) {
        sondagesDeleteWord("DAT_SMSSONDAGES", _sWord);
    }

    /**
     * Removes the word from every record's fax survey string.
     */
    public static synchronized void updateFaxSondagesDeleteWord(String _sWord) {
        sondagesDeleteWord("DAT_FAXSONDAGES", _sWord);
    }

    /**
     * Adds the word to the e-mail survey string of record _iID, as ";word1;word2;", unless it is
     * there already.
     */
    public static synchronized void updateEmailSondagesByID(int _iID, String _sWord) {
        Document doc = load(XMLFILE);
        for (Element rec : records(doc)) {
            String s = get(rec, "DAT_EMAILSONDAGES");
            // The ";" on both sides keeps a word from matching inside a longer one: "no" is not
            // found in ";none;". Example: "" plus "yes" gives ";yes;", then adding "no" gives
            // ";yes;no;".
            if (toInt(get(rec, "DAT_ID")) == _iID && !s.contains(";" + _sWord + ";"))
                set(rec, "DAT_EMAILSONDAGES", (s.equals("") ? ";" : s) + _sWord + ";");
        }
        save(doc, XMLFILE);
    }

    //############ LOOKUPS AND FLAGS BY CONTACT ##################

    /**
     * True when a record has that e-mail address (trimmed, ignoring case); never for "".
     */
    public static synchronized boolean existsEmail(String _sEmail) {
        return find("DAT_EMAIL", _sEmail) != null;
    }

    /**
     * True when a record has exactly that fax number; never for "".
     */
    public static synchronized boolean existsFax(String _sFax) {
        return find("DAT_FAX", _sFax) != null;
    }

    /**
     * True when a record has exactly that GSM number; never for "".
     */
    public static synchronized boolean existsGSM(String _sGSM) {
        return find("DAT_GSM", _sGSM) != null;
    }

    /**
     * ID of the first record with that e-mail address, 0 when there is none.
     */
    public static synchronized int getIDFromEmail(String _sEmail) {
        Element rec = find("DAT_EMAIL", _sEmail);
        return rec == null ? 0 : toInt(get(rec, "DAT_ID"));
    }

    /**
     * ID of the first record with that fax number, 0 when there is none.
     */
    public static synchronized int getIDFromFax(String _sFax) {
        Element rec = find("DAT_FAX", _sFax);
        return rec == null ? 0 : toInt(get(rec, "DAT_ID"));
    }

    /**
     * ID of the first record with that GSM number, 0 when there is none.
     */
    public static synchronized int getIDFromGSM(String _sGSM) {
        Element rec = find("DAT_GSM", _sGSM);
        return rec == null ? 0 : toInt(get(rec, "DAT_ID"));
    }

    public static synchronized void setSTOPByEmail(String _s, boolean _b) { setFlag("DAT_EMAIL", _s, "DAT_EMAILSTOP", _b); }
    public static synchronized void setSTOPByFax(String _s, boolean _b) { setFlag("DAT_FAX", _s, "DAT_FAXSTOP", _b); }
    public static synchronized void setSTOPByGSM(String _s, boolean _b) { setFlag("DAT_GSM", _s, "DAT_SMSSTOP", _b); }

    // Read, not read, receipt and delivery failure exist for e-mails only: a record found by its
    // fax or GSM number gets its e-mail flag.
    public static synchronized void setREADByEmail(String _s, boolean _b) { setFlag("DAT_EMAIL", _s, "DAT_EMAILREAD", _b); }
    public static synchronized void setREADByFax(String _s, boolean _b) { setFlag("DAT_FAX", _s, "DAT_EMAILREAD", _b); }
    public static synchronized void setREADByGSM(String _s, boolean _b) { setFlag("DAT_GSM", _s, "DAT_EMAILREAD", _b); }
    public static synchronized void setNOTREADByEmail(String _s, boolean _b) { setFlag("DAT_EMAIL", _s, "DAT_EMAILNOTREAD", _b); }
    public static synchronized void setNOTREADByFax(String _s, boolean _b) { setFlag("DAT_FAX", _s, "DAT_EMAILNOTREAD", _b); }
    public static synchronized void setNOTREADByGSM(String _s, boolean _b) { setFlag("DAT_GSM", _s, "DAT_EMAILNOTREAD", _b); }
    public static synchronized void setRECEIPTByEmail(String _s, boolean _b) { setFlag("DAT_EMAIL", _s, "DAT_EMAILDELIVERYRECEIPT", _b); }
    public static synchronized void setRECEIPTByFax(String _s, boolean _b) { setFlag("DAT_FAX", _s, "DAT_EMAILDELIVERYRECEIPT", _b); }
    public static synchronized void setRECEIPTByGSM(String _s, boolean _b) { setFlag("DAT_GSM", _s, "DAT_EMAILDELIVERYRECEIPT", _b); }
    public static synchronized void setDeliveryFailByEmail(String _s, boolean _b) { setFlag("DAT_EMAIL", _s, "DAT_EMAILDELIVERYFAIL", _b); }
    public static synchronized void setDeliveryFailByFax(String _s, boolean _b) { setFlag("DAT_FAX", _s, "DAT_EMAILDELIVERYFAIL", _b); }
    public static synchronized void setDeliveryFailByGSM(String _s, boolean _b) { setFlag("DAT_GSM", _s, "DAT_EMAILDELIVERYFAIL", _b); }

    //############ FLAGS SET BY SENDING ##########################

    /**
     * Record _iID: sent (with the send date, now) or not sent (no date).
     */
    public static synchronized void setSENTByID(int _iID, boolean _b) {
        Document doc = load(XMLFILE);
        for (Element rec : records(doc)) {
            // The date comes from getddMMyyyyHHmm, and date() later reads its first ten characters
            // as dd/MM/yyyy. "Not sent" clears it, so date criteria no longer match the record.
            if (toInt(get(rec, "DAT_ID")) == _iID) {
                set(rec, "DAT_EMAILISSENT", "" + _b);
                set(rec, "DAT_EMAILSENDDATE", _b ? CL_Dateformat.getddMMyyyyHHmm().format(new Date()) : "");
            }
        }
        save(doc, XMLFILE);
    }

    /**
     * Record _iID: in error or not.
     */
    public static synchronized void setERRORByID(int _iID, boolean _b) {
        Document doc = load(XMLFILE);
        for (Element rec : records(doc))
            if (toInt(get(rec, "DAT_ID")) == _iID)
                set(rec, "DAT_EMAILHASERROR", "" + _b);
        save(doc, XMLFILE);
    }

    //############ PRIVATE #######################################

    /**
     * Names of the groups whose records make up _sGroup: the members of a composed group
     * (GROUPSBYGROUPS.XML), otherwise _sGroup itself.
     */
    private static ArrayList<String> groupNames(String _sGroup) {
        ArrayList<String> al = new ArrayList<String>();
        ArrayList<CL_BeanGroup> alGroups = CL_Groups.selectAll();
        for (CL_BeanGroup bg : alGroups) {
            // The first group with that name decides. Only a composed group is expanded.
            if (bg.getName().equals(_sGroup) && bg.getGroupByGroup()) {
                // Members are turned into names by ID, and a member ID with no group is skipped. A
                // composed group without members gives an empty list, hence no records.
                for (CL_BeanGroupByGroup bgg : CL_GroupsByGroups.selectAllByID(bg.getID()))
                    for (CL_BeanGroup bm : alGroups)
                        if (bm.getID() == bgg.getGroupID())
                            al.add(bm.getName());
                return al;
            }
        }
        // A plain or unknown name stands for itself.
        al.add(_sGroup);
        return al;
    }

    /**
     * Beans of the records of the groups (null: all), only the mailable ones when _bValid.
     */
    private static ArrayList<CL_BeanData> select(ArrayList<String> _alGroups, boolean _bValid) {
        ArrayList<CL_BeanData> al = new ArrayList<CL_BeanData>();
        for (Element rec : records(load(XMLFILE))) {
            CL_BeanData bd = toBean(rec);
            // Mailable needs a non-blank trimmed e-mail. The flags are read from the bean, so a
            // missing flag element counts as false.
            if ((_alGroups == null || _alGroups.contains(bd.getGroup()))
                    && (!_bValid || (!bd.getEmail().trim().equals("") && !bd.getEmailIsSent() && !bd.getEmailStop() && !bd.getEmailDeliveryFail())))
                al.add(bd);
        }
        return al;
    }

    private static String field(CL_BeanData _bd, int _iField) {
        switch (_iField) {
            case TOWN: return _bd.getTown();
            case POSTALCODE: return _bd.getPostalCode();
            case DEPARTMENT: return _bd.getDepartment();
            // The initial comes from the trimmed address, upper-cased. A blank address gives "",
            // which callers skip.
            case ALPHA: return _bd.getEmail().trim().equals("") ? "" : _bd.getEmail().trim().substring(0, 1).toUpperCase();
            default: return _bd.getOther();
        }
    }

    private static ArrayList<CL_BeanData> selectAllDistinct(String _sGroup, int _iField) {
        ArrayList<CL_BeanData> al = new ArrayList<CL_BeanData>();
        HashSet<String> hs = new HashSet<String>();
        // hs.add is false for a value seen before, so only the first record of each value is kept,
        // in file order. An empty value is never kept.
        for (CL_BeanData bd : selectAllByGroup(_sGroup))
            if (!field(bd, _iField).equals("") && hs.add(field(bd, _iField)))
                al.add(bd);
        return al;
    }

    private static void updateGroupBy(Document _doc, int _iField, String _sValue, String _sFrom, String _sTo) {
        for (Element rec : records(_doc)) {
            CL_BeanData bd = toBean(rec);
            // Groups are compared exactly: _sFrom is not expanded into member groups, unlike
            // updateAllRecordByRange.
            if (bd.getGroup().equals(_sFrom) && field(bd, _iField).equals(_sValue))
                set(rec, "DAT_GROUP", _sTo);
        }
    }

    private static void deleteDuplicates(ArrayList<String> _alGroups) {
        Document doc = load(XMLFILE);
        HashSet<String> hs = new HashSet<String>();
        for (Element rec : records(doc)) {
            String s = get(rec, "DAT_EMAIL").trim().toLowerCase();
            // Addresses outside the groups never enter hs, so in group mode a copy in another
            // group is neither removed nor causes a removal. Blank addresses are never duplicates,
            // and the first one in file order stays.
            if ((_alGroups == null || _alGroups.contains(get(rec, "DAT_GROUP"))) && !s.equals("") && !hs.add(s))
                rec.getParentNode().removeChild(rec);
        }
        save(doc, XMLFILE);
    }

    /**
     * Sets the flags to false (a date to "") in the records of the groups (null: all).
     */
    private static void reset(Document _doc, ArrayList<String> _alGroups, String... _sTags) {
        for (Element rec : records(_doc))
            if (_alGroups == null || _alGroups.contains(get(rec, "DAT_GROUP")))
                for (String sTag : _sTags)
                    set(rec, sTag, sTag.endsWith("DATE") ? "" : "false");
    }

    private static boolean text(String _sValue, String _sCriterion, int _iMatch) {
        // Both sides are lower-cased, so every match ignores case. An empty criterion passes
        // everything.
        String v = _sValue.toLowerCase(), c = _sCriterion.toLowerCase();
        return c.equals("") || (_iMatch == EQUALS ? v.equals(c) : _iMatch == STARTS ? v.startsWith(c) : v.contains(c));
    }

    private static boolean yesNo(int _iCBO, boolean _bValue) {
        // Index 0 accepts any value, 1 demands true, and any other index demands false.
        return _iCBO == 0 || _bValue == (_iCBO == 1);
    }

    /**
     * Compares the date part (dd/MM/yyyy) of a send date with the criterion; a blank criterion
     * (the empty mask) passes every record, an empty send date fails any criterion.
     */
    private static boolean date(String _sDate, String _sCriterion, int _iOperator) {
        // The empty date mask holds only spaces and slashes, such as "  /  /    ". Removing both
        // shows whether a date was typed.
        if (_sCriterion.replace(" ", "").replace("/", "").equals(""))
            return true;
        // A send date shorter than dd/MM/yyyy, "" included, fails every date criterion.
        if (_sDate.length() < 10)
            return false;
        // Both dates are rearranged as yyyyMMdd so that string order is date order. Anything after
        // the tenth character, such as a time, is ignored, so "on" means the same day.
        int i = (_sDate.substring(6, 10) + _sDate.substring(3, 5) + _sDate.substring(0, 2))
                .compareTo(_sCriterion.substring(6, 10) + _sCriterion.substring(3, 5) + _sCriterion.substring(0, 2));
        return _iOperator == 0 ? i < 0 : _iOperator == 1 ? i == 0 : i > 0;
    }

    /**
     * True when the survey string holds every ticked word (rows {Boolean, word}), by the rule of
     * CL_CanvasCircle's filter.
     */
    private static boolean words(String _s, Object[][] _oWords) {
        // The three tests accept the word first, inside or last, so both ";a;b;" and "a;b" hold
        // "a" and "b". Only rows ticked TRUE count, and null requires no word.
        if (_oWords != null)
            for (Object[] row : _oWords)
                if (Boolean.TRUE.equals(row[0]) && !(_s.startsWith(row[1] + ";") || _s.contains(";" + row[1] + ";") || _s.endsWith(";" + row[1])))
                    return false;
        return true;
    }

    private static ArrayList<String> sondagesWords(String _sTag) {
        ArrayList<String> al = new ArrayList<String>();
        // split drops trailing empty parts, and the leading "" of ";a;" is filtered out. Words
        // keep the order they are first met.
        for (Element rec : records(load(XMLFILE)))
            for (String s : get(rec, _sTag).split(";"))
                if (!s.equals("") && !al.contains(s))
                    al.add(s);
        return al;
    }

    private static void sondagesDeleteWord(String _sTag, String _sWord) {
        Document doc = load(XMLFILE);
        for (Element rec : records(doc)) {
            // Removing "a" from ";a;b;" leaves ";b;". Removing the only word leaves ";", which is
            // stored as "". The file is saved even if no record had the word.
            String s = get(rec, _sTag).replace(";" + _sWord + ";", ";");
            set(rec, _sTag, s.equals(";") ? "" : s);
        }
        save(doc, XMLFILE);
    }

    /**
     * E-mails match trimmed and ignoring case, fax and GSM numbers exactly; "" matches nothing.
     */
    private static boolean matches(Element _rec, String _sTag, String _sValue) {
        // Without this check a blank value would match every record whose field is empty.
        if (_sValue == null || _sValue.trim().equals(""))
            return false;
        // The stored fax or GSM number is not trimmed, so a stored value with surrounding spaces
        // matches only the same spacing.
        return _sTag.equals("DAT_EMAIL") ? get(_rec, _sTag).trim().equalsIgnoreCase(_sValue.trim()) : get(_rec, _sTag).equals(_sValue);
    }

    private static Element find(String _sTag, String _sValue) {
        // The first match in file order wins, and the ID getters return that record.
        for (Element rec : records(load(XMLFILE)))
            if (matches(rec, _sTag, _sValue))
                return rec;
        return null;
    }

    private static void setFlag(String _sTag, String _sValue, String _sFlag, boolean _b) {
        Document doc = load(XMLFILE);
        // Every matching record is flagged, not only the first. A blank value flags none, but the
        // file is still saved.
        for (Element rec : records(doc))
            if (matches(rec, _sTag, _sValue))
                set(rec, _sFlag, "" + _b);
        save(doc, XMLFILE);
    }

    private static int maxID(Document _doc) {
        int iMax = 0;
        // A DAT_ID that does not parse counts as 0 and never raises the maximum.
        for (Element rec : records(_doc))
            iMax = Math.max(iMax, toInt(get(rec, "DAT_ID")));
        return iMax;
    }

    private static String[] values(CL_BeanData _bd) {
        return new String[] { "" + _bd.getID(), _bd.getGroup(), _bd.getSociety(), _bd.getFirstName(), _bd.getLastName(), _bd.getAddress(), _bd.getPostalCode(),
                _bd.getTown(), _bd.getPhone(), _bd.getGsm(), _bd.getFax(), _bd.getEmail(), _bd.getOther(), "" + _bd.getEmailIsSent(), _bd.getEmailSendDate(),
                "" + _bd.getEmailDeliveryFail(), "" + _bd.getEmailStop(), "" + _bd.getEmailHasError(), "" + _bd.getEmailDeliveryReceipt(), "" + _bd.getEmailRead(),
                "" + _bd.getEmailNotRead(), _bd.getEmailSondagesString(), "" + _bd.getFaxIsSent(), _bd.getFaxSendDate(), "" + _bd.getFaxStop(),
                "" + _bd.getFaxHasError(), _bd.getFaxSondagesString(), "" + _bd.getSmsIsSent(), _bd.getSmsSendDate(), "" + _bd.getSmsStop(),
                "" + _bd.getSmsHasError(), _bd.getSmsSondagesString() };
    }

    private static Element toRecord(Document _doc, CL_BeanData _bd, int _iID) {
        String[] v = values(_bd);
        // The caller's ID replaces the bean's.
        v[0] = "" + _iID;
        Element rec = _doc.createElement("RECORD");
        // Each element is new, so set appends them in TAGS order.
        for (int i = 0; i < TAGS.length; i++)
            set(rec, TAGS[i], v[i]);
        return rec;
    }

    private static CL_BeanData toBean(Element _rec) {
        String[] v = new String[TAGS.length];
        for (int i = 0; i < TAGS.length; i++)
            v[i] = get(_rec, TAGS[i]);
        // A missing element gives "", which toInt turns into 0 and toBoolean into false.
        CL_BeanData bd = new CL_BeanData(toInt(v[0]), v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                toBoolean(v[13]), v[14], toBoolean(v[15]), toBoolean(v[16]), toBoolean(v[17]), toBoolean(v[18]), toBoolean(v[19]), toBoolean(v[20]));
        bd.setEmailSondagesString(v[21]);
        bd.setFaxIsSent(toBoolean(v[22]));
        bd.setFaxSendDate(v[23]);
        bd.setFaxStop(toBoolean(v[24]));
        bd.setFaxHasError(toBoolean(v[25]));
        bd.setFaxSondagesString(v[26]);
        bd.setSmsIsSent(toBoolean(v[27]));
        bd.setSmsSendDate(v[28]);
        bd.setSmsStop(toBoolean(v[29]));
        bd.setSmsHasError(toBoolean(v[30]));
        bd.setSmsSondagesString(v[31]);
        return bd;
    }

    private static boolean toBoolean(String _s) {
        // Only "true", in any case and with spaces around, reads as true; anything else, ""
        // included, is false.
        return Boolean.parseBoolean(_s.trim());
    }

    private static int toInt(String _s) {
        // A blank or non-numeric value reads as 0.
        try { return Integer.parseInt(_s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    //############ XML HELPERS ###################################
    // Also used by CL_Groups and CL_GroupsByGroups; by the stores of the data folder
    // (CL_Counters, CL_EmailsRecepted, CL_Logs, CL_MailServers, CL_Reports, CL_Scheduler,
    // CL_SchedulerGroup, CL_Sondages: makeBak, parse, records, get, add, save, error); and by
    // CL_TNCodes and CL_Translations (parse, records, error).

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    static void makeBak(String _sFile) {
        // No file means nothing to back up and no prompt.
        if (!new File(_sFile).exists())
            return;
        try {
            // Parsing first means a damaged file never overwrites the backup.
            parse(_sFile);
            CL_File.copy(new File(_sFile), new File(_sFile + ".bak"));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, "[" + new File(_sFile).getPath() + "][.bak]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            // Only an explicit No ends the program. Yes, or closing the dialog, copies the backup
            // over the file.
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog((JFrame) null, "[" + new File(_sFile).getName() + ".bak]>>>[" + new File(_sFile).getName() + "] ?", "FastEmailer", JOptionPane.YES_NO_OPTION))
                System.exit(0);
            else
                CL_File.copy(new File(_sFile + ".bak"), new File(_sFile));
        }
    }

    /**
     * Parses the file; the stream is closed before returning.
     */
    static Document parse(String _sFile) throws Exception {
        FileInputStream fis = new FileInputStream(new File(_sFile));
        try {
            DOMParser prsr = new DOMParser();
            prsr.parse(new InputSource(fis));
            return prsr.getDocument();
        }
        finally {
            // Runs even when parsing throws.
            fis.close();
        }
    }

    /**
     * Parses the file of the current database; null, without a message, when there is no
     * database (or no file); null after an error dialog when it does not parse.
     */
    static Document load(String _sFile) {
        // Both cases return null quietly, so every reader sees no records and save skips the
        // write.
        if (_sFile.equals("") || !new File(_sFile).exists())
            return null;
        try {
            return parse(_sFile);
        }
        catch (Exception e) {
            error(e, _sFile);
            return null;
        }
    }

    /**
     * Writes the document over the file (indented, UTF-8). Whitespace between elements is dropped
     * first, otherwise each write would add blank lines. Nothing happens for a null document.
     */
    static void save(Document _document, String _sFile) {
        if (_document == null)
            return;
        try {
            // Depth 2 clears whitespace between records and between a record's fields only. Text
            // inside a field is kept, even when it is all spaces. The transformer then indents
            // again.
            strip(_document.getDocumentElement(), 2);
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Written beside the file, then moved over it, so that a reader in another thread
            // (a report window, the batch or the reception thread) never parses half a file.
            File tmp = new File(_sFile + ".tmp");
            // If the transform or the move throws, the original file is left as it was, and the
            // .tmp may stay beside it.
            transformer.transform(new DOMSource(_document), new StreamResult(tmp));
            Files.move(tmp.toPath(), new File(_sFile).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        }
        catch (Exception e) {
            error(e, _sFile);
        }
    }

    private static void strip(Node _node, int _iDepth) {
        Node n = _node.getFirstChild();
        while (n != null) {
            // The next sibling is read before removal, since a removed node no longer links to its
            // siblings.
            Node next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE && n.getTextContent().trim().equals(""))
                _node.removeChild(n);
            else if (_iDepth > 1 && n.getNodeType() == Node.ELEMENT_NODE)
                strip(n, _iDepth - 1);
            n = next;
        }
    }

    /**
     * The RECORD elements under the root, collected first so that records can be removed while
     * going through them. None for a null document.
     */
    static ArrayList<Element> records(Document _doc) {
        ArrayList<Element> al = new ArrayList<Element>();
        // Only direct children of the root named RECORD count; other nodes are ignored.
        if (_doc != null)
            for (Node n = _doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
                if (n.getNodeName().equals("RECORD"))
                    al.add((Element) n);
        return al;
    }

    /**
     * Text of the record's element, "" when it is missing.
     */
    static String get(Element _rec, String _sTag) {
        // Only direct children are searched and the first match wins, so a second element of the
        // same name is never read.
        for (Node n = _rec.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeName().equals(_sTag))
                return n.getTextContent();
        return "";
    }

    /**
     * Sets the text of the record's element, appending the element when it is missing.
     */
    static void set(Element _rec, String _sTag, String _sValue) {
        for (Node n = _rec.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(_sTag)) {
                n.setTextContent(_sValue);
                return;
            }
        }
        // A missing element is appended last, so an older file gains fields out of TAGS order.
        Element e = _rec.getOwnerDocument().createElement(_sTag);
        e.setTextContent(_sValue);
        _rec.appendChild(e);
    }

    /**
     * Appends to the record an element _sTag holding _sValue, even when the record has one already.
     */
    static void add(Element _rec, String _sTag, String _sValue) {
        Element e = _rec.getOwnerDocument().createElement(_sTag);
        e.appendChild(_rec.getOwnerDocument().createTextNode(_sValue));
        _rec.appendChild(e);
    }

    static void error(Exception _e, String _sFile) {
        // The caller goes on after the dialog with its default result; nothing is rethrown.
        CL_OptionPane.showMessageDialog((JFrame) null, _e.getMessage() + " [" + new File(_sFile).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
    }
}
