/*
 * Checks ImageTypeDetector.detectType on streams. There is one sample per format, text and
 * too-short inputs that must give UNKNOWN, and a buffered stream that must be back at its first
 * byte afterwards.
 */
package imagetype;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ImageTypeDetectorTest {

	@Test
	public void detectsEachTypeByLeadingBytesAndRewindsMarkedStream() throws IOException {
		assertEquals(ImageType.JPEG, detect(bytes(0xFF, 0xD8, 0xFF, 0xE0)));
		assertEquals(ImageType.PNG, detect(bytes(0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A, 0, 0, 0, 0x0D)));
		assertEquals(ImageType.GIF, detect(bytes('G', 'I', 'F', '8', '9', 'a')));
		assertEquals(ImageType.BMP, detect(bytes('B', 'M', 0x36, 0x10)));
		assertEquals(ImageType.WEBP, detect(bytes('R', 'I', 'F', 'F', 0x24, 0, 0, 0, 'W', 'E', 'B', 'P', 'V', 'P')));
		assertEquals(ImageType.ICO, detect(bytes(0, 0, 1, 0, 1, 0)));
		assertEquals(ImageType.HEIF, detect(bytes(0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'h', 'e', 'i', 'c')));
		// Twelve bytes, the full header size, matching no signature.
		assertEquals(ImageType.UNKNOWN, detect(bytes('h', 'e', 'l', 'l', 'o', ' ', 'w', 'o', 'r', 'l', 'd', '!')));
		// Too short: the zeros past what was read must not complete an ICO or a WebP header.
		assertEquals(ImageType.UNKNOWN, detect(bytes(0, 0, 1)));
		assertEquals(ImageType.UNKNOWN, detect(bytes('R', 'I', 'F', 'F', 0x24, 0, 0, 0, 'W', 'E')));
		// An empty stream gives UNKNOWN rather than an exception.
		assertEquals(ImageType.UNKNOWN, detect(bytes()));

		// Only four bytes, fewer than the 12 the checker asks for.
		InputStream marked = new BufferedInputStream(new ByteArrayInputStream(bytes(0x89, 'P', 'N', 'G')));
		ImageTypeDetector.detectType(marked);
		// Detection must leave the stream where it found it.
		assertEquals(0x89, marked.read());
	}

	private static ImageType detect(byte[] data) throws IOException {
		return ImageTypeDetector.detectType(new ByteArrayInputStream(data));
	}

	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// The cast keeps the low eight bits, so values from 0x80 to 0xFF become negative
			// bytes.
			data[i] = (byte) values[i];
		}
		return data;
	}
}
