package Application.Model;

import Bean.CL_BeanMailServer;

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
 * The outgoing mail servers offered by the settings dialog, one RECORD per server: SRV_INDEX,
 * SRV_EMAIL (the From address), SRV_SMTP (the SMTP combo index held by the bean's IMAP field),
 * SRV_SERVER, SRV_USERNAME, SRV_PASSWORD, SRV_PORT and SRV_SSL. Every method rereads the file
 * from disk.
 */
public class CL_MailServers implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/MAILSERVERS.XML";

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
     * Returns every server in file order, so a server just added comes last.
     */
    public static ArrayList<CL_BeanMailServer> selectAllRecords() {
        ArrayList<CL_BeanMailServer>    al = new ArrayList<CL_BeanMailServer>();

        try {
            for (Element record : records(parse()))
                al.add(bean(record));
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }

        return al;
    }

    /**
     * Returns the server with ID _iID, or null when there is none.
     */
    public static CL_BeanMailServer getRecordByID(int _iID) {
        ArrayList<CL_BeanMailServer>    al = selectAllRecords();

        for (int i = 0; i < al.size(); i++)
            if (al.get(i).getID() == _iID)
                return al.get(i);

        return null;
    }

    /**
     * Appends the server under the next ID (the largest plus one, 1 for the first), whatever
     * the bean's ID.
     */
    public static void addRecord(CL_BeanMailServer _bms) {
        try {
            Document doc = parse();
            int iMaxID = 0;

            for (Element record : records(doc))
                iMaxID = Math.max(iMaxID, Integer.parseInt(value(record, "SRV_INDEX")));

            Element record = doc.createElement("RECORD");
            _bms.setID(iMaxID + 1);
            fill(doc, record, _bms);
            doc.getFirstChild().appendChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Rewrites every field of the server with the bean's ID.
     */
    public static void updateRecordByID(CL_BeanMailServer _bms) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "SRV_INDEX").equals(_bms.getID() + ""))
                    fill(doc, record, _bms);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Removes the server with ID _iID.
     */
    public static void deleteRecordByID(int _iID) {
        try {
            Document doc = parse();

            for (Element record : records(doc))
                if (value(record, "SRV_INDEX").equals(_iID + ""))
                    record.getParentNode().removeChild(record);

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads one RECORD.
     */
    private static CL_BeanMailServer bean(Element _record) {
        CL_BeanMailServer           bms = new CL_BeanMailServer();

        bms.setID(Integer.parseInt(value(_record, "SRV_INDEX")));
        bms.setEmail(value(_record, "SRV_EMAIL"));
        bms.setIMAP(Integer.parseInt(value(_record, "SRV_SMTP")));
        bms.setServer(value(_record, "SRV_SERVER"));
        bms.setUsername(value(_record, "SRV_USERNAME"));
        bms.setPassword(value(_record, "SRV_PASSWORD"));
        bms.setPort(Integer.parseInt(value(_record, "SRV_PORT")));
        bms.setSSL(Boolean.parseBoolean(value(_record, "SRV_SSL")));

        return bms;
    }

    /**
     * Replaces the content of the RECORD with the fields of the bean.
     */
    private static void fill(Document _doc, Element _record, CL_BeanMailServer _bms) {
        while (_record.hasChildNodes())
            _record.removeChild(_record.getFirstChild());

        add(_doc, _record, "SRV_INDEX", _bms.getID() + "");
        add(_doc, _record, "SRV_EMAIL", _bms.getEmail());
        add(_doc, _record, "SRV_SMTP", _bms.getIMAP() + "");
        add(_doc, _record, "SRV_SERVER", _bms.getServer());
        add(_doc, _record, "SRV_USERNAME", _bms.getUsername());
        add(_doc, _record, "SRV_PASSWORD", _bms.getPassword());
        add(_doc, _record, "SRV_PORT", _bms.getPort() + "");
        add(_doc, _record, "SRV_SSL", _bms.isSSL() + "");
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
