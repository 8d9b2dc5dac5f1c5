/*
 * Keeps a list of words in an XML file, one RECORD per word, each holding a numeric NOTREADID and
 * a NOTREADWORD. Every method opens and parses the file again with a DOM parser, so no document is
 * held between calls. Methods that change the list edit the freshly parsed tree and then rewrite
 * the whole file through transformXml. addRecord gets its ID from nextID, which reads the file
 * from disk on its own. Errors are shown in a dialog and not thrown, so a caller gets a partial or
 * empty result or an unchanged file rather than an exception.
 */
package Application.Model;

import Bean.CL_BeanNotRead;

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

public class CL_NotRead implements CL_Constants {
	/** Déclarations **/
	private static String XMLFILE = CL_Path.getDefault() + "XML/NOTREAD.XML";

	/** Méthodes **/
	public static void makeBak() {
		// With no file there is nothing to back up, so the method returns quietly and shows no
		// dialog.
		if (!new File(XMLFILE).exists()) {
			return;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			// On vérifie que le document est lisible avant de faire la sauvegarde
			doc.getDocumentElement().getChildNodes();
			// The stream is closed and set to null before the copy, so the finally block does not
			// close it a second time.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
			// The backup is refreshed only after a successful parse, so an unreadable file never
			// replaces a good .bak.
			CL_File.copy(new File(XMLFILE), new File(XMLFILE + ".bak"));
		} catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
			// Reached on any exception in the try block, most often a failed parse of the main
			// file.
			CL_OptionPane.showMessageDialog(null, "[" + (new File(XMLFILE)).getPath() + "][.bak]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
			int c = CL_OptionPane.showConfirmDialog(null, "[" + (new File(XMLFILE)).getName() + ".bak]>>>[" + (new File(XMLFILE)).getName() + "] ?", "FastEmailer", JOptionPane.YES_NO_OPTION);
			// NO ends the whole program; any other answer copies the backup over the main file.
			if (JOptionPane.NO_OPTION == c) {
				System.exit(0);
			} else {
				CL_File.copy(new File(XMLFILE + ".bak"), new File(XMLFILE));
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Returns the largest NOTREADID found plus one, e.g. IDs 3, 7 and 5 give 8, and a root with no
	 * records gives 1. Freed IDs are reused only when the largest one is deleted: deleting 8 from
	 * 3, 7, 8 makes the next ID 8 again.
	 */
	public static int nextID() {
		int iMaxID = 0;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < connectionsChildren.getLength(); k++) {
				if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = connectionsChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					for (int l = 0; l < recordChildren.getLength(); l++) {
						if (recordChildren.item(l).getNodeName().equals("NOTREADID")) {
							// Text that is not a number throws here, so the result is one more
							// than the largest value seen before that record.
							if (iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent())) {
								iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
		// After an error this still returns a value, at least 1, which callers cannot tell apart
		// from a real one.
		return iMaxID + 1;
	}

	/**
	 * Appends one RECORD with a new ID and the given word, then saves the whole document.
	 */
	public static void addRecord(String _sWord) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			/********** On récupere le document *********/
			Document doc = prsr.getDocument();
			// On crée un nouvel élément nommé RECORD
			Node itemChild = doc.createElement("RECORD");
			{
				Node item = doc.createElement("NOTREADID");
				itemChild.appendChild(item);
				// nextID parses the file again while this method's stream is still open; the new
				// record is not on disk yet, so the ID comes from the records already saved.
				Node value = doc.createTextNode(nextID() + "");
				item.appendChild(value);
			}
			{
				Node item = doc.createElement("NOTREADWORD");
				itemChild.appendChild(item);
				Node value = doc.createTextNode(_sWord);
				item.appendChild(value);
			}
			/********** On recupere le noeud de l'arbre XML ***********/
			Node recordChild = doc.getFirstChild();
			// On ajoute l'element au noeud racine
			recordChild.appendChild(itemChild);
			// on sauvegarde le document dans XMLFILE
			doc.getDocumentElement().normalize();
			// Overwrites the same file this method is still reading from.
			transformXml(doc);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
	}

	/**
	 * Sets the word of every RECORD whose NOTREADID text equals the bean's ID written as a decimal
	 * string; "07" does not match 7.
	 */
	public static void updateRecord(CL_BeanNotRead _br) {
		boolean ok1 = false;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			// On crée la liste
			NodeList parameterChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < parameterChildren.getLength(); k++) {
				if (parameterChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = parameterChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					// Reset for each record, so a match in one record never changes the word in
					// the next.
					ok1 = false;
					for (int l = 0; l < recordChildren.getLength(); l++) {
						// SEARCH
						if (recordChildren.item(l).getNodeName().equals("NOTREADID")) {
							if (recordChildren.item(l).getTextContent().equals(_br.getID() + "")) {
								ok1 = true;
							}
						}
						// modifs
						if (ok1 && recordChildren.item(l).getNodeName().equals("NOTREADWORD")) {
							recordChildren.item(l).setTextContent(_br.getWord());
						}
					}
				}
			}
			/******************* On sauvegarde le doc *********************/
			transformXml(doc);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
	}

	/**
	 * Builds one bean per RECORD, in document order. A record missing a child leaves that bean
	 * field at its default value.
	 */
	public static ArrayList<CL_BeanNotRead> selectAll() {
		ArrayList<CL_BeanNotRead> al = new ArrayList<CL_BeanNotRead>();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < connectionsChildren.getLength(); k++) {
				if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = connectionsChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					CL_BeanNotRead bc = new CL_BeanNotRead();
					for (int l = 0; l < recordChildren.getLength(); l++) {
						if (recordChildren.item(l).getNodeName().equals("NOTREADID")) {
							// A non-numeric ID throws and ends the scan, so the returned list
							// holds only the records read before it.
							bc.setID(Integer.parseInt(recordChildren.item(l).getTextContent()));
						}
						if (recordChildren.item(l).getNodeName().equals("NOTREADWORD")) {
							bc.setWord(recordChildren.item(l).getTextContent());
						}
					}
					al.add(bc);
				}
			}
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
		return al;
	}

	/**
	 * Removes every RECORD whose NOTREADID text equals the given number written as a string, then
	 * saves the file.
	 */
	public static void deleteRecordByID(int _lIndex) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < connectionsChildren.getLength(); k++) {
				if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
					Node recordNode = connectionsChildren.item(k);
					NodeList recordChildren = recordNode.getChildNodes();
					for (int l = 0; l < recordChildren.getLength(); l++) {
						if (recordChildren.item(l).getNodeName().equals("NOTREADID")) {
							if (recordChildren.item(l).getTextContent().equals(_lIndex + "")) {
								// Removes the whole record from the root; the inner loop keeps
								// reading the detached record's children without effect.
								connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
							}
						}
					}
				}
			}
			// The file is written even when no ID matched.
			transformXml(doc);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
	}

	/**
	 * Removes every RECORD but keeps any other child of the root, such as whitespace text. Trace
	 * with text, R, text, R: at k=1 the first R is removed and k goes back, so k=1 is now text and
	 * k=2 is the second R.
	 */
	public static void deleteAll() {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(new File(XMLFILE));
			InputSource src = new InputSource(fis);
			DOMParser prsr = new DOMParser();
			prsr.parse(src);
			Document doc = prsr.getDocument();
			NodeList connectionsChildren = doc.getDocumentElement().getChildNodes();
			for (int k = 0; k < connectionsChildren.getLength(); k++) {
				if (connectionsChildren.item(k).getNodeName().equals("RECORD")) {
					connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
					// la liste est vivante : le noeud suivant prend l'indice k
					k--;
				}
			}
			transformXml(doc);
		} catch (Exception e) {
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception ex) {
				}
				fis = null;
			}
		}
	}

	/**
	 * Writes the given document over XMLFILE as indented UTF-8, replacing the whole file. The
	 * methods that change records call it while their own input stream on the file is still open.
	 */
	public static void transformXml(Document _document) {
		try {
			/********* Maintenant on sauve le document dans le fichier ******/
			// ici on converti le document en source DOM
			Source source = new DOMSource(_document);
			// le fichier XML de destination
			File file = new File(XMLFILE);
			// result contient le resultat de la transformation
			Result resultat = new StreamResult(file);
			// On crée une fabrique qui va fabriquer une classe qui execute la transformation de format
			TransformerFactory fabrique = TransformerFactory.newInstance();
			// La fabrique crée la classe Transformer
			Transformer transformer = fabrique.newTransformer();
			// indique son format de sortie
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); // saute une ligne
			// l'encodage des caractères
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			// et on effectue la transformation du document source
			transformer.transform(source, resultat);
		} catch (Exception e) {
			// Only a dialog is shown, so the caller does not know whether the save failed.
			CL_OptionPane.showMessageDialog(null, e.getMessage() + " [" + (new File(XMLFILE)).getName() + "]", "FastEmailer", JOptionPane.ERROR_MESSAGE);
		}
	}
}
