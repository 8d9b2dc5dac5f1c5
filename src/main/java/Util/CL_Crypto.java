package Util;

/**
 * Reversible encodings of stored values (not a cipher: it only keeps them from being read at a
 * glance). The output is printable ASCII with no XML special character, so it can be stored in
 * XML files and in java.util.prefs.
 */
public class CL_Crypto
{
	// Printable ASCII without space and without the XML specials " & ' < >
	private static final String m_sAlphabet = "!#$%()*+,-./0123456789:;=?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

	/**
	 * Mask of the character at position i for key k.
	 */
	private static int mask(int k, int i)
	{
		// The key and the position mix, so the same character gives different codes: k = 1, i = 0
		// gives 31 + 90 = 121 (0x79). The 16-bit mask keeps the result within a char.
		return (k * 31 * (i + 1) + 0x5A) & 0xFFFF;
	}

	/**
	 * Encodes any text: each character becomes four hexadecimal digits (so the result is four
	 * times as long). decr(cr(s, k), k) gives s back.
	 */
	public static String cr(String s, int k)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() * 4);
		for (int i = 0; i < s.length(); i++)
		{
			// A char XOR a 16-bit mask never exceeds 0xFFFF, so four hex digits always suffice.
			String hex = Integer.toHexString(s.charAt(i) ^ mask(k, i)).toUpperCase();
			// Left-pads with zeros: "7A" becomes "007A".
			sb.append("0000", hex.length(), 4).append(hex);
		}
		return sb.toString();
	}

	/**
	 * Decodes a text made by cr with the same key. Never throws: null gives "", a non-hexadecimal
	 * digit counts as 0, and an incomplete last group is dropped.
	 */
	public static String decr(String s, int k)
	{
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() / 4);
		for (int i = 0; i + 4 <= s.length(); i += 4)
		{
			int v = 0;
			for (int j = i; j < i + 4; j++)
				v = v * 16 + Math.max(0, Character.digit(s.charAt(j), 16));
			// i / 4 is the character index, so the mask matches the one used by cr.
			sb.append((char) (v ^ mask(k, i / 4)));
		}
		return sb.toString();
	}

	/**
	 * Substitution character by character, the same at any position, keeping the length: each
	 * character of the alphabet is shifted by k places in it; any other character is kept.
	 * So cr2(a, k) + cr2(b, k) equals cr2(a + b, k), and digits stay printable.
	 */
	public static String cr2(String s, int k)
	{
		return shift(s, k);
	}

	/**
	 * Reverses cr2 with the same key. Never throws; null gives "".
	 */
	public static String decr2(String s, int k)
	{
		return shift(s, -k);
	}

	private static String shift(String s, int k)
	{
		if (s == null)
			return "";
		int n = m_sAlphabet.length();
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			int idx = m_sAlphabet.indexOf(c);
			// floorMod keeps the index in range for the negative shifts of decr2. A key that is a
			// multiple of the alphabet length leaves the text unchanged.
			sb.append(idx < 0 ? c : m_sAlphabet.charAt(Math.floorMod(idx + k, n)));
		}
		return sb.toString();
	}
}
