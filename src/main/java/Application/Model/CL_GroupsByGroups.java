package Application.Model;

import Bean.CL_BeanGroupByGroup;

import Constants.CL_Constants;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Members of the composed groups of the current database (GROUPSBYGROUPS.XML in the folder
 * published through the CURRENTDATABASE parameter), one RECORD per link: GBG_ID (the composed
 * group) and GBG_GROUPID (a member group). With no database, reads give empty results and writes
 * do nothing. Every method rereads the file from disk.
 */
public class CL_GroupsByGroups implements CL_Constants {

    /**
     * Computed once at class load, so a later change of CURRENTDATABASE has no effect until
     * refresh() runs.
     */
    private static String           XMLFILE = path();

    private static String path() {
        String s = CL_Parameters.get("CURRENTDATABASE");
        return s.equals("") ? "" : s + "/GROUPSBYGROUPS.XML";
    }

    /**
     * Takes the file path from the CURRENTDATABASE parameter again ("" means no database).
     */
    public static synchronized void refresh() {
        XMLFILE = path();
    }

    /**
     * Every link, in file order.
     */
    public static synchronized ArrayList<CL_BeanGroupByGroup> selectAll() {
        ArrayList<CL_BeanGroupByGroup> al = new ArrayList<CL_BeanGroupByGroup>();
        // Either value that is not a number reads as 0.
        for (Element rec : CL_Datas.records(CL_Datas.load(XMLFILE)))
            al.add(new CL_BeanGroupByGroup(toInt(CL_Datas.get(rec, "GBG_ID")), toInt(CL_Datas.get(rec, "GBG_GROUPID"))));
        return al;
    }

    /**
     * The links of the composed group _iID, i.e. its members.
     */
    public static synchronized ArrayList<CL_BeanGroupByGroup> selectAllByID(int _iID) {
        ArrayList<CL_BeanGroupByGroup> al = new ArrayList<CL_BeanGroupByGroup>();
        for (CL_BeanGroupByGroup bgg : selectAll())
            if (bgg.getID() == _iID)
                al.add(bgg);
        return al;
    }

    /**
     * Appends the link.
     */
    public static synchronized void addRecord(CL_BeanGroupByGroup _bgg) {
        addRecord(_bgg, XMLFILE);
    }

    /**
     * Appends the link to the GROUPSBYGROUPS.XML at _sPath.
     */
    public static synchronized void addRecord(CL_BeanGroupByGroup _bgg, String _sPath) {
        Document doc = CL_Datas.load(_sPath);
        if (doc == null)
            return;
        // An identical link is not looked for, so adding it twice makes the member appear twice in
        // selectAllByID.
        Element rec = doc.createElement("RECORD");
        CL_Datas.set(rec, "GBG_ID", "" + _bgg.getID());
        CL_Datas.set(rec, "GBG_GROUPID", "" + _bgg.getGroupID());
        doc.getFirstChild().appendChild(rec);
        CL_Datas.save(doc, _sPath);
    }

    /**
     * Removes the links of the composed group _iID.
     */
    public static synchronized void deleteRecordsByID(int _iID) {
        delete("GBG_ID", _iID);
    }

    /**
     * Removes the links naming _iGroupID as a member.
     */
    public static synchronized void deleteRecordByGroupID(int _iGroupID) {
        delete("GBG_GROUPID", _iGroupID);
    }

    /**
     * Removes every link and keeps the root.
     */
    public static synchronized void deleteAll() {
        // A null tag matches every record, and the 0 is then ignored.
        delete(null, 0);
    }

    /**
     * Removes the links whose _sTag element holds _iID (every link when _sTag is null).
     */
    private static void delete(String _sTag, int _iID) {
        Document doc = CL_Datas.load(XMLFILE);
        for (Element rec : CL_Datas.records(doc))
            if (_sTag == null || toInt(CL_Datas.get(rec, _sTag)) == _iID)
                rec.getParentNode().removeChild(rec);
        // The whole file is rewritten even when nothing matched.
        CL_Datas.save(doc, XMLFILE);
    }

    private static int toInt(String _s) {
        // Surrounding spaces are allowed. Empty or non-numeric text gives 0 instead of an
        // exception.
        try { return Integer.parseInt(_s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
