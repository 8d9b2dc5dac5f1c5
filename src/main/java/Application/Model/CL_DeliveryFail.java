/*
 * Keeps a list of words as RECORD elements in an XML file, each RECORD holding a numeric
 * DELIVERYFAILID and a DELIVERYFAILWORD. Every public method opens and parses the whole file into
 * a fresh DOM. The writing methods edit that DOM and hand it to transformXml, which overwrites the
 * file, so no state is held between calls except the file itself. Errors are caught in each method
 * and shown in a dialog instead of being thrown. makeBak either refreshes a .bak copy of a file
 * that parses, or offers to restore the file from that copy.
 */
package Application.Model;

import Bean.CL_BeanDeliveryFail;

import Constants.CL_Constants;

import Util.CL_File;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Model DELIVERYFAIL
 */
public class CL_DeliveryFail
 implements CL_Constants {
    /** Path of the file in the directory XML. */
    private static String XMLFILE = CL_Path.getDefault() + "XML/" + "DELIVERYFAIL.XML";
    
    /**
     * Create a parser that does not resolve external entities or load external DTDs.
     */
    private static DOMParser newParser() throws SAXException {
        // Setting a feature name the parser does not recognise throws SAXException; every caller
        // catches it through its general Exception handler and shows its error dialog.
        DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return parser;
    }
    
    /**
     * Make a copy of configuration file DELIVERYFAIL.XML in the directory XML,
     * add the extension .bak to it.
     * If the file cannot be read, offer to restore it from the .bak copy.
     */
    public static void makeBak() {
        
        File sortie = new File(XMLFILE);
        // When the file does not exist yet, nothing is copied or restored and no dialog appears.
        if (!sortie.exists()) return;
        
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource sourceTriggers = new InputSource(is);
            DOMParser parser = newParser();
            // The parse works as a well-formedness check: a parse error jumps to the catch block,
            // which offers the restore, and a successful parse goes on to the copy.
            parser.parse(sourceTriggers);
            
            Document document = parser.getDocument();
            NodeList connectionsChildren = document.getDocumentElement().getChildNodes();

            // close file
            if (is != null) {try  {is.close();} catch (Exception ee) {};is = null;}
            
            // make a bak
            File source=new File(XMLFILE);
            // The backup is only refreshed after a successful parse, so a file that fails to parse
            // never overwrites the .bak copy.
            File destination=new File(XMLFILE + ".bak");
            CL_File.copy(source, destination);
        } catch (Exception e) {
            // The stream is closed before the dialogs, so the file is not held open while the user
            // decides or while the backup is copied over it.
            if (is != null) {try  {is.close();} catch (Exception ee) {};is = null;}
            CL_OptionPane.showMessageDialog(null, "[" + (new File(XMLFILE)).getPath() + "]" + "[" + ".bak" + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            // return to bak?
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(null, "[" + (new File(XMLFILE)).getName() + ".bak" + "]" + ">>>" + "[" + (new File(XMLFILE)).getName() + "]" + " ?", "FastEmailer", JOptionPane.YES_NO_OPTION)) {
                // Only an explicit No ends the application; Yes and closing the dialog
                // (CLOSED_OPTION, which is not NO_OPTION) both fall through to the restore.
                System.exit(0);
            }
            // The backup is copied over the configuration file, and the restored file is not
            // parsed again here.
            File source=new File(XMLFILE + ".bak");
            File destination=new File(XMLFILE);
            CL_File.copy(source, destination);            
            
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};}
        }
        
    }    
    
    
    
    
    /**
     * Return the next available DELIVERYFAILID from configuration file DELIVERYFAIL.XML
     * @return int
     */
    public static int nextID() {
        
        // Starting at 0 makes a file with no RECORD yield ID 1.
        int iMaxID = 0;
        
        FileInputStream is = null;        
        
        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource sourceTriggers = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(sourceTriggers);
            
            Document document = parser.getDocument();
            NodeList connectionsChildren = document.getDocumentElement().getChildNodes();

            // Only direct children of the root named RECORD are scanned; whitespace text nodes,
            // named #text, fail the name check and are skipped.
            for (int k = 0; k < connectionsChildren.getLength(); k++) {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILID")) {
                            // Example: with stored IDs 3, 7 and 5, iMaxID goes 3 then 7 and the
                            // method returns 8; a non-numeric ID throws NumberFormatException and
                            // ends the scan.
                            if (iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent())) {
                                iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // After an error the method still returns the largest ID seen so far plus one, so 1
            // when the file could not be opened at all.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }        
        
        // Only the maximum is tracked, so IDs freed by deletions are not reused unless the deleted
        // record held the largest ID.
        return (iMaxID + 1);
        
    }
    
    
    /**
     * Add a DELIVERYFAIL to DELIVERYFAIL.XML
     * @param _sWord
     */
    public static void addRecord(String _sWord) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource sourceTriggers = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(sourceTriggers);
            
            Document document = parser.getDocument();
            Node itemChild = null;
            Node item = null;
            Node value = null;
            
            // The record is built as RECORD containing DELIVERYFAILID first and then
            // DELIVERYFAILWORD, the order that updateRecord relies on.
            itemChild = document.createElement("RECORD");
            
            // DELIVERYFAILID
            item = document.createElement("DELIVERYFAILID");
            itemChild.appendChild(item);
            // nextID opens and parses the file on disk again, which does not yet hold this record,
            // so the new ID is the largest stored ID plus one.
            value = document.createTextNode(nextID() + "");
            item.appendChild(value);
            
            item = document.createElement("DELIVERYFAILWORD");
            itemChild.appendChild(item);
            // The word goes in as a text node, so the serializer escapes characters such as < and
            // & when the file is written.
            value = document.createTextNode(_sWord);
            item.appendChild(value);
            
            // The new RECORD is appended to the root element, whatever comes before it.
            Node recordChild=document.getDocumentElement();
            recordChild.appendChild(itemChild);
            
            // normalize merges adjacent text nodes under the root before the document is written.
            document.getDocumentElement().normalize();
            
            // The whole file is replaced by the modified DOM; an error while writing is reported
            // inside transformXml, not here.
            transformXml(document);
            
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            return;            
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }        
    }
    
    
    
    /**
     * Update a DELIVERYFAIL in DELIVERYFAIL.XML
     * @param _br
     */
    public static void updateRecord(CL_BeanDeliveryFail _br) {
        Document doc = null;
        FileInputStream is = null;
        boolean ok1 = false;

        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource source = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(source);
            
            doc = parser.getDocument();
            
            NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
            
            for (int k = 0; k < parameterChildren.getLength(); k++) {
                if (parameterChildren.item(k).getNodeName().equals("RECORD")) {
                    Node recordNode = parameterChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    
                    // The flag is reset for each RECORD so that a matching ID in one record cannot
                    // switch on updates in the next.
                    ok1 = false;
                    
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        // level: Select the good DELIVERYFAILID
                        if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILID")) {
                            // The ID is compared as text against the decimal form of getID(): 12
                            // matches "12" but not "012" or " 12".
                            if (recordChildren.item(l).getTextContent().equals(_br.getID() + "")) {
                                ok1 = true;
                            }
                        }
                        // Children are scanned in document order and the flag is only set on
                        // reaching the ID, so a DELIVERYFAILWORD is updated only when it comes
                        // after the matching ID inside its record.
                        if (ok1) {
                            // update the word
                            if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILWORD")) {
                                // setTextContent replaces all children of the word element with
                                // one text node; the loop does not stop, so every record with a
                                // matching ID is updated.
                                recordChildren.item(l).setTextContent(_br.getWord());
                            }
                            
                        }
                        
                    }
                    
                }
            }
            
            // The file is rewritten even when no record matched.
            transformXml(doc);
            
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            return;
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }
        
    }

    
    /**
     * Select all records from DELIVERYFAIL.XML
     * @return the records read, empty if the file could not be read
     */
    public static ArrayList<CL_BeanDeliveryFail> selectAll() {
        // The list exists before parsing, so it comes back empty when the file cannot be opened,
        // or holding the records read before a failure.
        ArrayList<CL_BeanDeliveryFail> al = new ArrayList<CL_BeanDeliveryFail>();
        
        FileInputStream is = null;
        
        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource sourceTriggers = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(sourceTriggers);
            
            Document document = parser.getDocument();
            NodeList connectionsChildren = document.getDocumentElement().getChildNodes();
            
            for (int k = 0; k < connectionsChildren.getLength(); k++) {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    // One bean is made per RECORD and added even when the record lacks one of the
                    // two child elements.
                    CL_BeanDeliveryFail bc = new CL_BeanDeliveryFail();
                    
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILID")) {
                            // A non-numeric ID throws NumberFormatException; the dialog is shown
                            // and the beans already added are still returned.
                            bc.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                        }
                        if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILWORD")) {
                            bc.setWord(recordChildren.item(l).getTextContent());
                        }
                    }
                    al.add(bc);
                }
            }
            
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }
        return al;
    }
    

    /**
     * Delete a DELIVERYFAIL from DELIVERYFAIL.XML
     * @param _lIndex DELIVERYFAILID of the record to delete
     */
    public static void deleteRecordByID(int _lIndex) {
        
        FileInputStream is = null;

        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource source = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(source);
            
            Document doc = parser.getDocument();
            
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            
            for (int k = 0; k < connectionsChildren.getLength(); k++) {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();

                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        if (recordChildren.item(l).getNodeName().equals("DELIVERYFAILID")) {
                            // The ID text is matched against the decimal form of _lIndex, e.g. 42
                            // matches "42" but not "042".
                            if (recordChildren.item(l).getTextContent().equals(_lIndex + "")) {
                                // The whole RECORD element is detached from the root, taking its
                                // ID and word with it.
                                connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
                            }
                        }
                        
                        
                    }
                    
                }
            }
            // The file is rewritten even when no record had the given ID.
            transformXml(doc);

        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }        
    }   
    
    
    /**
     * Delete all records from DELIVERYFAIL.XML
     */
    public static void deleteAll() {
        
        FileInputStream is = null;
        
        
        try {
            is = new FileInputStream(new File(XMLFILE));
            
            InputSource source = new InputSource(is);
            DOMParser parser = newParser();
            parser.parse(source);
            
            Document doc = parser.getDocument();
            
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            
            // walk backwards: the node list is live and shrinks on each removal
            for (int k = connectionsChildren.getLength() - 1; k >= 0; k--) {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
                    // Only RECORD elements are removed; whitespace and any other children of the
                    // root are kept.
                    connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
                }
            }
            // The root element stays in place, so the file remains a valid document with an empty
            // record list.
            transformXml(doc);
            
        } catch (Exception e) {
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        } finally {
            if (is != null) {try  {is.close();} catch (Exception e) {};is = null;}
        }        
    }    

    
    
    /**
     * Write and transform XML.
     * @param _document
     */
    public static void transformXml(Document _document) {
        try {
            // crée une source DOM à partir du document
            Source source = new DOMSource(_document);
            
            // prépare le flux de sortie vers un fichier...
            File file = new File (XMLFILE);
            // A StreamResult on a File writes to that path and replaces its previous content with
            // the serialized document.
            Result resultat = new StreamResult(file);
            
            // configure la transformation
            TransformerFactory fabrique = TransformerFactory.newInstance();
            Transformer transformer = fabrique.newTransformer();
            // Indentation adds line breaks between elements; on the next parse they become
            // whitespace text nodes, which the readers skip through their name checks.
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The file is always written as UTF-8, whatever encoding the file was read with.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            
            // transformation
            transformer.transform(source, resultat);
        } catch (Exception e) {
            // Errors are shown but not rethrown, so callers cannot tell whether the write
            // succeeded and show no second dialog for it.
            CL_OptionPane.showMessageDialog(null, e.getMessage() + " " + "[" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        
    }

}
