package Application.Model;

import Bean.CL_BeanScheduler;

import Constants.CL_Constants;

import Util.CL_Dateformat;
import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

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
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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
        if (!(new File(XMLFILE)).exists())
            return;

        try {
            parse();
            CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, "[" + (new File(XMLFILE)).getPath() + "][.bak]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog((JFrame) null, "[" + (new File(XMLFILE)).getName() + ".bak" + "]>>>[" + (new File(XMLFILE)).getName() + "] ?", "FastEmailer", JOptionPane.YES_NO_OPTION))
                System.exit(0);
            else
                CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
        }
    }

    /**
     * Returns the largest SCH_INDEX plus one, 1 when there is no batch. The caller sets it on the
     * bean it adds, and saves the batch's groups under it.
     */
    public static int nextID() {
        int                         iMaxID = 0;

        try {
            for (Element record : records(parse()))
                iMaxID = Math.max(iMaxID, Integer.parseInt(value(record, "SCH_INDEX")));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return iMaxID + 1;
    }

    /**
     * Appends the batch under the bean's ID.
     */
    public static void addRecord(CL_BeanScheduler _bs) {
        try {
            Document doc = parse();

            Element record = doc.createElement("RECORD");
            add(doc, record, "SCH_INDEX", _bs.getID() + "");
            add(doc, record, "SCH_DATE", _bs.getDate());
            add(doc, record, "SCH_MAI_INDEX", _bs.getSchedulerSmsID() + "");
            add(doc, record, "SCH_SHUTDOWN", _bs.getShutdown() + "");
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Tells whether a batch is scheduled at exactly this date text.
     */
    public static boolean existsDate(String _sDate) {
        ArrayList<CL_BeanScheduler>     al = selectAll();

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
            for (Element record : records(parse())) {
                bs = new CL_BeanScheduler();
                bs.setID(Integer.parseInt(value(record, "SCH_INDEX")));
                bs.setDate(value(record, "SCH_DATE"));
                bs.setSchedulerSmsID(Integer.parseInt(value(record, "SCH_MAI_INDEX")));
                bs.setShutdown(Boolean.parseBoolean(value(record, "SCH_SHUTDOWN")));
                al.add(bs);
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return al;
    }

    /**
     * Returns the batches that are due (date not after now), the oldest first. A date that does
     * not parse is never due.
     */
    public static ArrayList<CL_BeanScheduler> selectByNow() {
        ArrayList<CL_BeanScheduler>     al = new ArrayList<CL_BeanScheduler>();
        final HashMap<CL_BeanScheduler, Date> hmDates = new HashMap<CL_BeanScheduler, Date>();
        Date                            dNow = new Date();

        for (CL_BeanScheduler bs : selectAll()) {
            try {
                hmDates.put(bs, CL_Dateformat.getddMMyyyyHHmm().parse(bs.getDate()));
                if (!hmDates.get(bs).after(dNow))
                    al.add(bs);
            }
            catch (ParseException e) {
            }
        }
        al.sort((bs1, bs2) -> hmDates.get(bs1).compareTo(hmDates.get(bs2)));

        return al;
    }

    /**
     * Removes the batch with ID _iID. Its groups are removed by CL_SchedulerGroup.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "SCH_INDEX").equals(_iID + ""))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Appends to the record an element _sName holding _sValue.
     */
    private static void add(Document _doc, Element _record, String _sName, String _sValue) {
        Element                     item = _doc.createElement(_sName);

        item.appendChild(_doc.createTextNode(_sValue));
        _record.appendChild(item);
    }

    /**
     * Parses the file; the stream is closed before returning.
     */
    private static Document parse() throws Exception {
        FileInputStream             fis = new FileInputStream(new File(XMLFILE));

        try {
            DOMParser prsr = new DOMParser();
            prsr.parse(new InputSource(fis));
            return prsr.getDocument();
        }
        finally {
            fis.close();
        }
    }

    /**
     * The RECORD elements under the root, collected in a list so that callers may remove them.
     */
    private static ArrayList<Element> records(Document _doc) {
        ArrayList<Element>          al = new ArrayList<Element>();
        NodeList                    connectionsChildren = _doc.getDocumentElement().getChildNodes();

        for (int k = 0; k < connectionsChildren.getLength(); k++)
            if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                al.add((Element) connectionsChildren.item(k));

        return al;
    }

    /**
     * The text of the first _sName element of the record, or "" when it has none.
     */
    private static String value(Element _record, String _sName) {
        NodeList                    nl = _record.getElementsByTagName(_sName);

        return nl.getLength() > 0 ? nl.item(0).getTextContent() : "";
    }

    /**
     * Removes the whitespace-only text children of _node, walking backwards.
     */
    private static void blank(Node _node) {
        NodeList                    nl = _node.getChildNodes();

        for (int k = nl.getLength() - 1; k >= 0; k--)
            if (nl.item(k).getNodeType() == Node.TEXT_NODE && nl.item(k).getTextContent().trim().isEmpty())
                _node.removeChild(nl.item(k));
    }

    /**
     * Serialises the document over XMLFILE with indentation and UTF-8. The indentation read back
     * from the file is dropped first: the transformer would indent on top of it, and the file
     * would grow at every write.
     */
    public static void transformXml(Document _document) {
        try {
            for (Element record : records(_document))
                blank(record);
            blank(_document.getDocumentElement());

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(_document), new StreamResult(new File(XMLFILE)));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

}
