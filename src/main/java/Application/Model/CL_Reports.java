package Application.Model;

import Bean.CL_BeanReport;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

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
 * The reports of the scheduled batches, one RECORD per batch: RAP_INDEX, RAP_DATE (the scheduled
 * date, which identifies the report), RAP_START and RAP_END (the run, "dd/MM/yyyy HH:mm:ss"),
 * RAP_SENT and RAP_TOTAL (e-mails sent and to send) and RAP_STATUS (0 pending, 1 all sent, 2 not
 * all sent). Every method rereads the file from disk.
 */
public class CL_Reports implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/RAPPORTS.XML";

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
     * Appends the report under the next ID (the largest plus one), whatever the bean's ID.
     */
    public static void addRecord(CL_BeanReport _br) {
        try {
            Document doc = parse();
            int iMaxID = 0;

            for (Element record : records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(value(record, "RAP_INDEX")));

            Element record = doc.createElement("RECORD");
            add(doc, record, "RAP_INDEX", (iMaxID + 1) + "");
            add(doc, record, "RAP_DATE", _br.getDate());
            add(doc, record, "RAP_START", _br.getStartDate());
            add(doc, record, "RAP_END", _br.getEndDate());
            add(doc, record, "RAP_SENT", _br.getEEnv() + "");
            add(doc, record, "RAP_TOTAL", _br.getETot() + "");
            add(doc, record, "RAP_STATUS", _br.getStatus() + "");
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the run of the bean (start, end, sent, total and status) into the report of the
     * bean's scheduled date.
     */
    public static void updateRecordByDate(CL_BeanReport _br) {
        try {
            Document doc = parse();

            for (Element record : records(doc)) {
                if (value(record, "RAP_DATE").equals(_br.getDate())) {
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
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Returns every report in file order.
     */
    public static ArrayList<CL_BeanReport> selectAll() {
        ArrayList<CL_BeanReport>    al = new ArrayList<CL_BeanReport>();
        CL_BeanReport               br;

        try {
            for (Element record : records(parse())) {
                br = new CL_BeanReport();
                br.setID(Integer.parseInt(value(record, "RAP_INDEX")));
                br.setDate(value(record, "RAP_DATE"));
                br.setStartDate(value(record, "RAP_START"));
                br.setEndDate(value(record, "RAP_END"));
                br.setEEnv(Integer.parseInt(value(record, "RAP_SENT")));
                br.setETot(Integer.parseInt(value(record, "RAP_TOTAL")));
                br.setStatus(Integer.parseInt(value(record, "RAP_STATUS")));
                al.add(br);
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return al;
    }

    /**
     * Removes the reports of finished runs (status other than 0). Pending reports are kept: their
     * batch is still scheduled and its run will fill them in.
     */
    public static void deleteAllByStatus() {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (!value(record, "RAP_STATUS").equals("0"))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the reports of the scheduled date _sDate.
     */
    public static void deleteRecordByDate(String _sDate) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "RAP_DATE").equals(_sDate))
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
