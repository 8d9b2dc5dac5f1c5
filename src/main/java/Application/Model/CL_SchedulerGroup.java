package Application.Model;

import Bean.CL_BeanSchedulerGroup;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The groups of the scheduled batches, one RECORD per group of a batch: SCG_SCH_INDEX (the
 * batch's ID in CL_Scheduler) and SCG_GROUP (the group name). Every method rereads the file from
 * disk.
 */
public class CL_SchedulerGroup implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/SCHEDULERGROUP.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Appends one group of a batch.
     */
    public static void addRecord(CL_BeanSchedulerGroup _bsg) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            Element record = doc.createElement("RECORD");
            // The link to the batch is the text of its SCH_INDEX. Nothing checks for an existing
            // record, so the same group can be added twice.
            CL_Datas.add(record, "SCG_SCH_INDEX", _bsg.getSchedulerIndex() + "");
            CL_Datas.add(record, "SCG_GROUP", _bsg.getGroupName());
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Returns the groups of batch _iSchedulerIndex in the order they were added.
     */
    public static ArrayList<CL_BeanSchedulerGroup> selectBySchedulerIndex(int _iSchedulerIndex) {
        ArrayList<CL_BeanSchedulerGroup>    al = new ArrayList<CL_BeanSchedulerGroup>();
        CL_BeanSchedulerGroup               bsg;

        try {
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                // Matched as the decimal text of the index, in file order.
                if (CL_Datas.get(record, "SCG_SCH_INDEX").equals(_iSchedulerIndex + "")) {
                    bsg = new CL_BeanSchedulerGroup();
                    // Set from the argument, which equals the stored text by the test above.
                    bsg.setSchedulerIndex(_iSchedulerIndex);
                    bsg.setGroupName(CL_Datas.get(record, "SCG_GROUP"));
                    al.add(bsg);
                }
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Removes every group of batch _iSchedulerIndex.
     */
    public static void deleteRecordsBySchedulerIndex(int _iSchedulerIndex) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "SCG_SCH_INDEX").equals(_iSchedulerIndex + ""))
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
