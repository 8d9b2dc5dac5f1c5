/*
 * Holds the application's shared constants: name and version strings, font and date-format
 * instances, web addresses, an upgrade file path, a temp directory path, a user-agent string and
 * key names built from a prefix. Because this is an interface, every field is implicitly public
 * static final. A class that implements it, as the data-entry dialog does, can use these names
 * without qualifying them. All values are created once, when the interface is first initialised,
 * so each Font and DateFormat here is a single shared instance rather than a fresh copy per use.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants
{
	public static final String VERSION						= "2026.0.0";
	public static final String SOFTWARE						= "FastEmailer";
	/**
	 * Of these three short prefixes, only PREFIX1 is used in this file, to build the key names at
	 * the end.
	 */
	public static final String PREFIX1						= "FE";
	public static final String PREFIX2						= "TW";
	public static final String PREFIX3						= "TH";
	/**
	 * Every font here uses the same family and differs only in style (plain or bold) and point
	 * size, as the name suffix shows. The family name is only a request: AWT substitutes another
	 * font when it is not installed.
	 */
	public static final Font FONT_ARIAL_PLAIN_8				= new Font("Arial Unicode MS", Font.PLAIN, 8);
	public static final Font FONT_ARIAL_PLAIN_11			= new Font("Arial Unicode MS", Font.PLAIN, 11);
	public static final Font FONT_ARIAL_PLAIN_12			= new Font("Arial Unicode MS", Font.PLAIN, 12);
	public static final Font FONT_ARIAL_PLAIN_13			= new Font("Arial Unicode MS", Font.PLAIN, 13);
	public static final Font FONT_ARIAL_PLAIN_14			= new Font("Arial Unicode MS", Font.PLAIN, 14);
	public static final Font FONT_ARIAL_PLAIN_16			= new Font("Arial Unicode MS", Font.PLAIN, 16);
	public static final Font FONT_ARIAL_PLAIN_62			= new Font("Arial Unicode MS", Font.PLAIN, 62);
	public static final Font FONT_ARIAL_BOLD_8				= new Font("Arial Unicode MS", Font.BOLD, 8);
	public static final Font FONT_ARIAL_BOLD_10				= new Font("Arial Unicode MS", Font.BOLD, 10);
	public static final Font FONT_ARIAL_BOLD_11				= new Font("Arial Unicode MS", Font.BOLD, 11);
	public static final Font FONT_ARIAL_BOLD_12				= new Font("Arial Unicode MS", Font.BOLD, 12);
	public static final Font FONT_ARIAL_BOLD_13				= new Font("Arial Unicode MS", Font.BOLD, 13);
	public static final Font FONT_ARIAL_BOLD_14				= new Font("Arial Unicode MS", Font.BOLD, 14);
	public static final Font FONT_ARIAL_BOLD_16				= new Font("Arial Unicode MS", Font.BOLD, 16);
	public static final Font FONT_ARIAL_BOLD_18				= new Font("Arial Unicode MS", Font.BOLD, 18);
	public static final Font FONT_ARIAL_BOLD_20				= new Font("Arial Unicode MS", Font.BOLD, 20);
	public static final Font FONT_ARIAL_BOLD_24				= new Font("Arial Unicode MS", Font.BOLD, 24);
	public static final Font FONT_ARIAL_BOLD_32				= new Font("Arial Unicode MS", Font.BOLD, 32);
	public static final Font FONT_ARIAL_BOLD_48				= new Font("Arial Unicode MS", Font.BOLD, 48);
	/**
	 * This is the one monospaced entry, requested under a different family name at 12 points.
	 */
	public static final Font FONT_COURIER_PLAIN_12			= new Font("Courier", Font.PLAIN, 12);
	/**
	 * Each pattern is spelled out in its field name, where MM is the month, mm the minute and HH a
	 * 24-hour hour. For example, the time 14:07:09 formats as 14:07 with DATEFORMATHHmm and as
	 * 14:07:09 with DATEFORMATHHmmss.
	 */
	public static final DateFormat	DATEFORMATHHmm			= new SimpleDateFormat("HH:mm");
	public static final DateFormat	DATEFORMATHHmmss		= new SimpleDateFormat("HH:mm:ss");
	public static final DateFormat	DATEFORMATMMyyyy		= new SimpleDateFormat("MMyyyy");
	public static final DateFormat	DATEFORMATyyyyMMdd		= new SimpleDateFormat("yyyyMMdd");
	/**
	 * The yyyyddMM variants put the day before the month, the reverse of the yyyyMMdd ones, so the
	 * two families cannot be swapped when parsing or comparing strings.
	 */
	public static final DateFormat	DATEFORMATyyyyddMM		= new SimpleDateFormat("yyyyddMM");
	public static final DateFormat	DATEFORMATMMddyyyy		= new SimpleDateFormat("MM/dd/yyyy");
	public static final DateFormat	DATEFORMATddMMyyyy		= new SimpleDateFormat("dd/MM/yyyy");
	public static final DateFormat	DATEFORMATMMddyyyyHHmm	= new SimpleDateFormat("MM/dd/yyyy HH:mm");
	public static final DateFormat	DATEFORMATddMMyyyyHHmm	= new SimpleDateFormat("dd/MM/yyyy HH:mm");
	public static final DateFormat	DATEFORMATMMddyyyyHHmmss= new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	public static final DateFormat	DATEFORMATddMMyyyyHHmmss= new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	public static final DateFormat	DATEFORMATyyyyMMddHHmm	= new SimpleDateFormat("yyyyMMddHHmm");
	public static final DateFormat	DATEFORMATyyyyddMMHHmm	= new SimpleDateFormat("yyyyddMMHHmm");
	public static final DateFormat	DATEFORMATyyyyMMddHHmmss=new SimpleDateFormat("yyyyMMddHHmmss");
	public static final DateFormat	DATEFORMATyyyyddMMHHmmss=new SimpleDateFormat("yyyyddMMHHmmss");
	/**
	 * Most of these addresses end with a query parameter name and an equals sign, so a language
	 * code can be appended directly. URL_INSTALL ends with a bare question mark, and URL_UPGRADE
	 * takes no parameters.
	 */
	public static final String URL_DOWNLOADS							= "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	public static final String URL_EUROPESOFTWARES			 			= "https://www.vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_SOFTWARE				 				= "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-fastemailer/fastemailer.aspx?LANGUAGE=";
	public static final String URL_INSTALL				 				= "https://activ.vendor.example/install.aspx?";
	public static final String URL_SUPPORT				 				= "https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=";
	public static final String URL_ADVERTISING			 				= "https://redirections.vendor.example/redirections.aspx?SOFTWARE=FE&LANGUAGE=";
	public static final String URL_UPGRADE				 				= "https://www.vendor.example/UPGRADE/fastemailer.txt";
	public static final String URL_TRANSLATE			 				= "https://www.vendor.example/translation-international-artificial-intelligence/ia_translation.aspx?LANGUAGE=";
	/**
	 * This relative path pairs with URL_UPGRADE, since both end in the same file name.
	 */
	public static final String PATH_UPGRADE				 				= "Upgrade/fastemailer.txt";
	/**
	 * This is evaluated once, at interface initialisation, from whatever CL_Path.getDefault()
	 * returns at that moment. Temp/ is appended with no separator added, so that value must
	 * already end in one.
	 */
	public static final String PATH_TEMP								= CL_Path.getDefault() +"Temp/";
	/**
	 * A fixed browser identification string, intended to be sent as a User-Agent header.
	 */
	public static final String USER_AGENT								= "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134";
	/**
	 * Each key name is PREFIX1 followed by a suffix, so LIMITKEY is the string FELIMITKEY.
	 * Changing PREFIX1 renames all nine keys together.
	 */
	public static final String LIMITKEY									= PREFIX1+"LIMITKEY";
	public static final String KEY										= PREFIX1+"KEY";
	public static final String YEARKEY									= PREFIX1+"YEARKEY";
	public static final String OKKEY									= PREFIX1+"OKKEY";
	public static final String NAMEKEY									= PREFIX1+"NAMEKEY";
	public static final String LICENCEKEY								= PREFIX1+"LICENCEKEY";
	public static final String HTTPKEY									= PREFIX1+"HTTPKEY";
	public static final String DECLAREDKEY								= PREFIX1+"DECLAREDKEY";
	public static final String PIRATEKEY								= PREFIX1+"PIRATEKEY";
}
