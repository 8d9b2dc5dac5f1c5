/*
 * Stores a list of words in READ.XML, one RECORD per word, each with a numeric READID and a
 * READWORD. Each public operation opens and parses the whole file into a DOM, then works on it.
 * Operations that change data edit the DOM and pass it to transformXml, which rewrites the whole
 * file; no parsed document is kept between calls. addRecord gets its id from nextID, which reads
 * the file as saved on disk. makeBak keeps a .bak copy of a readable file and, if the file will
 * not parse, offers to restore it from that copy. Errors are shown in dialogs and are not thrown.
 */
package Application.Model;

import Bean.CL_BeanRead;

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
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

public class CL_Read implements CL_Constants {
    
    /**
     * Built once, when the class loads, from CL_Path's default directory; the backup path is this
     * path with ".bak" appended.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/READ.XML";

    /**
     * Backs up the data file only after it has been parsed successfully, so a backup is made only
     * from a file that parses. If parsing fails, the user chooses between exiting the program and
     * copying the backup back over the file.
     */
    public static void makeBak() {
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    connectionsChildren;

        // When no data file exists there is nothing to check or back up, and no dialog is shown.
        if (!(new File(XMLFILE)).exists())
            return;

        try {
            // Parse first so that only a readable file is backed up
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            connectionsChildren = doc.getDocumentElement().getChildNodes();

            // The stream is closed before the copy, so this method no longer holds the file open
            // while it is copied.
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }

            CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
        }
        catch (Exception e) {
            if (fis != null) { try { fis.close(); } catch(Exception e1) { } fis = null; }

            // Unreadable file: quit, or restore it from the backup
            CL_OptionPane.showMessageDialog((JFrame) null, "[" + (new File(XMLFILE)).getPath() + "][.bak]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            // Choosing No ends the whole process. Any other answer, including closing the dialog,
            // copies the .bak file over the data file.
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog((JFrame) null, "[" + (new File(XMLFILE)).getName() + ".bak" + "]>>>[" + (new File(XMLFILE)).getName() + "] ?", "FastEmailer", JOptionPane.YES_NO_OPTION))
                System.exit(0);
            else
                CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
        }
        finally {
            // The stream is closed again only if one of the earlier branches left it open.
            if (fis != null) { try { fis.close(); } catch(Exception e) { } }
        }
    }

    /**
     * Finds the highest READID among all records and returns it plus one. For example, ids 3, 7
     * and 5 give 8. With no records, or if the file cannot be read, the result is 1. If a READID
     * is not an integer, parsing stops at that point with a dialog, and the result is one more
     * than the maximum seen so far.
     */
    public static int nextID() {
        int                         iMaxID = 0;
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    connectionsChildren;
        Node                        recordNode;
        NodeList                    recordChildren;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++) {

                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {

                    recordNode = connectionsChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    for (int l=0; l<recordChildren.getLength(); l++)
                    {
                        // Each READID is parsed twice: once to compare it and once to store it
                        // when it is larger.
                        if (recordChildren.item(l).getNodeName().equals("READID"))
                            if (iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent()))
                                iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());

                    }
                }
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }

        // The returned id is larger than every READID read before any failure.
        return (iMaxID + 1);
    }

    /**
     * Appends a new RECORD holding the next id and the given word, then rewrites the file. The id
     * is computed from the file on disk at the moment of the call, so two records added without a
     * save in between would get the same id. Every call here saves, so ids grow with each
     * addition.
     */
    public static void addRecord(String _sWord) {
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        Node                        itemChild;
        Node                        item;
        Text                        value;
        Node                        recordChild;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            itemChild = doc.createElement("RECORD");

            item = doc.createElement("READID");
            itemChild.appendChild(item);
            // nextID opens and parses the file a second time, on its own. The empty-string
            // concatenation turns the int into text, for example 4 becomes "4".
            value = doc.createTextNode("" + nextID());
            item.appendChild(value);

            item = doc.createElement("READWORD");
            itemChild.appendChild(item);
            value = doc.createTextNode(_sWord);
            item.appendChild(value);

            // The new record is added as the last child of the document's first child node, after
            // the existing records.
            recordChild = doc.getFirstChild();
            recordChild.appendChild(itemChild);
            // Merges adjacent text nodes under the root so the serialised tree has no split text.
            doc.getDocumentElement().normalize();

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
    }

    /**
     * Replaces the word of the record whose READID text equals the bean's id, then rewrites the
     * file. If no record matches, the file is rewritten unchanged.
     */
    public static void updateRecord(CL_BeanRead _br) {
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    parameterChildren;
        Node                        recordNode;
        NodeList                    recordChildren;
        boolean                     ok1 = false;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);
            doc = prsr.getDocument();

            parameterChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < parameterChildren.getLength(); k++) {

                if (parameterChildren.item(k).getNodeName().equals("RECORD")) {
                    recordNode = parameterChildren.item(k);

                    recordChildren = recordNode.getChildNodes();

                    // The READWORD following the matching READID gets the new word
                    ok1 = false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        // The match compares strings, so the id 12 matches only the text "12", not
                        // "012" or " 12 ". The flag is reset for each RECORD, so only READWORD
                        // elements after the matching READID in that record change.
                        if (recordChildren.item(l).getNodeName().equals("READID") && recordChildren.item(l).getTextContent().equals(_br.getID() + ""))
                            ok1 = true;

                        if (ok1 && recordChildren.item(l).getNodeName().equals("READWORD"))
                            recordChildren.item(l).setTextContent(_br.getWord());
                    }
                }
            }

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
    }

    /**
     * Builds one CL_BeanRead per RECORD, in file order. If the file cannot be opened or parsed,
     * the result is an empty list and a dialog is shown.
     */
    public static ArrayList<CL_BeanRead> selectAll() {
        
        ArrayList<CL_BeanRead>    al = new ArrayList<CL_BeanRead>();
        FileInputStream             fis = null;
        
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    connectionsChildren;
        Node                        recordNode;
        NodeList                    recordChildren;
        CL_BeanRead                    bc;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++) {

                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {

                    recordNode = connectionsChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    bc = new CL_BeanRead();
                    for (int l=0; l<recordChildren.getLength(); l++)
                    {

                        // A READID that is not an integer throws here. The record being built is
                        // then dropped, the loop ends, and only the beans collected so far are
                        // returned.
                        if (recordChildren.item(l).getNodeName().equals("READID"))
                              bc.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));

                        if (recordChildren.item(l).getNodeName().equals("READWORD"))
                            bc.setWord(recordChildren.item(l).getTextContent());
                    }

                    // A record with no READID or no READWORD is still added, with those fields
                    // left at whatever the bean starts with.
                    al.add(bc);

                }
            }
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
        
        return al;
    }

    /**
     * Removes the RECORD whose READID text equals the given id, compared as a string, and then
     * rewrites the file.
     */
    public static void deleteRecordByID(int _lIndex) {
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    connectionsChildren;
        Node                        recordNode;
        NodeList                    recordChildren;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++) {

                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {

                    recordNode = connectionsChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    for (int l=0; l<recordChildren.getLength(); l++)
                    {

                        // The whole RECORD element is removed from its parent, which is the root
                        // element whose children are being scanned.
                        if (recordChildren.item(l).getNodeName().equals("READID") && recordChildren.item(l).getTextContent().equals(_lIndex + ""))
                            connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
                    }
                }
            }

            // The file is rewritten even when no id matched.
            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
    }

    /**
     * Removes every RECORD directly under the root and keeps the root itself and any other child
     * nodes, then rewrites the file.
     */
    public static void deleteAll() {
        FileInputStream             fis = null;
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    connectionsChildren;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            connectionsChildren = doc.getDocumentElement().getChildNodes();
            // The loop runs from the end because the child list is live: removing an item shifts
            // the later indices down, and walking backward keeps the indices still to be visited
            // unchanged.
            for (int k = connectionsChildren.getLength() - 1; k >= 0; k--) {

                if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                    connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
            }

            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
    }

    /**
     * Writes the whole DOM over READ.XML with indentation and UTF-8 encoding; every method that
     * changes data ends with this call. A failure is reported in a dialog and does not reach the
     * caller.
     */
    public static void transformXml(Document _document) {

        try {
            // Obtient une instance de Source
            Source source = new DOMSource(_document);

            // Indiquer le nom du fichier. Si le fichier n'existe pas, il sera cree
            File file1 = new File(XMLFILE);

            // Result est l'objet qui contient le fichier XML de sortie
            Result resultat = new StreamResult(file1);

            // Une fabrique d'objets Transform
            TransformerFactory fabrique = TransformerFactory.newInstance();
            // Cree un nouveau Transformer
            Transformer transformer = fabrique.newTransformer();

            // Quelques reglages pour la transformation: indentation et encodage
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // Transforme le DOM Document object en un fichier XML
            transformer.transform(source, resultat);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }

}
