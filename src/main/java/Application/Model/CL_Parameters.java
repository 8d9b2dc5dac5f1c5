/*
 * Keeps name/value settings as RECORD elements with PAR_NAME and PAR_VALUE children under the root
 * of an XML file. Each call reopens and parses the file; set edits values in the DOM and
 * transformXml overwrites the whole file, while get and selectAll only read. Failures show a
 * dialog naming the file and are not thrown, so get yields an empty string and selectAll an empty
 * list. makeBak refreshes a .bak copy when the file parses and offers to restore it when it does
 * not.
 */
package Application.Model;

import Bean.CL_BeanParameter;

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

public class CL_Parameters implements CL_Constants {

 /**
  * Computed once at class initialization; the backup is this path with .bak appended.
  */
 private static String XMLFILE = (CL_Path.getDefault())+"XML/PARAMETERS.XML";

 //############################################################
 //############ UTIL ##########################################

  /** CHECK THE .XML FILE AND MAKE A COPY .xml.bak ; RESTORE FROM .bak IF UNREADABLE **/
  public static void makeBak() {
   // A missing file is left alone: no backup is made and no dialog appears.
   if ( !(new File(XMLFILE)).exists() )
    return;
   FileInputStream fis     = null;
   try
   {
    fis             = new FileInputStream(new File(XMLFILE));
    InputSource src = new InputSource(fis);
    DOMParser prsr  = new DOMParser();
    // A successful parse is the only condition for refreshing the backup; a parse error jumps to
    // the restore branch.
    prsr.parse(src);
    Document doc = prsr.getDocument();
    doc.getDocumentElement().getChildNodes();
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

    // Answering NO ends the program; any other result copies the backup over the unreadable file.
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

 /** RETURN parameters **/
 public static ArrayList<CL_BeanParameter> selectAll() {
  // Returns one bean per RECORD in file order; a record without PAR_NAME or PAR_VALUE still yields
  // a bean, only without that setter called. A missing or unparseable file gives an empty list
  // after a dialog.
  ArrayList<CL_BeanParameter> al = new ArrayList<CL_BeanParameter>();
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;                   // <RECORD>
   NodeList parameterChildren;        // children of the root element
   NodeList recordChildren;           // <RECORD>
   parameterChildren       = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<parameterChildren.getLength();k++) { // <RECORD> ...
    if(parameterChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = parameterChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     CL_BeanParameter bm     = new CL_BeanParameter(); // bean
     for(int l=0;l<recordChildren.getLength();l++) {
      if(recordChildren.item(l).getNodeName().equals("PAR_NAME"))      // <PAR_NAME>
       bm.setName( recordChildren.item(l).getTextContent() );
      if(recordChildren.item(l).getNodeName().equals("PAR_VALUE"))      // <PAR_VALUE>
       bm.setValue( recordChildren.item(l).getTextContent() );

     }
     al.add(bm);                            // add bean to list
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
  return al;           // ArrayList<CL_BeanParameter>
 }


 /** GET PARAMETER BY NAME **/
 public static String get(String _sName) {
  // A missing file gives "" without a dialog, unlike set, which reports the failed open.
  if ( !(new File(XMLFILE)).exists() )
   return "";
  boolean ok1;ok1 = false;
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;                   // <RECORD>
   NodeList parameterChildren;        // children of the root element
   NodeList recordChildren;           // <RECORD>
   parameterChildren       = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<parameterChildren.getLength();k++) { // <RECORD> ...
    if(parameterChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = parameterChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     // The flag is reset per record, so a PAR_VALUE is only returned from the same record whose
     // PAR_NAME matched, and only if PAR_NAME comes before it. When two records share a name, the
     // first in the file wins.
     ok1 = false;
     for(int l=0;l<recordChildren.getLength();l++) {
      if(recordChildren.item(l).getNodeName().equals("PAR_NAME"))
       if(recordChildren.item(l).getTextContent().equals(_sName))
        ok1 = true;
      if(ok1 && recordChildren.item(l).getNodeName().equals("PAR_VALUE")) {
       // This method has no finally block, so the stream is closed by hand before the early
       // return; the close after the catch covers the paths that fall through.
       if(fis!=null) {
        try {fis.close();}catch (Exception ignore) {}
        fis=null;
       }
       return recordChildren.item(l).getTextContent();  // VALUE
      }
     }
    }
   }

  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
  }
  if(fis!=null) {
   try {fis.close();}catch (Exception ignore) {}
   fis=null;
  }
  // Both "not found" and a read error end here, so a caller cannot tell a missing parameter from
  // one whose value is empty.
  return "";
 }


 /** SET PARAMETER VALUE BY NAME **/
 public static void set(String _sName, String _sValue) {
  // Sets PAR_VALUE in every record whose PAR_NAME equals _sName. An unknown name adds no record,
  // and the file is still rewritten.
  boolean ok1;ok1 = false;
  FileInputStream fis     = null;
  try
  {
   fis             = new FileInputStream(new File(XMLFILE));
   InputSource src = new InputSource(fis);
   DOMParser prsr  = new DOMParser();
   prsr.parse(src);
   Document doc = prsr.getDocument();
   Node recordNode;                   // <RECORD>
   NodeList parameterChildren;        // children of the root element
   NodeList recordChildren;           // <RECORD>
   parameterChildren       = doc.getDocumentElement().getChildNodes();
   for(int k=0;k<parameterChildren.getLength();k++) { // <RECORD> ...
    if(parameterChildren.item(k).getNodeName().equals("RECORD")){
     recordNode              = parameterChildren.item(k);
     recordChildren          = recordNode.getChildNodes();
     ok1 = false;
     for(int l=0;l<recordChildren.getLength();l++) {
      if(recordChildren.item(l).getNodeName().equals("PAR_NAME"))
       if(recordChildren.item(l).getTextContent().equals(_sName))
        ok1 = true;
      if(ok1 && recordChildren.item(l).getNodeName().equals("PAR_VALUE"))
       recordChildren.item(l).setTextContent(_sValue);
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


 /** WRITE XML TO PARAMETERS.XML **/
 public static void transformXml(Document _document)  {
  // Overwrites XMLFILE with the whole document, indented and declared as UTF-8. Errors show a
  // dialog and are not thrown, so set returns normally either way.
  try
  {
   Source source       = new DOMSource(_document);
   File file           = new File(XMLFILE);
   Result resultat     = new StreamResult(file);
   TransformerFactory fabrique=TransformerFactory.newInstance();
   Transformer transformer=fabrique.newTransformer();
   transformer.setOutputProperty(OutputKeys.INDENT,"yes"); // indentation...
   transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
   transformer.transform(source,resultat);
  }catch (Exception e) {
   CL_OptionPane.showMessageDialog(null,e.getMessage()+" ["+(new File(XMLFILE)).getName()+"]","FastEmailer",JOptionPane.ERROR_MESSAGE);
  }
 }


}
