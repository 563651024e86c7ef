/*
 * Byte-array helpers for ASCII encoding and pattern matching; startsWith is matchesAt with offset
 * zero.
 */
package imagetype;

import java.io.UnsupportedEncodingException;

import com.facebook.common.internal.Preconditions;

public class ByteUtils {

	// ~ Methods ----------------------------------------------------------------------------------

	public static byte[] toAsciiBytes(String str) {
		Preconditions.checkNotNull(str);

		try {
			return str.getBytes("ASCII");
		} catch (UnsupportedEncodingException uee) {
			throw new RuntimeException("ASCII not found!", uee);
		}
	}

	public static boolean matchesAt(byte[] data, byte[] pattern, int offset) {
		Preconditions.checkNotNull(data);
		Preconditions.checkNotNull(pattern);

		// A pattern that would run past the end returns false before any indexing; e.g. 4 pattern
		// bytes at offset 3 in 6 data bytes gives 7 > 6.
		if((offset + pattern.length) > data.length) {
			return false;
		} else for(int i=0; i<pattern.length; i++) {
			if(data[i+offset] != pattern[i]) {
				return false;
			}
		}

		return true;
	}

	public static boolean startsWith(byte[] data, byte[] pattern) {
		return matchesAt(data, pattern, 0);
	}
}
