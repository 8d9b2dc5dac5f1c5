package Application.Model;

import Bean.CL_BeanSondage;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The survey words, one RECORD per word: SONDAGEID, SONDAGEWORD, SONDAGECOUNT (answers from known
 * contacts) and SONDAGETOTAL (all answers that matched the word). Every method rereads the file
 * from disk.
 */
public class CL_Sondages implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/SONDAGES.XML";

    /**
     * Copies the file to a .bak file beside it once it parses. An unreadable file is restored from
     * the backup or ends the program, as the user answers. A missing file is left alone.
     */
    public static void makeBak() {
        CL_Datas.makeBak(XMLFILE);
    }

    /**
     * Returns every survey in file order.
     */
    public static ArrayList<CL_BeanSondage> selectAll() {
        ArrayList<CL_BeanSondage>   al = new ArrayList<CL_BeanSondage>();
        CL_BeanSondage              bs;

        try {
            for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {
                bs = new CL_BeanSondage();
                // A field that does not parse as a number ends the loop; the surveys read before
                // it are still returned.
                bs.setID(Integer.parseInt(CL_Datas.get(record, "SONDAGEID")));
                bs.setWord(CL_Datas.get(record, "SONDAGEWORD"));
                bs.setCount(Integer.parseInt(CL_Datas.get(record, "SONDAGECOUNT")));
                bs.setTotal(Integer.parseInt(CL_Datas.get(record, "SONDAGETOTAL")));
                al.add(bs);
            }
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }

        return al;
    }

    /**
     * Returns the survey with ID _iID, or null when there is none.
     */
    public static CL_BeanSondage selectByID(int _iID) {
        // The file is read again and a new bean is returned; changes to it reach the file only
        // through updateRecord.
        ArrayList<CL_BeanSondage>   al = selectAll();

        for (int i = 0; i < al.size(); i++)
            if (al.get(i).getID() == _iID)
                return al.get(i);

        return null;
    }

    /**
     * Appends the word under the next ID (the largest plus one) with no answers yet.
     */
    public static void addRecord(String _sWord) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);
            int iMaxID = 0;

            // IDs 1, 2 and 5 give 6; an empty file gives 1. Removing the last survey lets its ID
            // be given again.
            for (Element record : CL_Datas.records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(CL_Datas.get(record, "SONDAGEID")));

            Element record = doc.createElement("RECORD");
            CL_Datas.add(record, "SONDAGEID", (iMaxID + 1) + "");
            CL_Datas.add(record, "SONDAGEWORD", _sWord);
            // Stored as "0", not left empty, so the Integer.parseInt calls in selectAll can read
            // them.
            CL_Datas.add(record, "SONDAGECOUNT", "0");
            CL_Datas.add(record, "SONDAGETOTAL", "0");
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Writes the word, count and total of the bean into the survey with the bean's ID.
     */
    public static void updateRecord(CL_BeanSondage _bs) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc)) {
                // Every record with this ID is updated.
                if (CL_Datas.get(record, "SONDAGEID").equals(_bs.getID() + "")) {
                    record.getElementsByTagName("SONDAGEWORD").item(0).setTextContent(_bs.getWord());
                    record.getElementsByTagName("SONDAGECOUNT").item(0).setTextContent(_bs.getCount() + "");
                    // The bean's values replace the stored ones and nothing is added, so the
                    // caller passes the totals already counted up.
                    record.getElementsByTagName("SONDAGETOTAL").item(0).setTextContent(_bs.getTotal() + "");
                }
            }

            transformXml(doc);
        }
        catch (Exception e) {
            CL_Datas.error(e, XMLFILE);
        }
    }

    /**
     * Removes the survey with the bean's ID.
     */
    public static void deleteRecord(CL_BeanSondage _bs) {
        try {
            Document doc = CL_Datas.parse(XMLFILE);

            for (Element record : CL_Datas.records(doc))
                if (CL_Datas.get(record, "SONDAGEID").equals(_bs.getID() + ""))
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
