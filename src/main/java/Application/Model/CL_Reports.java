package Application.Model;

import Bean.CL_BeanReport;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The reports of the scheduled batches, one RECORD per batch: RAP_INDEX, RAP_DATE (the scheduled
 * date, which identifies the report), RAP_START and RAP_END (the run, "dd/MM/yyyy HH:mm:ss"),
 * RAP_SENT and RAP_TOTAL (e-mails sent and to send) and RAP_STATUS (0 pending, 1 all sent, 2 not
 * all sent). Every method rereads the file from disk.
 */
public class CL_Reports implements CL_Constants {

    /**
     * Built once, when the class loads, from the default path; every method reads and rewrites
     * this one file.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/RAPPORTS.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Appends the report under the next ID (the largest plus one), whatever the bean's ID.
     */
    public static void addRecord(CL_BeanReport _br) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);
            int iMaxID = 0;

            // An empty file leaves 0 here and so gives ID 1. A RAP_INDEX that is not a number
            // throws, and the handler below runs before anything is saved.
            for (Element record : CL_Datas.records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(CL_Datas.get(record, "RAP_INDEX")));

            Element record = doc.createElement("RECORD");
            // IDs 2 and 7 give 8. The ID of a removed last report comes back: remove 8 and the
            // next add gets 8 again.
            CL_Datas.add(record, "RAP_INDEX", (iMaxID + 1) + "");
            CL_Datas.add(record, "RAP_DATE", _br.getDate());
            CL_Datas.add(record, "RAP_START", _br.getStartDate());
            CL_Datas.add(record, "RAP_END", _br.getEndDate());
            CL_Datas.add(record, "RAP_SENT", _br.getEEnv() + "");
            CL_Datas.add(record, "RAP_TOTAL", _br.getETot() + "");
            CL_Datas.add(record, "RAP_STATUS", _br.getStatus() + "");
            // Appended after the other records, so selectAll lists reports in the order they were
            // added.
            doc.getFirstChild().appendChild(record);

            // Saved once, after every change, so a failure before this point leaves the file as it
            // was.
            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Writes the run of the bean (start, end, sent, total and status) into the report of the
     * bean's scheduled date.
     */
    public static void updateRecordByDate(CL_BeanReport _br) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc)) {
                // Every report with this exact date text is updated, not only the first. A report
                // lacking one of the five elements throws here, and the file is not saved.
                if (CL_Datas.get(record, "RAP_DATE").equals(_br.getDate())) {
                    record.getElementsByTagName("RAP_START").item(0).setTextContent(_br.getStartDate());
                    record.getElementsByTagName("RAP_END").item(0).setTextContent(_br.getEndDate());
                    record.getElementsByTagName("RAP_SENT").item(0).setTextContent(_br.getEEnv() + "");
                    record.getElementsByTagName("RAP_TOTAL").item(0).setTextContent(_br.getETot() + "");
                    record.getElementsByTagName("RAP_STATUS").item(0).setTextContent(_br.getStatus() + "");
                }
            }

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Returns every report in file order.
     */
    public static ArrayList<CL_BeanReport> selectAll() {
        ArrayList<CL_BeanReport>    al = new ArrayList<CL_BeanReport>();
        CL_BeanReport               br;

        try {
            // A field that does not parse as a number ends the loop; the reports read before it
            // are still returned.
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                br = new CL_BeanReport();
                br.setID(Integer.parseInt(CL_Datas.get(record, "RAP_INDEX")));
                br.setDate(CL_Datas.get(record, "RAP_DATE"));
                br.setStartDate(CL_Datas.get(record, "RAP_START"));
                br.setEndDate(CL_Datas.get(record, "RAP_END"));
                br.setEEnv(Integer.parseInt(CL_Datas.get(record, "RAP_SENT")));
                br.setETot(Integer.parseInt(CL_Datas.get(record, "RAP_TOTAL")));
                br.setStatus(Integer.parseInt(CL_Datas.get(record, "RAP_STATUS")));
                al.add(br);
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Removes the reports of finished runs (status other than 0). Pending reports are kept: their
     * batch is still scheduled and its run will fill them in.
     */
    public static void deleteAllByStatus() {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            // RAP_STATUS is compared as text: only a status written exactly "0" keeps its report.
            for (Element record : CL_Datas.records(doc))
                if (!CL_Datas.get(record, "RAP_STATUS").equals("0"))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Removes the reports of the scheduled date _sDate.
     */
    public static void deleteRecordByDate(String _sDate) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            // Every report of the date goes, compared as exact text.
            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "RAP_DATE").equals(_sDate))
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
