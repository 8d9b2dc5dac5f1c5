/*
 * Holds one contact with its separate e-mail, fax and SMS sending state, and doubles as a carrier
 * of search criteria. Every field starts at 0, "", false or null, and each accessor reads or
 * stores its field with no check, conversion or copy. The only derived value is getDepartment,
 * computed from the postal code on each call. The full constructor chains to the contact
 * constructor and then sets the ID and the e-mail state, so the fax and SMS state stay at their
 * defaults until their setters are called.
 */
package Bean;

/**
 * One contact record of DATAS.XML. A record names its group by name. The survey (sondage) strings
 * hold the answered words as ";word1;word2;" ("" for none). The CBO fields, the sondage arrays and
 * the Empty flags are not stored: they carry the criteria of a search (CL_Datas.selectMultiAll).
 */
public class CL_BeanData
{
	// Identity and contact
	private int			m_iID				= 0;
	/**
	 * The group is matched by its name, so renaming a group means rewriting this text in every
	 * contact that holds it.
	 */
	private String		m_sGroup			= "";
	private String		m_sSociety			= "";
	private String		m_sFirstName		= "";
	private String		m_sLastName			= "";
	private String		m_sAddress			= "";
	private String		m_sPostalCode		= "";
	private String		m_sTown				= "";
	private String		m_sPhone			= "";
	private String		m_sGsm				= "";
	private String		m_sFax				= "";
	/**
	 * Like every String field here it starts as "" rather than null, so callers can compare or
	 * test length without a null check unless a constructor or setter is handed null.
	 */
	private String		m_sEmail			= "";
	private String		m_sOther			= "";

	// E-mail state
	private boolean		m_bEmailIsSent				= false;
	/**
	 * Kept as plain text: nothing here parses it or checks its format, so any ordering or date
	 * logic belongs to the code that fills it.
	 */
	private String		m_sEmailSendDate			= "";
	private boolean		m_bEmailDeliveryFail		= false;
	private boolean		m_bEmailStop				= false;
	private boolean		m_bEmailHasError			= false;
	private boolean		m_bEmailDeliveryReceipt		= false;
	private boolean		m_bEmailRead				= false;
	private boolean		m_bEmailNotRead				= false;
	/**
	 * Each answered word is wrapped in semicolons, e.g. ";yes;later;" for two words. A test for
	 * one word can then look for ";yes;" without also matching a word that merely contains it.
	 */
	private String		m_sEmailSondagesString		= "";

	// Fax state
	private boolean		m_bFaxIsSent				= false;
	/**
	 * The fax state has no receipt or read flags, unlike the e-mail state, and neither constructor
	 * sets any of these fields.
	 */
	private String		m_sFaxSendDate				= "";
	private boolean		m_bFaxStop					= false;
	private boolean		m_bFaxHasError				= false;
	private String		m_sFaxSondagesString		= "";

	// SMS state (goes with the GSM number)
	private boolean		m_bSmsIsSent				= false;
	/**
	 * This state is separate from the fax and e-mail state, so a contact can have an SMS sent and
	 * an e-mail still pending.
	 */
	private String		m_sSmsSendDate				= "";
	private boolean		m_bSmsStop					= false;
	private boolean		m_bSmsHasError				= false;
	private String		m_sSmsSondagesString		= "";

	// Search criteria: combo indexes (yes/no combos: 0 ignore, 1 yes, 2 no; ...Sent: 0 <, 1 =, 2 >)
	private int			m_iCBOEmailSent				= 0;
	/**
	 * Every combo index defaults to 0, so a fresh bean used as search criteria starts with each
	 * yes/no test set to ignore.
	 */
	private int			m_iCBOEmailIsSent			= 0;
	private int			m_iCBOEmailDeliveryFail		= 0;
	private int			m_iCBOEmailStop				= 0;
	private int			m_iCBOEmailDeliveryReceipt	= 0;
	private int			m_iCBOEmailRead				= 0;
	private int			m_iCBOEmailNotRead			= 0;
	private int			m_iCBOEmailHasError			= 0;
	private int			m_iCBOSmsSent				= 0;
	private int			m_iCBOSmsIsSent				= 0;
	private int			m_iCBOSmsStop				= 0;
	private int			m_iCBOSmsHasError			= 0;
	private int			m_iCBOFaxSent				= 0;
	private int			m_iCBOFaxIsSent				= 0;
	private int			m_iCBOFaxStop				= 0;
	private int			m_iCBOFaxHasError			= 0;

	// Search criteria: rows {Boolean ticked, String word}; null means no filter
	private Object[][]	m_oEmailSondages			= null;
	/**
	 * Like the e-mail rows, this array is stored by reference, so changes the caller makes to it
	 * later are seen through the getter.
	 */
	private Object[][]	m_oSmsSondages				= null;
	private Object[][]	m_oFaxSondages				= null;

	// Search criteria: the field must be empty
	private boolean		m_bEmailEmpty				= false;
	/**
	 * The three flags start false, so a fresh criteria bean places no emptiness condition on any
	 * field.
	 */
	private boolean		m_bGsmEmpty					= false;
	private boolean		m_bFaxEmpty					= false;

	/**
	 * Empty record, also used to hold search criteria.
	 */
	public CL_BeanData()
	{
	}

	/**
	 * New contact (add, import): no ID yet, every state at its default.
	 */
	public CL_BeanData(String _sGroup, String _sSociety, String _sFirstName, String _sLastName, String _sAddress, String _sPostalCode, String _sTown, String _sPhone, String _sGsm, String _sFax, String _sEmail, String _sOther)
	{
		// All twelve parameters are Strings taken by position, so two swapped arguments still
		// compile; keep their order in step with the declaration.
		m_sGroup = _sGroup;
		m_sSociety = _sSociety;
		m_sFirstName = _sFirstName;
		m_sLastName = _sLastName;
		m_sAddress = _sAddress;
		m_sPostalCode = _sPostalCode;
		m_sTown = _sTown;
		m_sPhone = _sPhone;
		m_sGsm = _sGsm;
		m_sFax = _sFax;
		m_sEmail = _sEmail;
		m_sOther = _sOther;
	}

	/**
	 * Contact with its ID and e-mail state, as the record window edits it.
	 */
	public CL_BeanData(int _iID, String _sGroup, String _sSociety, String _sFirstName, String _sLastName, String _sAddress, String _sPostalCode, String _sTown, String _sPhone, String _sGsm, String _sFax, String _sEmail, String _sOther,
			boolean _bEmailIsSent, String _sEmailSendDate, boolean _bEmailDeliveryFail, boolean _bEmailStop, boolean _bEmailHasError, boolean _bEmailDeliveryReceipt, boolean _bEmailRead, boolean _bEmailNotRead)
	{
		// Delegating keeps the contact fields assigned in one place; the ID is set after the call
		// because the contact constructor leaves it at 0.
		this(_sGroup, _sSociety, _sFirstName, _sLastName, _sAddress, _sPostalCode, _sTown, _sPhone, _sGsm, _sFax, _sEmail, _sOther);
		m_iID = _iID;
		m_bEmailIsSent = _bEmailIsSent;
		m_sEmailSendDate = _sEmailSendDate;
		m_bEmailDeliveryFail = _bEmailDeliveryFail;
		m_bEmailStop = _bEmailStop;
		m_bEmailHasError = _bEmailHasError;
		m_bEmailDeliveryReceipt = _bEmailDeliveryReceipt;
		m_bEmailRead = _bEmailRead;
		m_bEmailNotRead = _bEmailNotRead;
	}

	/**
	 * The department is not stored: it is the first two characters of the postal code (the whole
	 * code when shorter).
	 */
	public String getDepartment() { return m_sPostalCode.length() > 2 ? m_sPostalCode.substring(0, 2) : m_sPostalCode; }

	/**
	 * Returns 0 for a contact built with the contact constructor until an ID is assigned through
	 * setID.
	 */
	public int getID() { return m_iID; }
	public void setID(int _iID) { m_iID = _iID; }
	public String getGroup() { return m_sGroup; }
	public void setGroup(String _s) { m_sGroup = _s; }
	public String getSociety() { return m_sSociety; }
	public void setSociety(String _s) { m_sSociety = _s; }
	public String getFirstName() { return m_sFirstName; }
	public void setFirstName(String _s) { m_sFirstName = _s; }
	public String getLastName() { return m_sLastName; }
	public void setLastName(String _s) { m_sLastName = _s; }
	public String getAddress() { return m_sAddress; }
	public void setAddress(String _s) { m_sAddress = _s; }
	public String getPostalCode() { return m_sPostalCode; }
	/**
	 * getDepartment is derived from this value on every call, e.g. "75008" gives "75" and "7"
	 * gives "7". A null stored here makes getDepartment throw NullPointerException.
	 */
	public void setPostalCode(String _s) { m_sPostalCode = _s; }
	public String getTown() { return m_sTown; }
	public void setTown(String _s) { m_sTown = _s; }
	public String getPhone() { return m_sPhone; }
	public void setPhone(String _s) { m_sPhone = _s; }
	public String getGsm() { return m_sGsm; }
	public void setGsm(String _s) { m_sGsm = _s; }
	public String getFax() { return m_sFax; }
	public void setFax(String _s) { m_sFax = _s; }
	public String getEmail() { return m_sEmail; }
	public void setEmail(String _s) { m_sEmail = _s; }
	public String getOther() { return m_sOther; }
	public void setOther(String _s) { m_sOther = _s; }

	/**
	 * The e-mail getters return what the full constructor or the setters stored; a bean built by
	 * the contact constructor reports false for every flag and "" for the date.
	 */
	public boolean getEmailIsSent() { return m_bEmailIsSent; }
	public void setEmailIsSent(boolean _b) { m_bEmailIsSent = _b; }
	public String getEmailSendDate() { return m_sEmailSendDate; }
	public void setEmailSendDate(String _s) { m_sEmailSendDate = _s; }
	public boolean getEmailDeliveryFail() { return m_bEmailDeliveryFail; }
	public void setEmailDeliveryFail(boolean _b) { m_bEmailDeliveryFail = _b; }
	public boolean getEmailStop() { return m_bEmailStop; }
	public void setEmailStop(boolean _b) { m_bEmailStop = _b; }
	public boolean getEmailHasError() { return m_bEmailHasError; }
	public void setEmailHasError(boolean _b) { m_bEmailHasError = _b; }
	public boolean getEmailDeliveryReceipt() { return m_bEmailDeliveryReceipt; }
	public void setEmailDeliveryReceipt(boolean _b) { m_bEmailDeliveryReceipt = _b; }
	public boolean getEmailRead() { return m_bEmailRead; }
	public void setEmailRead(boolean _b) { m_bEmailRead = _b; }
	public boolean getEmailNotRead() { return m_bEmailNotRead; }
	public void setEmailNotRead(boolean _b) { m_bEmailNotRead = _b; }
	/**
	 * Returns the ";word;" text as stored, "" when no word was answered; nothing here splits or
	 * checks it.
	 */
	public String getEmailSondagesString() { return m_sEmailSondagesString; }
	public void setEmailSondagesString(String _s) { m_sEmailSondagesString = _s; }

	/**
	 * A bean from either constructor reports false and "" here until the fax setters are called.
	 */
	public boolean getFaxIsSent() { return m_bFaxIsSent; }
	public void setFaxIsSent(boolean _b) { m_bFaxIsSent = _b; }
	public String getFaxSendDate() { return m_sFaxSendDate; }
	public void setFaxSendDate(String _s) { m_sFaxSendDate = _s; }
	public boolean getFaxStop() { return m_bFaxStop; }
	public void setFaxStop(boolean _b) { m_bFaxStop = _b; }
	public boolean getFaxHasError() { return m_bFaxHasError; }
	public void setFaxHasError(boolean _b) { m_bFaxHasError = _b; }
	public String getFaxSondagesString() { return m_sFaxSondagesString; }
	public void setFaxSondagesString(String _s) { m_sFaxSondagesString = _s; }

	/**
	 * Same defaults as the fax state: false and "" until the SMS setters are called.
	 */
	public boolean getSmsIsSent() { return m_bSmsIsSent; }
	public void setSmsIsSent(boolean _b) { m_bSmsIsSent = _b; }
	public String getSmsSendDate() { return m_sSmsSendDate; }
	public void setSmsSendDate(String _s) { m_sSmsSendDate = _s; }
	public boolean getSmsStop() { return m_bSmsStop; }
	public void setSmsStop(boolean _b) { m_bSmsStop = _b; }
	public boolean getSmsHasError() { return m_bSmsHasError; }
	public void setSmsHasError(boolean _b) { m_bSmsHasError = _b; }
	public String getSmsSondagesString() { return m_sSmsSondagesString; }
	public void setSmsSondagesString(String _s) { m_sSmsSondagesString = _s; }

	/**
	 * These indexes are stored as given; a value outside the ranges listed at the fields is not
	 * rejected here.
	 */
	public int getCBOEmailSent() { return m_iCBOEmailSent; }
	public void setCBOEmailSent(int _i) { m_iCBOEmailSent = _i; }
	public int getCBOEmailIsSent() { return m_iCBOEmailIsSent; }
	public void setCBOEmailIsSent(int _i) { m_iCBOEmailIsSent = _i; }
	public int getCBOEmailDeliveryFail() { return m_iCBOEmailDeliveryFail; }
	public void setCBOEmailDeliveryFail(int _i) { m_iCBOEmailDeliveryFail = _i; }
	public int getCBOEmailStop() { return m_iCBOEmailStop; }
	public void setCBOEmailStop(int _i) { m_iCBOEmailStop = _i; }
	public int getCBOEmailDeliveryReceipt() { return m_iCBOEmailDeliveryReceipt; }
	public void setCBOEmailDeliveryReceipt(int _i) { m_iCBOEmailDeliveryReceipt = _i; }
	public int getCBOEmailRead() { return m_iCBOEmailRead; }
	public void setCBOEmailRead(int _i) { m_iCBOEmailRead = _i; }
	public int getCBOEmailNotRead() { return m_iCBOEmailNotRead; }
	public void setCBOEmailNotRead(int _i) { m_iCBOEmailNotRead = _i; }
	public int getCBOEmailHasError() { return m_iCBOEmailHasError; }
	public void setCBOEmailHasError(int _i) { m_iCBOEmailHasError = _i; }
	public int getCBOSmsSent() { return m_iCBOSmsSent; }
	public void setCBOSmsSent(int _i) { m_iCBOSmsSent = _i; }
	public int getCBOSmsIsSent() { return m_iCBOSmsIsSent; }
	public void setCBOSmsIsSent(int _i) { m_iCBOSmsIsSent = _i; }
	public int getCBOSmsStop() { return m_iCBOSmsStop; }
	public void setCBOSmsStop(int _i) { m_iCBOSmsStop = _i; }
	public int getCBOSmsHasError() { return m_iCBOSmsHasError; }
	public void setCBOSmsHasError(int _i) { m_iCBOSmsHasError = _i; }
	public int getCBOFaxSent() { return m_iCBOFaxSent; }
	public void setCBOFaxSent(int _i) { m_iCBOFaxSent = _i; }
	public int getCBOFaxIsSent() { return m_iCBOFaxIsSent; }
	public void setCBOFaxIsSent(int _i) { m_iCBOFaxIsSent = _i; }
	public int getCBOFaxStop() { return m_iCBOFaxStop; }
	public void setCBOFaxStop(int _i) { m_iCBOFaxStop = _i; }
	public int getCBOFaxHasError() { return m_iCBOFaxHasError; }
	public void setCBOFaxHasError(int _i) { m_iCBOFaxHasError = _i; }

	/**
	 * Returns the stored array itself, or null when no filter was set, so callers must check for
	 * null before reading its rows.
	 */
	public Object[][] getEmailSondages() { return m_oEmailSondages; }
	public void setEmailSondages(Object[][] _o) { m_oEmailSondages = _o; }
	public Object[][] getSmsSondages() { return m_oSmsSondages; }
	public void setSmsSondages(Object[][] _o) { m_oSmsSondages = _o; }
	public Object[][] getFaxSondages() { return m_oFaxSondages; }
	public void setFaxSondages(Object[][] _o) { m_oFaxSondages = _o; }

	/**
	 * These flags are criteria only: setting one changes nothing about the contact's own e-mail,
	 * GSM or fax text.
	 */
	public boolean getEmailEmpty() { return m_bEmailEmpty; }
	public void setEmailEmpty(boolean _b) { m_bEmailEmpty = _b; }
	public boolean getGsmEmpty() { return m_bGsmEmpty; }
	public void setGsmEmpty(boolean _b) { m_bGsmEmpty = _b; }
	public boolean getFaxEmpty() { return m_bFaxEmpty; }
	public void setFaxEmpty(boolean _b) { m_bFaxEmpty = _b; }
}
