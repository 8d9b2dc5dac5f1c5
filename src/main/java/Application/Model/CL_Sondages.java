package Application.Model;

import Bean.CL_BeanSondage;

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
     * Returns every survey in file order.
     */
    public static ArrayList<CL_BeanSondage> selectAll() {
        ArrayList<CL_BeanSondage>   al = new ArrayList<CL_BeanSondage>();
        CL_BeanSondage              bs;

        try {
            for (Element record : records(parse())) {
                bs = new CL_BeanSondage();
                bs.setID(Integer.parseInt(value(record, "SONDAGEID")));
                bs.setWord(value(record, "SONDAGEWORD"));
                bs.setCount(Integer.parseInt(value(record, "SONDAGECOUNT")));
                bs.setTotal(Integer.parseInt(value(record, "SONDAGETOTAL")));
                al.add(bs);
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return al;
    }

    /**
     * Returns the survey with ID _iID, or null when there is none.
     */
    public static CL_BeanSondage selectByID(int _iID) {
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
            Document doc = parse();
            int iMaxID = 0;

            for (Element record : records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(value(record, "SONDAGEID")));

            Element record = doc.createElement("RECORD");
            add(doc, record, "SONDAGEID", (iMaxID + 1) + "");
            add(doc, record, "SONDAGEWORD", _sWord);
            add(doc, record, "SONDAGECOUNT", "0");
            add(doc, record, "SONDAGETOTAL", "0");
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the word, count and total of the bean into the survey with the bean's ID.
     */
    public static void updateRecord(CL_BeanSondage _bs) {
        try {
            Document doc = parse();

            for (Element record : records(doc)) {
                if (value(record, "SONDAGEID").equals(_bs.getID() + "")) {
                    record.getElementsByTagName("SONDAGEWORD").item(0).setTextContent(_bs.getWord());
                    record.getElementsByTagName("SONDAGECOUNT").item(0).setTextContent(_bs.getCount() + "");
                    record.getElementsByTagName("SONDAGETOTAL").item(0).setTextContent(_bs.getTotal() + "");
                }
            }

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the survey with the bean's ID.
     */
    public static void deleteRecord(CL_BeanSondage _bs) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "SONDAGEID").equals(_bs.getID() + ""))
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
