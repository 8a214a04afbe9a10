package ro.alvoto.pemdesk;

public final class KeyCodec
{
	// Line separator string
	protected static final String lineSeparator = System.getProperty("line.separator");

	// Base64 alphabet
	private static final char[] ALPHABET;

	// Mapping table from Base64 characters to 6-bit nibbles.
	private static final byte[] DECODE_TABLE;

	/**
	 * Decoding covers only chars 0-127; every slot outside the standard Base64 alphabet holds -1,
	 * including '='.
	 */
	static
	{
		// build translate valueToChar table only once.
		ALPHABET = new char[64];
		int j = 0;
		for (char c = 'A'; c <= 'Z'; c++)
			ALPHABET[j++] = c;
		for (char c = 'a'; c <= 'z'; c++)
			ALPHABET[j++] = c;
		for (char c = '0'; c <= '9'; c++)
			ALPHABET[j++] = c;
		ALPHABET[j++] = '+'; // plus for Unix, minus for url
		ALPHABET[j] = '/'; // slash for Unix, underline for URL

		DECODE_TABLE = new byte[128];
		for (int i = 0; i < DECODE_TABLE.length; i++)
			DECODE_TABLE[i] = -1;
		for (int i = 0; i < 64; i++)
			DECODE_TABLE[ALPHABET[i]] = (byte)i;
	}

	/**
	 * Utility class constructor.
	 *
	 */
	protected KeyCodec()
	{

	}

	/**
	 * Encode binary data in base64.<br>
	 * Like Base64.encode only doesn't break it up into lines.
	 * 
	 * @param inBuf Input buffer, whatever you want.
	 * @return char[] with encoded input buffer.
	 */
	public static char[] encode(byte[] inBuf)
	{
		return encodeBlock(inBuf, 0, inBuf.length);
	}

	/**
	 * Base64 encode a sub array of a byte array.
	 * 
	 * @param in Input array of bytes.
	 * @param istOff Initial offset into the input array.
	 * @param inLen Count of bytes to encode.
	 * @return well formed char array with Base64 encoded text.
	 */
	private static char[] encodeBlock(byte in[], int istOff, int inLen)
	{
		// outLen counts the real output chars, and the array is rounded up to whole groups of 4;
		// e.g. inLen 4 gives outLen 6 and 8 chars, the last two '='.
		final int outLen = (inLen * 4 + 2) / 3;
		final char[] out = new char[((inLen + 2) / 3) * 4];

		int ist = istOff;
		final int iend = istOff + inLen;

		int ost = 0;
		while (ist < iend)
		{
			int i0 = in[ist++] & 0xff;
			// Bytes past the end of a short final group read as zero; their characters are
			// replaced with '=' below.
			final int i1 = ist < iend ? in[ist++] & 0xff : 0;
			final int i2 = ist < iend ? in[ist++] & 0xff : 0;

			final int o0 = i0 >>> 2;
			i0 &= 3;
			final int o1 = i0 << 4 | i1 >>> 4;
			i0 = i1 & 0xf;
			final int o2 = i0 << 2 | i2 >>> 6;
			i0 = i2 & 0x3f;
			final int o3 = i0;

			out[ost++] = ALPHABET[o0];
			out[ost++] = ALPHABET[o1];

			out[ost] = ost < outLen ? ALPHABET[o2] : '=';
			ost++;
			out[ost] = ost < outLen ? ALPHABET[o3] : '=';
			ost++;
		}

		return out;
	}

	/**
	 * Encodes a byte array into Base64 format, like Base64.encode,<br>
	 * only it encodes the data in chunks of 57 bytes, each followed by the line separator.
	 * 
	 * @param inBuf The buffer you want encoded add the line splits.
	 * @return encoded input buffer.
	 */
	public static char[] encodeLines(byte[] inBuf)
	{
		final String separator = lineSeparator;
		final int inLen = inBuf.length;
		// 57 bytes encode to exactly 76 chars, so only the last line can carry padding; every
		// line, the last included, ends with the separator.
		final int lineLen = 57;
		final int numberOfLines = (inLen + lineLen - 1) / lineLen;
		final int bufLen = (inLen + 2) / 3 * 4 + numberOfLines * separator.length();
		final StringBuilder buf = new StringBuilder(bufLen);
		int len;

		for (int ip = 0; ip < inLen; ip += len)
		{
			len = Math.min(inLen - ip, lineLen);
			buf.append(encodeBlock(inBuf, 0 + ip, len));
			buf.append(separator);
		}

		return buf.toString().toCharArray();
	}

	/**
	 * Decode Base64 encoded char array and throw IllegalArgument exception on invalid input.
	 * 
	 * @param in Char array containing the Base64 data to decode.
	 * @return Byte array containing decoded data.
	 */
	public static byte[] decode(char[] in)
	{
		final char[] cleaninput = new char[in.length];
		char c;
		int charactercount = 0;

		for (int i = 0; i < in.length; i++)
		{
			// Whitespace is dropped before the length check, so the line-broken output of
			// encodeLines decodes.
			if ((c = in[i]) != ' ' && c != '\r' && c != '\n' && c != '\t') // remove whitespaces
				cleaninput[charactercount++] = c;
		}

		int inLen = charactercount;
		final char[] in1 = cleaninput;

		if (inLen % 4 != 0)
			throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");

		// Trailing '=' are stripped and outLen is taken from what is left; e.g. 8 chars ending
		// "==" leave 6, giving 4 bytes.
		while (inLen > 0 && in1[(0 + inLen - 1)] == '=')
			inLen--;

		final int outLen = inLen * 3 / 4;
		final byte[] out = new byte[outLen];

		int ist = 0;
		final int iEnd = ist + inLen;

		int ost = 0;
		while (ist < iEnd)
		{
			// get 4 quartets of input data

			char i0 = in1[ist++];
			char i1 = in1[ist++];
			// A final group of 2 or 3 chars is padded with 'A', which decodes to zero bits.
			final char i2 = ist < iEnd ? in1[ist++] : 'A'; // if data is truncated, assume zero bits.
			final char i3 = ist < iEnd ? in1[ist++] : 'A';

			// Checked before indexing, since DECODE_TABLE has only 128 entries.
			if (i0 > 127 || i1 > 127 || i2 > 127 || i3 > 127)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");

			final byte b0 = DECODE_TABLE[i0];
			final byte b1 = DECODE_TABLE[i1];
			final byte b2 = DECODE_TABLE[i2];
			final byte b3 = DECODE_TABLE[i3];
			if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0)
				throw new IllegalArgumentException("Illegal character in Base64 encoded data.");// there was an
																								// illegal character
																								// in that data

			// collapse 4*6 bits to 3 bytes
			final int o0 = b0 << 2 | b1 >>> 4; // quartet 1 shifted left 2, OR first 2 bits of quartet 2
			out[ost++] = (byte)o0; // store first byte

			final int o1 = (b1 & 0x0f) << 4 | b2 >>> 2; // last 4 bits of quartet 2, OR first four bits of quartet 3
			// The guard keeps bytes made only from padding bits out of the result.
			if (ost < outLen)
				out[ost++] = (byte)o1; // store 2nd byte

			final int o2 = (b2 & 0x03) << 6 | b3; // last 2 bits of quartet 3, OR 6 bits of quartet 4
			if (ost < outLen)
				out[ost++] = (byte)o2; // store 3rd byte
		}
		return out;
	}
}
