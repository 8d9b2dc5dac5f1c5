/*
 * Updates parameter values stored in the PARAMETERS3.XML file. updateRecord parses the whole file
 * into a DOM and scans each RECORD element for a PAR_NAME equal to the requested name. It sets the
 * PAR_VALUE text that comes after that name, then hands the edited document to transformXml, which
 * writes all of it back over the same file. Both methods catch any exception and report it in an
 * error dialog instead of throwing.
 */
package Application.Model;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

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
import org.xml.sax.InputSource;

public class CL_Parameters3 implements CL_Constants {
    
    /**
     * The full path is built once, when the class loads, from the default directory returned by
     * CL_Path; updateRecord and transformXml both use it.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/PARAMETERS3.XML";

    /**
     * Reads the file, edits the matching values in memory, then rewrites the whole file. If the
     * file is missing or cannot be parsed, an error dialog is shown and nothing is written.
     */
    public static void updateRecord(String _sName, String _sValue) {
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

                    // The PAR_VALUE following the matching PAR_NAME gets the new value ("TRYS" is never updated)
                    ok1 = false;
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        // The name is compared exactly and case-sensitively against the element's
                        // full text content. A PAR_NAME of "TRYS" never sets the flag, even when
                        // _sName is "TRYS".
                        if (recordChildren.item(l).getNodeName().equals("PAR_NAME") && !recordChildren.item(l).getTextContent().equals("TRYS") && recordChildren.item(l).getTextContent().equals(_sName))
                            ok1 = true;

                        // The flag stays set until the next RECORD, so every PAR_VALUE after the
                        // match in the same record is overwritten. A PAR_VALUE placed before its
                        // PAR_NAME is not touched.
                        if (ok1 && recordChildren.item(l).getNodeName().equals("PAR_VALUE")) {
                            // A null value is stored as empty element text rather than left
                            // unchanged.
                            if (_sValue == null)
                                recordChildren.item(l).setTextContent("");
                            else
                                recordChildren.item(l).setTextContent(_sValue);
                        }
                    }
                }
            }

            // The document is written back even when no record matched; in that case the file is
            // rewritten with the same content.
            transformXml(doc);
        }
        catch (Exception e) {
            CL_OptionPane.showMessageDialog((JFrame) null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        finally {
            // Errors raised while closing are ignored, so they cannot replace an earlier error or
            // reach the caller.
            if (fis != null) { try { fis.close(); } catch(Exception e) { } fis = null; }
        }
    }

    /**
     * Serialises the whole DOM over XMLFILE with indentation and UTF-8 encoding, replacing the
     * file's previous content. A failure is reported in a dialog, and the caller is not told.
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
