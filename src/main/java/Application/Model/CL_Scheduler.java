package Application.Model;

import Bean.CL_BeanScheduler;

import Constants.CL_Constants;

import Util.CL_Dateformat;
import Util.CL_Path;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The scheduled batches, one RECORD per batch: SCH_INDEX, SCH_DATE ("dd/MM/yyyy HH:mm"),
 * SCH_MAI_INDEX (the ID of the e-mail to send) and SCH_SHUTDOWN. The groups of a batch are kept
 * by CL_SchedulerGroup under its SCH_INDEX. Every method rereads the file from disk.
 */
public class CL_Scheduler implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/SCHEDULER.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Returns the largest SCH_INDEX plus one, 1 when there is no batch. The caller sets it on the
     * bean it adds, and saves the batch's groups under it.
     */
    public static int nextID() {
        int                         iMaxID = 0;

        try {
            // The file is reread on each call and no ID is reserved: two calls before addRecord
            // return the same ID, so add the batch before asking again.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE)))
                iMaxID = Math.max(iMaxID, Integer.parseInt(CL_Datas.get(record, "SCH_INDEX")));
        }
        catch (Exception e) {
            // On an error the result is the largest ID read before it plus one, which is 1 when
            // the file could not be read at all.
            CL_Datas.error(e, XMLFILE);
        }

        return iMaxID + 1;
    }

    /**
     * Appends the batch under the bean's ID.
     */
    public static void addRecord(CL_BeanScheduler _bs) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            Element record = doc.createElement("RECORD");
            // The ID is written as the bean holds it; this method checks no other batch for it.
            CL_Datas.add(record, "SCH_INDEX", _bs.getID() + "");
            CL_Datas.add(record, "SCH_DATE", _bs.getDate());
            CL_Datas.add(record, "SCH_MAI_INDEX", _bs.getSchedulerEmailID() + "");
            // Written as "true" or "false", which Boolean.parseBoolean in selectAll reads back.
            CL_Datas.add(record, "SCH_SHUTDOWN", _bs.getShutdown() + "");
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Tells whether a batch is scheduled at exactly this date text.
     */
    public static boolean existsDate(String _sDate) {
        ArrayList<CL_BeanScheduler>     al = selectAll();

        // Compared as text, not as dates: the same moment written another way does not match.
        for (int i = 0; i < al.size(); i++)
            if (al.get(i).getDate().equals(_sDate))
                return true;

        return false;
    }

    /**
     * Returns every batch in file order.
     */
    public static ArrayList<CL_BeanScheduler> selectAll() {
        ArrayList<CL_BeanScheduler>     al = new ArrayList<CL_BeanScheduler>();
        CL_BeanScheduler                bs;

        try {
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                bs = new CL_BeanScheduler();
                bs.setID(Integer.parseInt(CL_Datas.get(record, "SCH_INDEX")));
                bs.setDate(CL_Datas.get(record, "SCH_DATE"));
                bs.setSchedulerEmailID(Integer.parseInt(CL_Datas.get(record, "SCH_MAI_INDEX")));
                // Any text but "true", in any case, reads as false.
                bs.setShutdown(Boolean.parseBoolean(CL_Datas.get(record, "SCH_SHUTDOWN")));
                al.add(bs);
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Returns the batches that are due (date not after now), the oldest first. A date that does
     * not parse is never due.
     */
    public static ArrayList<CL_BeanScheduler> selectByNow() {
        ArrayList<CL_BeanScheduler>     al = new ArrayList<CL_BeanScheduler>();
        // Each date is parsed once here and looked up by the sort, not parsed per comparison. Only
        // beans whose date parsed go into al, so every lookup in the sort finds a date.
        final HashMap<CL_BeanScheduler, Date> hmDates = new HashMap<CL_BeanScheduler, Date>();
        Date                            dNow = new Date();

        for (CL_BeanScheduler bs : selectAll()) {
            try {
                hmDates.put(bs, CL_Dateformat.getddMMyyyyHHmm().parse(bs.getDate()));
                // A date equal to now counts as due.
                if (!hmDates.get(bs).after(dNow))
                    al.add(bs);
            }
            catch (ParseException e) {
            }
        }
        // List.sort is stable: batches at the same date keep file order.
        al.sort((bs1, bs2) -> hmDates.get(bs1).compareTo(hmDates.get(bs2)));

        return al;
    }

    /**
     * Removes the batch with ID _iID. Its groups are removed by CL_SchedulerGroup.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "SCH_INDEX").equals(_iID + ""))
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
