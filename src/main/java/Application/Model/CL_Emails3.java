/*
 * Adds email records to a separate XML file, MAILS3.XML, using the same RECORD layout of
 * MAI_INDEX, MAI_OBJET, MAI_TEXTE and MAI_HTML as the main store. addRecord parses the file,
 * appends the new record under the document's first child and passes the document to transformXml,
 * which rewrites the whole file as indented UTF-8. Failures are shown in a dialog instead of being
 * thrown.
 */
package Application.Model;

import Bean.CL_BeanEmail;

import Constants.CL_Constants;

import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;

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
import org.xml.sax.InputSource;

/**
 * Class d'accès à la base XML
 */
public class CL_Emails3 implements CL_Constants
{

    /**
     * The path is resolved once when the class loads, from the same folder prefix that is joined
     * directly to the file name.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/MAILS3.XML";

    /**
     * The bean's ID is written as it is. No uniqueness check or ID generation exists for this
     * file.
     */
    public static void addRecord(CL_BeanEmail _bm)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            Node itemChild = doc.createElement("RECORD");

            Node item = doc.createElement("MAI_INDEX");
            itemChild.appendChild(item);
            Node value = doc.createTextNode(_bm.getID() + "");
            item.appendChild(value);

            item = doc.createElement("MAI_OBJET");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bm.getObjet());
            item.appendChild(value);

            item = doc.createElement("MAI_TEXTE");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bm.getTexte());
            item.appendChild(value);

            item = doc.createElement("MAI_HTML");
            itemChild.appendChild(item);
            value = doc.createTextNode(_bm.getIsHTML() + "");
            item.appendChild(value);
            // The document's first node must be the root element, or the record lands under
            // whatever node comes first.
            Node recordChild = doc.getFirstChild();
            recordChild.appendChild(itemChild);
            doc.getDocumentElement().normalize();
            CL_Emails3.transformXml(doc);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            return;
        } finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (Exception exp)
                {
                }
                fis = null;
            }
        }
    }

    /**
     * Overwrites MAILS3.XML with the serialized document. The caller is never told whether the
     * write failed.
     */
    public static void transformXml(Document _document)
    {
        try
        {
            // Source = document  XML
            Source source = new DOMSource(_document);

            // Allimenter par un document XML (flux relatif au fichier)
            File file = new File(XMLFILE);
            Result resultat = new StreamResult(file);

            // Configurer 
            TransformerFactory fabrique = TransformerFactory.newInstance();
            Transformer transformer = fabrique.newTransformer();
            // Indenter
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // Transformer
            transformer.transform(source, resultat);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }
}
