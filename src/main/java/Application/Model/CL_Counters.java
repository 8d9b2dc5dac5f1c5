package Application.Model;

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
 * The reception counters, one RECORD per counter with a numeric COUNTERID and its COUNTERVALUE:
 * 1 STOP replies, 2 delivery failures, 3 read receipts, 4 not-read notifications, 5 delivery
 * receipts, 6 survey answers. They are running totals since the last reset. Every method rereads
 * the file from disk.
 */
public class CL_Counters implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/COUNTERS.XML";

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
     * Returns the value of counter _iID, or 0 when there is no such counter.
     */
    public static int selectByID(int _iID) {
        int                         iValue = 0;

        try {
            for (Element record : records(parse()))
                if (value(record, "COUNTERID").equals(_iID + ""))
                    iValue = Integer.parseInt(value(record, "COUNTERVALUE"));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return iValue;
    }

    /**
     * Sets counter _iID to _iValue. Callers pass their running total, not an increment.
     */
    public static void updateByID(int _iID, int _iValue) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "COUNTERID").equals(_iID + ""))
                    record.getElementsByTagName("COUNTERVALUE").item(0).setTextContent(_iValue + "");

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Sets every counter to 0.
     */
    public static void resetAll() {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                record.getElementsByTagName("COUNTERVALUE").item(0).setTextContent("0");

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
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
