/*
 * Keeps email records as RECORD elements in one XML file, each holding MAI_INDEX, MAI_OBJET,
 * MAI_TEXTE and MAI_HTML children, and offers static operations to add, read, update and delete
 * them. Each operation other than transformXml parses the file afresh into a DOM and walks the
 * root element's children. Operations that change data pass the edited document to transformXml,
 * which rewrites the whole file. Errors are shown in a dialog instead of being thrown, so callers
 * get a fallback or partial result. makeBak checks that the file parses before copying it to a
 * .bak sibling, and can restore the file from that copy.
 */
package Application.Model;

import Bean.CL_BeanEmail;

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

/**
 * Class d'accès à la base XML
 */
public class CL_Emails implements CL_Constants
{

    /**
     * Built once when the class loads and shared by every method. The folder prefix is joined
     * directly to "XML/MAILS.XML", so it has to end with a separator for the file to sit inside
     * that folder.
     */
    private static String XMLFILE = CL_Path.getDefault() + "XML/MAILS.XML";

    /**
     * Parses the file first and copies it to the backup only if the parse succeeds. If the parse
     * fails, the user can restore the file from the existing backup or quit.
     */
    public static void makeBak()
    {
        FileInputStream fis = null;
        // A missing file is not an error here: there is nothing to back up, so no dialog is shown.
        if (!new File(XMLFILE).exists())
        {
            return;
        }
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            // The parse is done only to prove the file is well-formed XML. The parsed document
            // itself is not used afterwards.
            prsr.parse(src);
            Document doc = prsr.getDocument();

            NodeList recordList = doc.getDocumentElement().getChildNodes();
            // The stream is closed before the copy so the source file is no longer held open while
            // it is read again.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (Exception ex)
                {
                }
                fis = null;
            }
            // Reached only after a successful parse, so the backup is always taken from content
            // that parsed.
            CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
        } catch (Exception ex)
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (Exception ex1)
                {
                }
                fis = null;
            }
            // Reports the failure and names both the data file and its .bak counterpart.
            CL_OptionPane.showMessageDialog(null, "[" + new File(XMLFILE).getPath() + "][.bak]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            // Answering No ends the whole JVM at once. Any other answer falls through to the
            // restore below.
            if (JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(null, "[" + new File(XMLFILE).getName() + ".bak]>>>[" + new File(XMLFILE).getName() + "] ?", "FastEmailer", JOptionPane.YES_NO_OPTION))
            {
                System.exit(0);
            } else
            {
                // Overwrites the unreadable data file with the last good backup.
                CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
            }
        } finally
        {
            // The stream is set to null after each earlier close, so in those cases this close
            // does nothing.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Returns one more than the largest MAI_INDEX found, e.g. stored indices 3, 7 and 5 give 8.
     * With no records it returns 1. If parsing or a number conversion fails, it still returns the
     * largest value seen so far plus one.
     */
    public static int nextID()
    {
        int iMaxID = 0;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++)
            {
                // Only RECORD elements count; whitespace text nodes between records are skipped by
                // this name check.
                if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("MAI_INDEX"))
                        {
                            // A non-numeric index throws NumberFormatException. The catch below
                            // handles it and ends the scan early.
                            if (iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent()))
                            {
                                iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
                            }
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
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
        // The increment comes after the finally block, so it applies even when reading failed.
        iMaxID++;
        return iMaxID;
    }

    /**
     * Tells whether some record other than the one with ID _iID already uses the subject _sObjet.
     * For example, if record 5 has subject "Promo", ("Promo", 5) gives false and ("Promo", 6)
     * gives true. Errors are reported and give false.
     */
    public static boolean existsObjet(String _sObjet, int _iID)
    {

        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList messagesChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < messagesChildren.getLength(); k++)
            {
                if (messagesChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = messagesChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    // Reset for each record. It marks that the record being walked is the one
                    // being excluded.
                    boolean ok = false;
                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        // The exclusion works only if MAI_INDEX comes before MAI_OBJET inside a
                        // record, which is the order addRecord writes them in.
                        if (recordChildren.item(l).getNodeName().equals("MAI_INDEX"))
                        {
                            if (recordChildren.item(l).getTextContent().equals(_iID + ""))
                            {
                                ok = true;
                            }
                        }
                        if (ok == false)
                        {
                            if (recordChildren.item(l).getNodeName().equals("MAI_OBJET"))
                            {
                                if (ok == false)
                                {
                                    if (recordChildren.item(l).getTextContent().equals(_sObjet))
                                    {
                                        // Closed here because this method has no finally block,
                                        // and the close after the catch is skipped by the early
                                        // return.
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
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
        // Runs after a normal scan or after a caught error, closing the stream in either case.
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
        return false;
    }

    /**
     * Appends a new RECORD built from the bean and saves the file. The ID is written as the bean
     * holds it; nothing here checks that it is unique, and nextID supplies the next free value.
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
            // The flag is stored as the text "true" or "false", which selectAll reads back with
            // Boolean.parseBoolean.
            value = doc.createTextNode(_bm.getIsHTML() + "");
            item.appendChild(value);
            // The document's first child is used as the parent, so the root element must be the
            // first node in the file. A leading comment or doctype would receive the record
            // instead.
            Node recordChild = doc.getFirstChild();
            recordChild.appendChild(itemChild);
            // Merges adjacent text nodes before the document is written out.
            doc.getDocumentElement().normalize();
            CL_Emails.transformXml(doc);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
            // The finally block still runs before this return and closes the stream.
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
     * Rewrites the subject and body of the record whose MAI_INDEX equals the bean's ID. MAI_HTML
     * keeps its stored value. The file is rewritten even when no record matches.
     */
    public static void updateRecord(CL_BeanEmail _bm)
    {
        boolean ok = false;
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < parameterChildren.getLength(); k++)
            {
                if (parameterChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = parameterChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    // Cleared for each record, so only children of the matching record are
                    // changed.
                    ok = false;
                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("MAI_INDEX"))
                        {
                            if (recordChildren.item(l).getTextContent().equals(_bm.getID() + ""))
                            {
                                ok = true;
                            }
                        }
                        // Like existsObjet, this depends on MAI_INDEX preceding the fields in the
                        // record, as addRecord writes them.
                        if (ok == true)
                        {
                            if (recordChildren.item(l).getNodeName().equals("MAI_OBJET"))
                            {
                                recordChildren.item(l).setTextContent(_bm.getObjet());
                            }
                        }
                        if (ok == true)
                        {
                            if (recordChildren.item(l).getNodeName().equals("MAI_TEXTE"))
                            {
                                recordChildren.item(l).setTextContent(_bm.getTexte());
                            }
                        }
                    }
                }
            }
            CL_Emails.transformXml(doc);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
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
     * Builds one bean per RECORD, in file order. A child that is absent leaves the bean's default
     * value in place. On error the dialog is shown and the beans read so far are returned.
     */
    public static ArrayList<CL_BeanEmail> selectAll()
    {
        ArrayList<CL_BeanEmail> al = new ArrayList<>();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++)
            {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    CL_BeanEmail bc = new CL_BeanEmail();
                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("MAI_INDEX"))
                        {
                            // A non-numeric index throws here and ends the scan, so later records
                            // are left out of the result.
                            bc.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
                        }
                        if (recordChildren.item(l).getNodeName().equals("MAI_OBJET"))
                        {
                            bc.setObjet(recordChildren.item(l).getTextContent());
                        }
                        if (recordChildren.item(l).getNodeName().equals("MAI_TEXTE"))
                        {
                            bc.setTexte(recordChildren.item(l).getTextContent());
                        }
                        if (recordChildren.item(l).getNodeName().equals("MAI_HTML"))
                        {
                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case; every other text becomes false.
                            bc.setIsHTML(Boolean.parseBoolean(recordChildren.item(l).getTextContent()));
                        }
                    }
                    // Added after all children have been read, so each bean has every field the
                    // record provided.
                    al.add(bc);
                }
            }
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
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
        return al;
    }

    /**
     * Detaches each RECORD whose MAI_INDEX text equals the given ID, then saves the file. If no
     * record matches, the file is rewritten unchanged.
     */
    public static void deleteRecordByID(int _iID)
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            for (int k = 0; k < connectionsChildren.getLength(); k++)
            {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    Node recordNode = connectionsChildren.item(k);
                    NodeList recordChildren = recordNode.getChildNodes();
                    for (int l = 0; l < recordChildren.getLength(); l++)
                    {
                        if (recordChildren.item(l).getNodeName().equals("MAI_INDEX"))
                        {
                            if (recordChildren.item(l).getTextContent().equals(_iID + ""))
                            {
                                // Removes the whole RECORD element from the root, not just its
                                // index child.
                                connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
                            }
                        }
                    }
                }
            }
            // Saved only when the whole walk completed, because an exception skips straight to the
            // dialog.
            CL_Emails.transformXml(doc);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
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
     * Empties the store but keeps the root element, so later calls to addRecord still find a
     * parent to append to.
     */
    public static void deleteAll()
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(new File(XMLFILE));
            InputSource src = new InputSource(fis);
            DOMParser prsr = new DOMParser();
            prsr.parse(src);
            Document doc = prsr.getDocument();
            NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
            // Walks backwards: the child list is live and shrinks on each removal.
            for (int k = connectionsChildren.getLength() - 1; k >= 0; k--)
            {
                if (connectionsChildren.item(k).getNodeName().equals("RECORD"))
                {
                    connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
                }
            }
            // Writes the emptied root back, leaving a file with no records that can still be
            // parsed.
            CL_Emails.transformXml(doc);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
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
     * Serializes the whole document to XMLFILE, replacing its previous contents. Errors are shown
     * in a dialog and are not passed on, so callers cannot tell whether the write succeeded.
     */
    public static void transformXml(Document _document)
    {
        try
        {
            // Source = document  XML
            Source source = new DOMSource(_document);

            // Allimenter par un document XML (flux relatif au fichier)
            File file = new File(XMLFILE);
            // Writing to the File directly replaces whatever the file held before.
            Result resultat = new StreamResult(file);

            // Configurer 
            TransformerFactory fabrique = TransformerFactory.newInstance();
            Transformer transformer = fabrique.newTransformer();
            // Indenter
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The written bytes and the XML declaration both use UTF-8, so subjects and bodies
            // with non-ASCII characters read back unchanged.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

            // Transformer
            transformer.transform(source, resultat);
        } catch (Exception ex)
        {
            CL_OptionPane.showMessageDialog(null, ex.getMessage() + " [" + new File(XMLFILE).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
        }
    }
}
