/*
 * Stores notification words as RECORD elements, each holding a NOTIFICATIONID and a
 * NOTIFICATIONWORD, under the root element of an XML file, and offers table-like insert, update,
 * select and delete calls on them. Every method reopens and parses the file from disk and walks
 * the root's direct children; nothing is cached between calls beyond the path. The writing methods
 * edit the DOM in memory and hand it to transformXml, which overwrites the whole file. Errors are
 * not thrown to callers: each method shows a dialog with the exception message and file name, then
 * returns what it has. makeBak keeps a .bak copy taken from the last successful parse and can copy
 * it back when the file no longer parses.
 */
package Application.Model;

import Bean.CL_BeanDeliveryReceipt;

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

public class CL_Notification implements CL_Constants {

 /**
  * Resolved once, when the class is initialized, from CL_Path.getDefault(); the backup lives
  * beside it with .bak appended to the full name, giving NOTIFICATION.XML.bak.
  */
 private static String XMLFILE = (CL_Path.getDefault())+"XML/NOTIFICATION.XML";

 //############################################################
 //############ UTIL ##########################################

  /** CHECK THE .XML FILE AND MAKE A COPY .xml.bak ; RESTORE FROM .bak IF UNREADABLE **/
  public static void makeBak() {
   // A missing file is neither an error nor backed up: nothing is copied and no dialog appears.
   if ( !(new File(XMLFILE)).exists() )
    return;
   FileInputStream fis     = null;
   try
   {
    fis             = new FileInputStream(new File(XMLFILE));
    InputSource src = new InputSource(fis);
    DOMParser prsr  = new DOMParser();
    // Parsing is the readability check: a malformed file throws here and sends control to the
    // restore branch, so the .bak is only refreshed from a file that parsed.
    prsr.parse(src);
    Document doc = prsr.getDocument();
    doc.getDocumentElement().getChildNodes();
    // The stream is closed before copying so the copy does not run while this method still holds
    // the file open.
    if(fis!=null) {
     try {fis.close();}catch (Exception ignore) {}
     fis=null;
    }
    CL_File.copy(new File(XMLFILE),new File(XMLFILE+".bak"));
   }
   catch (Exception e) {
    if(fis!=null) {
     try {fis.close();}catch (Exception ignore) {}
     fis=null;
    }
    CL_OptionPane.showMessageDialog(null,"["+(new File(XMLFILE)).getPath()+"][.bak]","FastEmailer",JOptionPane.ERROR_MESSAGE);

    // Only an explicit NO answer exits the program; any other result from the dialog copies the
    // .bak over the unreadable file.
    if ( JOptionPane.NO_OPTION == CL_OptionPane.showConfirmDialog(null,"["+(new File(XMLFILE)).getName()+".bak]>>>["+(new File(XMLFILE)).getName()+"] ?","FastEmailer",JOptionPane.YES_NO_OPTION))
     System.exit(0);
    else
     CL_File.copy(new File(XMLFILE+".bak"),new File(XMLFILE));
   }
   finally {
    if(fis!=null) {
     try {fis.close();}catch (Exception ignore) {}
    }
   }
  }


 //############################################################
 //################ GETTER AND SETTER #########################

 /** NEXT RECORD ID ( NOTIFICATIONID ) **/
 public static int nextID() {
  // Returns one more than the largest NOTIFICATIONID found: IDs 3, 7 and 5 give 8, and a file with
  // no records gives 1. The maximum is recomputed from what is on disk, so deleting the highest
  // record lets its ID be handed out again; after deleting 7 from 3, 7 and 5, the next ID is 6.
  int iMaxID;                      // max of records
  iMaxID                  =  0;
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;
   NodeList connectionsChildren;        // children of the root element
   NodeList recordChildren;             // <RECORD>
   connectionsChildren     = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<connectionsChildren.getLength();k++) { // <RECORD> ...
    if(connectionsChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = connectionsChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     for(int l=0;l<recordChildren.getLength();l++) { // <NOTIFICATIONID> ...
      if(recordChildren.item(l).getNodeName().equals("NOTIFICATIONID")) {
       // Text that is not a decimal integer throws here; the scan stops, a dialog is shown, and
       // the result is one more than the largest ID read before that element. A missing or
       // unparseable file takes the same path and gives 1.
       if( iMaxID < Integer.parseInt(recordChildren.item(l).getTextContent()) )
        iMaxID = Integer.parseInt(recordChildren.item(l).getTextContent());
      }
     }
    }
   }

  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
  return (iMaxID + 1);
 }


 //############################################################
 //################ CREATE READ UPDATE DELETE #################

 /** INSERT INTO NOTIFICATION VALUES ( _sWord ) **/
 public static void addRecord(String _sWord ) {
  // Adds one RECORD whose NOTIFICATIONID is nextID() and whose NOTIFICATIONWORD is the given text,
  // then rewrites the file.
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordChild;                // <RECORD>...</RECORD>
   Node item;
   Node value;
   recordChild             = doc.createElement("RECORD");
   item                    = doc.createElement("NOTIFICATIONID");
   recordChild.appendChild(item);
   // nextID() parses the file a second time on its own and sees the same contents this method just
   // read, because nothing is written until transformXml at the end.
   value                   = doc.createTextNode(""+nextID());
   item.appendChild(value);
   item                    = doc.createElement("NOTIFICATIONWORD");
   recordChild.appendChild(item);
   // The word goes in as a text node, so characters such as < and & are escaped when the document
   // is written rather than becoming markup.
   value                   = doc.createTextNode(_sWord);
   item.appendChild(value);
   // The record is attached to the document's first child; for a file whose first node is the root
   // element, this is the same element that selectAll, updateRecord and the delete methods scan
   // for RECORD children.
   Node recordChild1       = doc.getFirstChild();
   recordChild1.appendChild(recordChild);

   // normalize merges adjacent text nodes and drops empty ones in the tree before it is
   // serialized.
   doc.getDocumentElement().normalize();
   transformXml(doc);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
   return;
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
 }


 /** UPDATE WORD WHERE ID= _br.getID() **/
 public static void updateRecord(CL_BeanDeliveryReceipt _br) {
  // Sets NOTIFICATIONWORD to _br.getWord() in every RECORD whose NOTIFICATIONID text equals
  // _br.getID() in decimal; the file is rewritten even when no record matched.
  boolean ok1;ok1 = false;
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;
   NodeList parameterChildren;
   NodeList recordChildren;
   parameterChildren       = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<parameterChildren.getLength();k++) {
    if(parameterChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = parameterChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     // The match flag is reset for each record and only turns on once the ID element has been
     // passed, so the word is changed only when NOTIFICATIONID comes before NOTIFICATIONWORD
     // inside the record, which is the order addRecord writes them in.
     ok1 = false;
     for(int l=0;l<recordChildren.getLength();l++) {
      if(
          recordChildren.item(l).getNodeName().equals("NOTIFICATIONID")       &&
          recordChildren.item(l).getTextContent().equals(_br.getID()+"")
        )
        ok1=true;
      if(ok1 && recordChildren.item(l).getNodeName().equals("NOTIFICATIONWORD")) {
       recordChildren.item(l).setTextContent(_br.getWord());
      }
     }
    }
   }
   transformXml(doc);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
   return;
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
 }


 /** SELECT * FROM NOTIFICATION **/
 public static ArrayList<CL_BeanDeliveryReceipt> selectAll() {
  // Builds one bean per RECORD in file order, even when a record lacks one or both child elements;
  // in that case the matching setter is simply not called.
  ArrayList<CL_BeanDeliveryReceipt> al = new ArrayList<CL_BeanDeliveryReceipt>();
  CL_BeanDeliveryReceipt bc;
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;
   NodeList connectionsChildren;
   NodeList recordChildren;
   connectionsChildren     = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<connectionsChildren.getLength();k++) {
    if(connectionsChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = connectionsChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     bc = new CL_BeanDeliveryReceipt();
     for(int l=0;l<recordChildren.getLength();l++) {
      if(recordChildren.item(l).getNodeName().equals("NOTIFICATIONID"))
       bc.setID( Integer.parseInt(recordChildren.item(l).getTextContent()) );
      if(recordChildren.item(l).getNodeName().equals("NOTIFICATIONWORD"))
       bc.setWord( recordChildren.item(l).getTextContent() );
     }
     al.add(bc);
    }
   }

  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
  return al;
 }


 /** DELETE FROM NOTIFICATION WHERE ID=_lIndex **/
 public static void deleteRecordByID(int _lIndex) {
  // Removes each RECORD whose NOTIFICATIONID text equals the decimal form of _lIndex, so 12
  // matches <NOTIFICATIONID>12</NOTIFICATIONID> but not a value padded with spaces or zeros, then
  // rewrites the file.
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;
   NodeList connectionsChildren;
   NodeList recordChildren;
   connectionsChildren     = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<connectionsChildren.getLength();k++) {
    if(connectionsChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = connectionsChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     for(int l=0;l<recordChildren.getLength();l++) {
      if(
          recordChildren.item(l).getNodeName().equals("NOTIFICATIONID") &&
          recordChildren.item(l).getTextContent().equals(_lIndex+"")
        )
       connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
     }
    }
   }
   transformXml(doc);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
   return;
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
 }


 /** DELETE FROM NOTIFICATION **/
 public static void deleteAll() {
  // Removes every RECORD child of the root and rewrites the file, leaving the root element and any
  // other children in place.
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   NodeList connectionsChildren;
   connectionsChildren     = doc.getDocumentElement().getChildNodes();
   // The child list is live, so removing item k shifts later siblings down; walking from the last
   // index backwards means each removal only moves indices already visited.
   for(int k=connectionsChildren.getLength()-1;k>=0;k--) {
    if(connectionsChildren.item(k).getNodeName().equals("RECORD")){
     connectionsChildren.item(k).getParentNode().removeChild(connectionsChildren.item(k));
    }
   }
   transformXml(doc);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
   return;
  }
  finally {
   if(fis!=null) {
    try {fis.close();}catch (Exception ignore) {}
    fis=null;
   }
  }
 }


 //############################################################
 //################ UTIL METHODS ##############################

 /** WRITE XML TO NOTIFICATION.XML **/
 public static void transformXml(Document _document)  {
  // Serializes the whole document over XMLFILE. Failures are reported in a dialog and not
  // rethrown, so the calling method returns normally whether or not the file was written.
  try
  {
   Source source       = new DOMSource(_document);
   File file           = new File(XMLFILE);
   Result resultat     = new StreamResult(file);
   TransformerFactory fabrique=TransformerFactory.newInstance();
   Transformer transformer=fabrique.newTransformer();
   // Indentation adds whitespace text nodes between elements on the next parse; the readers cope
   // with them because they pick children by node name.
   transformer.setOutputProperty(OutputKeys.INDENT,"yes"); // indentation...
   transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
   transformer.transform(source,resultat);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
  }
 }

}
