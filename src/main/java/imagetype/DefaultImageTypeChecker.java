/*
 * Names an image format from its leading bytes by comparing fixed signatures at fixed offsets.
 * detectType tries the formats in a set order and returns the first that matches, so an input that
 * fits two signatures gets the earlier one. Every comparison is limited to the length bytes
 * actually read, so a partly filled buffer never matches on what lies past them.
 */
package imagetype;

public class DefaultImageTypeChecker implements ImageType.Checker {

	private static final byte[] JPEG_HEADER = new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF };
	private static final byte[] PNG_HEADER = new byte[] { (byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A };
	private static final byte[][] GIF_HEADERS = { ByteUtils.toAsciiBytes("GIF87a"), ByteUtils.toAsciiBytes("GIF89a") };
	private static final byte[] BMP_HEADER = ByteUtils.toAsciiBytes("BM");
	private static final byte[] ICO_HEADER = new byte[] { 0, 0, 1, 0 };
	private static final byte[] RIFF_HEADER = ByteUtils.toAsciiBytes("RIFF");
	private static final byte[] WEBP_HEADER = ByteUtils.toAsciiBytes("WEBP");
	private static final byte[] FTYP_HEADER = ByteUtils.toAsciiBytes("ftyp");
	private static final byte[][] HEIF_BRANDS = {
			ByteUtils.toAsciiBytes("heic"), ByteUtils.toAsciiBytes("heix"), ByteUtils.toAsciiBytes("hevc"),
			ByteUtils.toAsciiBytes("hevx"), ByteUtils.toAsciiBytes("mif1"), ByteUtils.toAsciiBytes("msf1") };

	// WebP: "RIFF", size, "WEBP"; HEIF: size, "ftyp", brand. Both need 12 bytes, the most of all.
	private static final int HEADER_SIZE = 12;

	// ~ Methods ----------------------------------------------------------------------------------

	public int getHeaderSize() {
		return HEADER_SIZE;
	}

	public ImageType detectType(byte[] header, int length) {
		if (matches(header, length, JPEG_HEADER, 0)) {
			return ImageType.JPEG;
		} else if (matches(header, length, PNG_HEADER, 0)) {
			return ImageType.PNG;
		} else if (matchesAny(header, length, GIF_HEADERS, 0)) {
			return ImageType.GIF;
		} else if (matches(header, length, BMP_HEADER, 0)) {
			return ImageType.BMP;
		} else if (matches(header, length, RIFF_HEADER, 0) && matches(header, length, WEBP_HEADER, 8)) {
			return ImageType.WEBP;
		} else if (matches(header, length, ICO_HEADER, 0)) {
			return ImageType.ICO;
		} else if (matches(header, length, FTYP_HEADER, 4) && matchesAny(header, length, HEIF_BRANDS, 8)) {
			return ImageType.HEIF;
		}

		return ImageType.UNKNOWN;
	}

	// Only the first length bytes were read, so a pattern must end within them.
	private static boolean matches(byte[] header, int length, byte[] pattern, int offset) {
		return offset + pattern.length <= length && ByteUtils.matchesAt(header, pattern, offset);
	}

	/**
	 * Returns true at the first pattern that matches; an empty array gives false.
	 */
	private static boolean matchesAny(byte[] header, int length, byte[][] patterns, int offset) {
		for (byte[] pattern : patterns) {
			if (matches(header, length, pattern, offset)) {
				return true;
			}
		}

		return false;
	}
}
