package Application.Model;

import Bean.CL_BeanEmailRecepted;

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
 * The received e-mails kept for the user to classify, one RECORD per e-mail: REC_INDEX, REC_FROM,
 * REC_DATE, REC_SUBJECT, REC_CONTENT, REC_FILENAME (the saved message in Emails/), REC_LENGTH,
 * REC_EFS (the contact found), REC_STATE (the action chosen), REC_EFS_TYPE (0 e-mail, 1 fax,
 * 2 GSM) and REC_SONDAGE (the survey of state 6). Every method rereads the file from disk.
 */
public class CL_EmailsRecepted implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/RECEPTEDEMAILS.XML";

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
     * Returns every e-mail in file order, the oldest first.
     */
    public static ArrayList<CL_BeanEmailRecepted> selectAll() {
        ArrayList<CL_BeanEmailRecepted>     al = new ArrayList<CL_BeanEmailRecepted>();
        CL_BeanEmailRecepted                ber;

        try {
            for (Element record : records(parse())) {
                ber = new CL_BeanEmailRecepted();
                ber.setID(Integer.parseInt(value(record, "REC_INDEX")));
                ber.setFrom(value(record, "REC_FROM"));
                ber.setDate(value(record, "REC_DATE"));
                ber.setSubject(value(record, "REC_SUBJECT"));
                ber.setContent(value(record, "REC_CONTENT"));
                ber.setFilename(value(record, "REC_FILENAME"));
                ber.setLength(Integer.parseInt(value(record, "REC_LENGTH")));
                ber.setEFS(value(record, "REC_EFS"));
                ber.setState(Integer.parseInt(value(record, "REC_STATE")));
                ber.setEmailOrFaxOrSms(Integer.parseInt(value(record, "REC_EFS_TYPE")));
                ber.setSondageID(Integer.parseInt(value(record, "REC_SONDAGE")));
                al.add(ber);
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return al;
    }

    /**
     * Appends the e-mail under the next ID (the largest plus one), whatever the bean's ID.
     */
    public static void addRecord(CL_BeanEmailRecepted _ber) {
        try {
            Document doc = parse();
            int iMaxID = 0;

            for (Element record : records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(value(record, "REC_INDEX")));

            Element record = doc.createElement("RECORD");
            _ber.setID(iMaxID + 1);
            fill(doc, record, _ber);
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rewrites every field of the e-mail with the bean's ID. An ID no longer stored changes
     * nothing.
     */
    public static void updateRecordByID(CL_BeanEmailRecepted _ber) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "REC_INDEX").equals(_ber.getID() + ""))
                    fill(doc, record, _ber);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the e-mail with ID _iID. Its saved message is deleted by the caller.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "REC_INDEX").equals(_iID + ""))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes every e-mail.
     */
    public static void deleteAll() {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Replaces the content of the RECORD with the fields of the bean. The texts come from
     * received mail: characters that XML 1.0 does not allow are dropped, or the file could not be
     * read again.
     */
    private static void fill(Document _doc, Element _record, CL_BeanEmailRecepted _ber) {
        while (_record.hasChildNodes())
            _record.removeChild(_record.getFirstChild());

        add(_doc, _record, "REC_INDEX", _ber.getID() + "");
        add(_doc, _record, "REC_FROM", xml(_ber.getFrom()));
        add(_doc, _record, "REC_DATE", _ber.getDate());
        add(_doc, _record, "REC_SUBJECT", xml(_ber.getSubject()));
        add(_doc, _record, "REC_CONTENT", xml(_ber.getContent()));
        add(_doc, _record, "REC_FILENAME", xml(_ber.getFilename()));
        add(_doc, _record, "REC_LENGTH", _ber.getLength() + "");
        add(_doc, _record, "REC_EFS", xml(_ber.getEFS()));
        add(_doc, _record, "REC_STATE", _ber.getState() + "");
        add(_doc, _record, "REC_EFS_TYPE", _ber.getEmailOrFaxOrSms() + "");
        add(_doc, _record, "REC_SONDAGE", _ber.getSondageID() + "");
    }

    /**
     * _sText without the characters XML 1.0 does not allow; "" for null.
     */
    private static String xml(String _sText) {
        return _sText == null ? "" : _sText.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "");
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
