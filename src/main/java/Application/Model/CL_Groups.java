package Application.Model;

import Bean.CL_BeanGroup;

import Constants.CL_Constants;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Groups of the current database (GROUPS.XML in the folder published through the
 * CURRENTDATABASE parameter), one RECORD per group: GRP_ID, GRP_NAME and GRP_GROUPBYGROUP (true
 * for a composed "#name" group). With no database, reads give empty results and writes do
 * nothing. Every method rereads the file from disk.
 */
public class CL_Groups implements CL_Constants {

    /**
     * Computed once at class load, so a later change of CURRENTDATABASE has no effect until
     * refresh() runs.
     */
    private static String           XMLFILE = path();

    private static String path() {
        String s = CL_Parameters.get("CURRENTDATABASE");
        // An empty parameter gives "" rather than "/GROUPS.XML", which would name a file at the
        // filesystem root.
        return s.equals("") ? "" : s + "/GROUPS.XML";
    }

    /**
     * Takes the file path from the CURRENTDATABASE parameter again ("" means no database).
     */
    public static synchronized void refresh() {
        // Synchronized with the readers and writers, so no method sees the path change between its
        // load and its save.
        XMLFILE = path();
    }

    /**
     * Every group, plain and composed, in file order.
     */
    public static synchronized ArrayList<CL_BeanGroup> selectAll() {
        ArrayList<CL_BeanGroup> al = new ArrayList<CL_BeanGroup>();
        // An ID that is not a number reads as 0. The flag is trimmed, and only "true" in any case
        // marks a composed group; an empty or other value means a plain one.
        for (Element rec : CL_Datas.records(CL_Datas.load(XMLFILE)))
            al.add(new CL_BeanGroup(toInt(CL_Datas.get(rec, "GRP_ID")), CL_Datas.get(rec, "GRP_NAME"), Boolean.parseBoolean(CL_Datas.get(rec, "GRP_GROUPBYGROUP").trim())));
        return al;
    }

    /**
     * The groups offered by the "choose a group" combos: every group, composed ones included (the
     * queries read a composed group as the union of its members).
     */
    public static synchronized ArrayList<CL_BeanGroup> selectAllSimple() {
        // The same list as selectAll(), with nothing filtered.
        return selectAll();
    }

    /**
     * The plain groups: the ones that can receive records or be members of a composed group.
     */
    public static synchronized ArrayList<CL_BeanGroup> selectAllForImport() {
        ArrayList<CL_BeanGroup> al = new ArrayList<CL_BeanGroup>();
        for (CL_BeanGroup bg : selectAll())
            if (!bg.getGroupByGroup())
                al.add(bg);
        return al;
    }

    /**
     * The group with exactly that name; an empty group (ID 0, name "") when there is none.
     */
    public static synchronized CL_BeanGroup selectByName(String _sName) {
        for (CL_BeanGroup bg : selectAll())
            if (bg.getName().equals(_sName))
                return bg;
        return new CL_BeanGroup();
    }

    /**
     * The group with that ID; an empty group (ID 0, name "") when there is none.
     */
    public static synchronized CL_BeanGroup selectByID(int _iID) {
        for (CL_BeanGroup bg : selectAll())
            if (bg.getID() == _iID)
                return bg;
        return new CL_BeanGroup();
    }

    /**
     * The ID of the group with that name, 0 when there is none.
     */
    public static synchronized int getIDByName(String _sName) {
        return selectByName(_sName).getID();
    }

    /**
     * True when a group has exactly that name.
     */
    public static synchronized boolean exists(String _sName) {
        return exists(_sName, XMLFILE);
    }

    /**
     * True when the GROUPS.XML at _sPath has a group of exactly that name.
     */
    public static synchronized boolean exists(String _sName, String _sPath) {
        for (Element rec : CL_Datas.records(CL_Datas.load(_sPath)))
            if (CL_Datas.get(rec, "GRP_NAME").equals(_sName))
                return true;
        return false;
    }

    /**
     * The largest GRP_ID plus one, 1 with no groups.
     */
    public static synchronized int nextID() {
        int iMax = 0;
        // Unreadable IDs count as 0. With IDs 2 and 5 the result is 6.
        for (CL_BeanGroup bg : selectAll())
            iMax = Math.max(iMax, bg.getID());
        return iMax + 1;
    }

    /**
     * Appends the group with the bean's ID.
     */
    public static synchronized void addRecord(CL_BeanGroup _bg) {
        addRecord(_bg, XMLFILE);
    }

    /**
     * Appends the group, with the bean's ID, to the GROUPS.XML at _sPath.
     */
    public static synchronized void addRecord(CL_BeanGroup _bg, String _sPath) {
        // The ID is stored as given and never checked against the others; nextID() gives an unused
        // one.
        Document doc = CL_Datas.load(_sPath);
        // Without a document, nothing is written.
        if (doc == null)
            return;
        Element rec = doc.createElement("RECORD");
        CL_Datas.set(rec, "GRP_ID", "" + _bg.getID());
        CL_Datas.set(rec, "GRP_NAME", _bg.getName());
        CL_Datas.set(rec, "GRP_GROUPBYGROUP", "" + _bg.getGroupByGroup());
        // The root element must be the first child node.
        doc.getFirstChild().appendChild(rec);
        CL_Datas.save(doc, _sPath);
    }

    /**
     * Removes the group with that ID.
     */
    public static synchronized void deleteRecordByID(int _iID) {
        Document doc = CL_Datas.load(XMLFILE);
        for (Element rec : CL_Datas.records(doc))
            if (toInt(CL_Datas.get(rec, "GRP_ID")) == _iID)
                rec.getParentNode().removeChild(rec);
        CL_Datas.save(doc, XMLFILE);
    }

    /**
     * Removes every group and keeps the root.
     */
    public static synchronized void deleteAll() {
        Document doc = CL_Datas.load(XMLFILE);
        for (Element rec : CL_Datas.records(doc))
            rec.getParentNode().removeChild(rec);
        CL_Datas.save(doc, XMLFILE);
    }

    private static int toInt(String _s) {
        // Surrounding spaces are allowed, so " 12 " gives 12. Empty or non-numeric text gives 0
        // instead of an exception.
        try { return Integer.parseInt(_s.trim()); } catch (NumberFormatException e) { return 0; }
    }
}
