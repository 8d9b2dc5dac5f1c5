/*
 * Keeps attachment records for emails in one XML file and offers static operations to back up,
 * read, add and delete them. Each operation parses the whole file again with a DOM parser and
 * walks the RECORD children of the root element. Changes are made to the tree in memory and then
 * handed to transformXml, which rewrites the entire file. A RECORD holds PJ_INDEX (the id that
 * nextID and deleteRecordByID use), PJ_MAI_INDEX (matched against the email id arguments),
 * PJ_FICHIER, PJ_HTML and PJ_HTML_SEND, in the order addRecord writes them. No state is kept
 * between calls except the file path, and failures are shown in a dialog instead of being thrown
 * to callers.
 */
package Application.Model;

import Bean.CL_BeanAttachedFile;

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
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CL_AttachedFiles implements CL_Constants
{
	/**
	 * Computed once when the class loads by joining the default path and the relative name
	 * directly, with no separator added, so CL_Path.getDefault() must already end with one. Every
	 * method reads and writes this single file.
	 */
	private static String XMLFILE					=	new StringBuilder().append(CL_Path.getDefault())
																										 .append("XML/ATTACHEDFILES.XML").toString();
	
	/**
	 * Makes a copy named with a ".bak" suffix only after the current file parses as XML, so a file
	 * that no longer parses never overwrites the last good backup. A missing file is not an error
	 * here: the method returns with nothing copied.
	 */
	public static void makeBak(){
		if ( (new File(XMLFILE)).exists()==false ){
			return;
		}
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource is	=	new	InputSource(fis);
			DOMParser	prsr			=	new DOMParser();
			prsr.	parse(is);
			Document	doc			= prsr.getDocument();
			Element	elrr		= doc.getDocumentElement();
			
			NodeList		nlrr		=	elrr.getChildNodes();
			// The stream is closed before the copy so that the file is no longer held open while
			// it is copied; the finally block then finds fis null and does nothing.
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
			// Reached only when parsing succeeded, so the backup always holds a file that parsed
			// at the time it was copied.
			CL_File.copy(new File(XMLFILE),new File(new StringBuilder().append(XMLFILE).append(".bak").toString()));
		}catch(Exception e){
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
			// Any failure lands here, including a parse error or a failed copy, and the user is
			// told about the file and its ".bak" partner.
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append("[").append(new File(XMLFILE).getPath()).append("][").append(".bak").append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
			// The user chooses between quitting the application (No) and restoring the backup over
			// the current file (Yes). Closing the dialog in any other way also leads to the
			// restore branch, because only NO_OPTION exits.
			if (JOptionPane.NO_OPTION==CL_OptionPane.showConfirmDialog((JFrame)null, new StringBuilder().append("[").append(new File(XMLFILE).getName()).append(".bak").append("]>>>[").append(new File(XMLFILE).getName()).append("] ?").toString(),"FastEmailer",JOptionPane.YES_NO_OPTION)){
				System.exit(0);
			}else{
				// Copies the ".bak" file over the main file, in the reverse direction of the
				// normal backup.
				CL_File.copy(new File(new StringBuilder().append(XMLFILE).append(".bak").toString()),new File(XMLFILE));
			}
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Returns one more than the largest PJ_INDEX found in any RECORD. For example, ids 3, 7 and 5
	 * give 8, and a file with no records gives 1. If parsing fails midway, the maximum seen so far
	 * is still used, so the result is never below 1.
	 */
	public static int nextID(){
		int	iMaxID	= 0;
		FileInputStream	fis		=	null;
		try{
			fis						=	new FileInputStream(new File(XMLFILE));
			InputSource	is		=	new	InputSource(fis);
			DOMParser		prsr	=	new DOMParser();
			prsr.					parse(is);
			Document		doc		= prsr.getDocument();
			Element			elrr	= doc.getDocumentElement();
			NodeList		nlco	=	elrr.getChildNodes();
			for(int k=0;k<nlco.getLength();k++){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node				itco	=	nlco.item(k);
					NodeList		nlpm	=	itco.getChildNodes();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_INDEX")){
							// The text is compared as a number, so "10" beats "9". Text that is
							// not an integer raises an exception that ends the scan.
							if (iMaxID<Integer.parseInt(nlpm.item(l).getTextContent())){
								iMaxID	=	Integer.parseInt(nlpm.item(l).getTextContent());
							}
						}
					}
				}
			}
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
		return iMaxID+1;
	}

	/**
	 * Appends a new RECORD built from the bean and saves the file. The bean's id is written as
	 * given and is not checked against existing ids, so the caller must supply a unique one, for
	 * example from nextID.
	 */
	public static void importRecord(CL_BeanAttachedFile _baf){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource	is	=	new	InputSource(fis);
			DOMParser prsr			=	new DOMParser();
			prsr.	parse(is);
			Document	doc			= prsr.getDocument();
			// The child elements are created in the fixed order PJ_INDEX, PJ_MAI_INDEX,
			// PJ_FICHIER, PJ_HTML, PJ_HTML_SEND. deleteAllNoHTMLByEmailID depends on PJ_MAI_INDEX
			// coming before PJ_HTML.
			Node itco					=	doc.createElement("RECORD");
			Node itpm					=	doc.createElement("PJ_INDEX");
			itco.appendChild(itpm);
			Node text					=	doc.createTextNode(new StringBuilder().append(_baf.getID()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_MAI_INDEX");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(new StringBuilder().append(_baf.getMailIndex()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_FICHIER");
			itco.appendChild(itpm);
			// Backslashes are stored as forward slashes, so "C:\docs\a.pdf" is saved as
			// "C:/docs/a.pdf", and the select methods hand back the converted form.
			text							=	doc.createTextNode(_baf.getAttachedFile().replace("\\", "/"));
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_HTML");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(new StringBuilder().append(_baf.getIsHTML()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_HTML_SEND");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(_baf.getHTMLSend());
			itpm.appendChild(text);
			// The record is attached to the document's first child, which is the root element only
			// while nothing such as a comment or doctype comes before it.
			Node itpr					=	 doc.getFirstChild();
			itpr.appendChild(itco);
			doc.getDocumentElement().normalize();
			// Writing the file here is what makes the new record visible to the next call, because
			// every method reparses the file.
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Builds and appends the same RECORD that importRecord writes, element for element, and saves
	 * the file in the same way.
	 */
	public static void addRecord(CL_BeanAttachedFile _baf){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource	is	=	new	InputSource(fis);
			DOMParser prsr			=	new DOMParser();
			prsr.	parse(is);
			Document	doc			= prsr.getDocument();
			Node itco					=	doc.createElement("RECORD");
			Node itpm					=	doc.createElement("PJ_INDEX");
			itco.appendChild(itpm);
			Node text					=	doc.createTextNode(new StringBuilder().append(_baf.getID()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_MAI_INDEX");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(new StringBuilder().append(_baf.getMailIndex()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_FICHIER");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(_baf.getAttachedFile().replace("\\", "/"));
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_HTML");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(new StringBuilder().append(_baf.getIsHTML()).toString());
			itpm.appendChild(text);
			itpm							=	doc.createElement("PJ_HTML_SEND");
			itco.appendChild(itpm);
			text							=	doc.createTextNode(_baf.getHTMLSend());
			itpm.appendChild(text);
			Node itpr					=	 doc.getFirstChild();
			itpr.appendChild(itco);
			doc.getDocumentElement().normalize();
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog(
					(JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Returns every record whose PJ_MAI_INDEX, read as an integer, equals the argument. If an
	 * error occurs, the dialog is shown and the records collected before the failure are returned,
	 * so a damaged file can yield a partial or empty list.
	 */
	public static ArrayList<CL_BeanAttachedFile> selectAllByEmailID(int _iEmailID){
		ArrayList<CL_BeanAttachedFile>	al																=	new ArrayList<CL_BeanAttachedFile>();
		FileInputStream fis		=	null;
		try{
			fis									=	new FileInputStream(new File(XMLFILE));
			InputSource	is			=	new	InputSource(fis);
			DOMParser prsr					=	new DOMParser();
			prsr.			parse(is);
			Document		doc					= prsr.getDocument();
			Element		elrr				= doc.getDocumentElement();
			NodeList		nlco				=	elrr.getChildNodes();
			for(int k=0;k<nlco.getLength();k++){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node										itco	=	nlco.item(k);
					NodeList								nlpm	=	itco.getChildNodes();
					// A fresh bean is filled for each RECORD before the match is known; beans that
					// do not match are simply dropped.
					CL_BeanAttachedFile	baf		=	new CL_BeanAttachedFile();
					boolean	ok																=	false;
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_INDEX")){
							baf.setID(Integer.parseInt(nlpm.item(l).getTextContent()));
						}
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							baf.setMailIndex(Integer.parseInt(nlpm.item(l).getTextContent()));
							// Unlike the other filters, this compares parsed numbers, so stored
							// text "07" matches an argument of 7 here but not in the methods that
							// compare text.
							ok																=	baf.getMailIndex() == _iEmailID;
						}
						if (nlpm.item(l).getNodeName().equals("PJ_FICHIER")){
							baf.setAttachedFile(nlpm.item(l).getTextContent());
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML")){
							baf.setIsHTML(Boolean.parseBoolean(nlpm.item(l).getTextContent()));
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML_SEND")){
							baf.setHTMLSend(nlpm.item(l).getTextContent());
						}
					}
					if (ok==true){
						al.add(baf);
					}
				}
			}
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
		return al;
	}

	/**
	 * Returns the records of the given email whose PJ_HTML parses as false. Both conditions must
	 * hold, and a record with no PJ_HTML element is left out.
	 */
	public static ArrayList<CL_BeanAttachedFile> selectAllNoHTMLByEmailID(int _iEmailID){
		ArrayList<CL_BeanAttachedFile>	al																=	new ArrayList<CL_BeanAttachedFile>();
		FileInputStream fis		=	null;
		try{
			fis									=	new FileInputStream(new File(XMLFILE));
			InputSource	is			=	new	InputSource(fis);
			DOMParser prsr					=	new DOMParser();
			prsr.	parse(is);
			Document		doc					= prsr.getDocument();
			Element		elrr				= doc.getDocumentElement();
			NodeList		nlco				=	elrr.getChildNodes();
			for(int k=0;k<nlco.getLength();k++){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node										itco	=	nlco.item(k);
					NodeList								nlpm	=	itco.getChildNodes();
					boolean									ok1		=	false;
					boolean									ok2		=	false;
					CL_BeanAttachedFile	baf		=	new CL_BeanAttachedFile();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_INDEX")){
							baf.setID(Integer.parseInt(nlpm.item(l).getTextContent()));
						}
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							baf.setMailIndex(Integer.parseInt(nlpm.item(l).getTextContent()));
							// The stored text must equal the decimal form of the argument exactly,
							// so "7" matches 7 but "07" does not. Even so, the value is first
							// parsed as an integer above, so non-numeric text still raises an
							// exception.
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iEmailID).toString())){
								ok1													=	true;
							}
						}
						if (nlpm.item(l).getNodeName().equals("PJ_FICHIER")){
							baf.setAttachedFile(nlpm.item(l).getTextContent());
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML")){
							baf.setIsHTML(Boolean.parseBoolean(nlpm.item(l).getTextContent()));
							// Boolean.parseBoolean treats anything other than a case-insensitive
							// "true" as false, so text such as "yes" or an empty element counts as
							// not HTML here.
							ok2														=	baf.getIsHTML()==false;
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML_SEND")){
							baf.setHTMLSend(nlpm.item(l).getTextContent());
						}
					}
					if (ok1&&ok2){
						al.add(baf);
					}
				}
			}
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
		return al;
	}

	/**
	 * Mirrors selectAllNoHTMLByEmailID but keeps the records whose PJ_HTML parses as true, using
	 * the same exact-text match on PJ_MAI_INDEX.
	 */
	public static ArrayList<CL_BeanAttachedFile> selectAllHTMLByEmailID(int _iEmailID){
		ArrayList<CL_BeanAttachedFile>	al																=	new ArrayList<CL_BeanAttachedFile>();
		FileInputStream fis		=	null;
		try{
			fis									=	new FileInputStream(new File(XMLFILE));
			InputSource	is			=	new	InputSource(fis);
			DOMParser prsr					=	new DOMParser();
			prsr.					parse(is);
			Document		doc					= prsr.getDocument();
			Element		elrr				= doc.getDocumentElement();
			NodeList		nlco				=	elrr.getChildNodes();
			for(int k=0;k<nlco.getLength();k++){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node										itco	=	nlco.item(k);
					NodeList								nlpm	=	itco.getChildNodes();
					boolean									ok1		=	false;
					boolean									ok2		=	false;
					CL_BeanAttachedFile  baf		=	new CL_BeanAttachedFile();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_INDEX")){
							baf.setID(Integer.parseInt(nlpm.item(l).getTextContent()));
						}
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							baf.setMailIndex(Integer.parseInt(nlpm.item(l).getTextContent()));
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iEmailID).toString())){
								ok1													=	true;
							}
						}
						if (nlpm.item(l).getNodeName().equals("PJ_FICHIER")){
							baf.setAttachedFile(nlpm.item(l).getTextContent());
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML")){
							baf.setIsHTML(Boolean.parseBoolean(nlpm.item(l).getTextContent()));
							// Only a case-insensitive "true" sets this, so a record needs that
							// exact word to be returned.
							ok2														=	baf.getIsHTML()==true;
						}
						if (nlpm.item(l).getNodeName().equals("PJ_HTML_SEND")){
							baf.setHTMLSend(nlpm.item(l).getTextContent());
						}
					}
					if (ok1&&ok2){
						al.add(baf);
					}
				}
			}
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
		return al;
	}

	/**
	 * Removes every record whose PJ_MAI_INDEX text equals the argument and then saves the file. If
	 * nothing matches, the file is still rewritten.
	 */
	public static void deleteAllByEmailID(int _iEmailID){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource is	=	new	InputSource(fis);
			DOMParser prsr			=	new DOMParser();
			prsr.		parse(is);
			Document		doc			= prsr.getDocument();
			Element			elrr		= doc.getDocumentElement();
			NodeList		nlco		=	elrr.getChildNodes();
			// getChildNodes returns a live list, so removing item k shifts later items down.
			// Walking from the end keeps the indices of nodes not yet visited valid.
			for(int k=nlco.getLength()-1;k>=0;k--){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node				itco	=	nlco.item(k);
					NodeList		nlpm	=	itco.getChildNodes();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iEmailID).toString())){
								nlco.item(k).getParentNode().removeChild(nlco.item(k));
							}
						}
					}
				}
			}
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}	

	/**
	 * Removes the records of the given email whose PJ_HTML text is exactly "false", and keeps
	 * their HTML records.
	 */
	public static void deleteAllNoHTMLByEmailID(int _iEmailID){
		FileInputStream	fis		=	null;
		try{
			InputSource is	=	null;
			fis							=	new FileInputStream(new File(XMLFILE));
			is									=	new	InputSource(fis);
			DOMParser	prsr		=	new DOMParser();
			prsr.					parse(is);
			Document		doc			= prsr.getDocument();
			Element			elrr		= doc.getDocumentElement();
			NodeList		nlco		=	elrr.getChildNodes();
			boolean	ok					=	false;
			for(int k=nlco.getLength()-1;k>=0;k--){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node				itco	=	nlco.item(k);
					NodeList		nlpm	=	itco.getChildNodes();
					// The flag is reset for each record so that a match in one record does not
					// carry over to the next.
					ok								=	false;
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iEmailID).toString())){
								ok				=	true;
							}
						}
						// PJ_HTML is checked only after PJ_MAI_INDEX has matched within the same
						// pass, so a record that lists PJ_HTML before PJ_MAI_INDEX is never
						// removed.
						if (ok){
							if (nlpm.item(l).getNodeName().equals("PJ_HTML")){
								// This is an exact, case-sensitive text match, stricter than the
								// Boolean.parseBoolean used by the select methods; "False" keeps
								// the record.
								if (nlpm.item(l).getTextContent().equals("false")){
									nlco.item(k).getParentNode().removeChild(nlco.item(k));
								}
							}
						}
					}
				}
			}
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Removes the RECORD whose PJ_INDEX text equals the decimal form of the id, then saves the
	 * file.
	 */
	public static void deleteRecordByID(int _iID){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource is	=	new	InputSource(fis);
			DOMParser	prsr		=	new DOMParser();
			prsr.					parse(is);
			Document	doc			= prsr.getDocument();
			Element	elrr			= doc.getDocumentElement();
			NodeList	nlco		=	elrr.getChildNodes();
			for(int k=0;k<nlco.getLength();k++){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node				itco	=	nlco.item(k);
					NodeList		nlpm	=	itco.getChildNodes();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_INDEX")){
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iID).toString())){
								nlco.item(k).getParentNode().removeChild(nlco.item(k));
							}
						}
					}
				}
			}
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Same effect as deleteAllByEmailID: every record whose PJ_MAI_INDEX text matches is removed,
	 * walking backwards over the live child list, and the file is rewritten.
	 */
	public static void deleteRecordsByEmailID(int _iEmailID){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource is	=	new	InputSource(fis);
			DOMParser prsr			=	new DOMParser();
			prsr.			parse(is);
			Document		doc			= prsr.getDocument();
			Element			elrr		= doc.getDocumentElement();
			NodeList		nlco		=	elrr.getChildNodes();
			for(int k=nlco.getLength()-1;k>=0;k--){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					Node				itco	=	nlco.item(k);
					NodeList		nlpm	=	itco.getChildNodes();
					for(int l=0;l<nlpm.getLength();l++){
						if (nlpm.item(l).getNodeName().equals("PJ_MAI_INDEX")){
							if (nlpm.item(l).getTextContent().equals(new StringBuilder().append(_iEmailID).toString())){
								nlco.item(k).getParentNode().removeChild(nlco.item(k));
							}
						}
					}
				}
			}
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Clears every RECORD but keeps the root element and any other children, so the file still
	 * parses and the next addRecord has a root to attach to.
	 */
	public static void deleteAll(){
		FileInputStream	fis		=	null;
		try{
			fis							=	new FileInputStream(new File(XMLFILE));
			InputSource	is		=	new	InputSource(fis);
			DOMParser	prsr		=	new DOMParser();
			prsr.					parse(is);
			Document		doc			= prsr.getDocument();
			Element			elrr		= doc.getDocumentElement();
			NodeList		nlco		=	elrr.getChildNodes();
  		// The walk runs backwards for the same reason as in the other deletes: each removal
  		// shrinks the live list.
  		for(int k=nlco.getLength()-1;k>=0;k--){
				if (nlco.item(k).getNodeName().equals("RECORD")){
					nlco.item(k).getParentNode().removeChild(nlco.item(k));
				}
			}
			transformXml(doc);
		}catch(Exception e){
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}finally{
			if (fis!=null) {
				try { fis.close();} catch (Exception e2) {/**/}
				fis	= null;
			}
		}
	}

	/**
	 * Serialises the whole document over XMLFILE, replacing its earlier content. Every method that
	 * changes records ends with this call.
	 */
	public static void transformXml(Document _document){
		try{
			Source						source		=	new DOMSource(_document);
			File							file			=	new File(XMLFILE);
			Result						resultat	=	new StreamResult(file);
			TransformerFactory	fabrique	=	TransformerFactory.newInstance();
			Transformer				transformer				=	fabrique.newTransformer();
			// The output is indented and written in UTF-8, whatever encoding the file was read in.
			transformer.setOutputProperty(OutputKeys.INDENT,							"yes");
			transformer.setOutputProperty(OutputKeys.ENCODING,						"UTF-8");
			transformer.transform(source, resultat);
		}catch(Exception e){
			// Failures are shown here and not passed on, so a caller's own catch block never sees
			// a failed write, and the caller continues as if the save had succeeded.
			CL_OptionPane.showMessageDialog((JFrame)null, new StringBuilder().append(e.getMessage()).append(" [").append(new File(XMLFILE).getName()).append("]").toString(),"FastEmailer",JOptionPane.ERROR_MESSAGE);
		}
	}
}
