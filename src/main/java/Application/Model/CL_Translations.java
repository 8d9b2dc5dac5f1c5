package Application.Model;

import Constants.CL_Constants;

import Util.CL_Path;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Texts of the user interface, read from LANGUAGES.XML. Under the root element, one LANGUAGE
 * element per language (CODE, NAME: read by the start language dialog) and one RECORD per text,
 * holding its ID and one element per language code, e.g.
 * RECORD(ID 12, ENG "Quit", FRA "Quitter"). The file is read once, on the first call, and kept.
 */
public class CL_Translations implements CL_Constants {

    private static String           XMLFILE = CL_Path.getDefault() + "XML/LANGUAGES.XML";

    /**
     * Language used when a text is missing in the language asked for.
     */
    private static final String     DEFAULT_LANG = "ENG";

    /**
     * Texts by language code + "/" + ID; null until the file has been read.
     */
    private static HashMap<String, String> m_hmTexts = null;

    /**
     * Returns the text _iID in the language _sLang, else in ENG, else "#" followed by the ID, so
     * the result is never null or empty (LANG may still be empty before the first start).
     */
    public static String translateByID(int _iID, String _sLang) {
        HashMap<String, String>     hm = load();
        // Key as built in load(): text 12 in French is "FRA/12".
        String                      s = hm.get(_sLang + "/" + _iID);

        // An empty text counts as missing, the same as one that is not there.
        if (s == null || s.length() == 0)
            s = hm.get(DEFAULT_LANG + "/" + _iID);
        if (s == null || s.length() == 0)
            s = "#" + _iID;
        return s;
    }

    /**
     * Reads every RECORD of the file once. On an error the texts read so far are kept and the
     * error is shown once, outside the lock, since the dialog may need the event thread.
     */
    private static HashMap<String, String> load() {
        Exception                   eError = null;
        HashMap<String, String>     hm;

        synchronized (CL_Translations.class) {
            // Once set, even after a failed read, the map is never read again, so the error is
            // shown only once.
            if (m_hmTexts != null)
                return m_hmTexts;

            NodeList                    recordChildren;
            Node                        item;
            String                      sID;

            hm = new HashMap<String, String>();
            try {
                for (Element record : CL_Datas.records(CL_Datas.parse(XMLFILE))) {

                    recordChildren = record.getChildNodes();

                    // The ID first, wherever it stands in the record
                    sID = null;
                    // The ID can stand anywhere among the children; with several, the last one
                    // counts. The ID is trimmed, the texts are not.
                    for (int l = 0; l < recordChildren.getLength(); l++)
                        if (recordChildren.item(l).getNodeName().equals("ID"))
                            sID = recordChildren.item(l).getTextContent().trim();
                    // A record without an ID gives no text.
                    if (sID == null)
                        continue;

                    // Every other element is a language code holding the text
                    for (int l = 0; l < recordChildren.getLength(); l++) {
                        item = recordChildren.item(l);
                        // Only element nodes: the whitespace text between elements is not a
                        // language. A language code met twice in one record keeps the last text.
                        if (item.getNodeType() == Node.ELEMENT_NODE && !item.getNodeName().equals("ID"))
                            hm.put(item.getNodeName() + "/" + sID, item.getTextContent());
                    }
                }
            }
            catch (Exception e) {
                eError = e;
            }
            // Stored even when the read failed, so later calls return what was read without
            // retrying.
            m_hmTexts = hm;
        }

        if (eError != null)
            CL_Datas.error(eError, XMLFILE);
        return hm;
    }
}
