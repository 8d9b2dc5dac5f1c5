/*
 * Loads the entries of CONFIGURATIONS.XML as a list of CL_BeanPirate objects. selectAll parses the
 * file into a DOM and builds one bean per RECORD child of the root element. Each bean gets its
 * user from the CFG_USER element after CL_Crypto.decr2 has processed it. Errors are shown in a
 * dialog, and the beans built up to that point are returned.
 */
package Application.Model;

import Bean.CL_BeanPirate;

import Constants.CL_Constants;

import Util.CL_Crypto;
import Util.CL_OptionPane;
import Util.CL_Path;

import com.sun.org.apache.xerces.internal.parsers.DOMParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_Pirates implements CL_Constants {
    
    /**
     * Built once, when the class loads, from the default directory that CL_Path reports.
     */
    private static String           XMLFILE = CL_Path.getDefault() + "XML/CONFIGURATIONS.XML";


    /**
     * Returns an empty list if the file cannot be opened or parsed. The list is never null.
     */
    public static ArrayList<CL_BeanPirate> selectAll() {
        ArrayList<CL_BeanPirate>    al = new ArrayList<CL_BeanPirate>();
        FileInputStream             fis = null;
        
        InputSource                 src;
        DOMParser                   prsr;
        Document                    doc;
        NodeList                    messagesChildren;
        Node                        recordNode;
        NodeList                    recordChildren;
        CL_BeanPirate                    bm;

        try {
            fis = new FileInputStream(new File(XMLFILE));
            src = new InputSource(fis);
            prsr = new DOMParser();
            prsr.parse(src);

            doc = prsr.getDocument();

            messagesChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < messagesChildren.getLength(); k++) {

                if (messagesChildren.item(k).getNodeName().equals("RECORD")) {

                    recordNode = messagesChildren.item(k);
                    recordChildren = recordNode.getChildNodes();

                    bm = new CL_BeanPirate();
                    // Only CFG_USER is read; every other child element of the record is ignored.
                    // If a record has several CFG_USER elements, the last one wins.
                    for (int l=0; l<recordChildren.getLength(); l++)
                    {

                        // The stored user is encrypted
                        if (recordChildren.item(l).getNodeName().equals("CFG_USER"))
                            bm.setUser(CL_Crypto.decr2(recordChildren.item(l).getTextContent(), 24));
                    }

                    // A record with no CFG_USER still adds a bean, with its user left unset.
                    al.add(bm);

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
}
