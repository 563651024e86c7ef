/*
 * Lists the formats a checker can name, with UNKNOWN for all else. Checker is the contract
 * DefaultImageTypeChecker keeps: it gives the header size to read and turns those bytes into one
 * of these values.
 */
package imagetype;

public enum ImageType {

	JPEG, PNG, GIF, BMP, WEBP, ICO, HEIF, UNKNOWN;

	// ~ Inner Interfaces -------------------------------------------------------------------------

	/**
	 * Recognises image types from the first bytes of an image.
	 */
	public interface Checker {

		/**
		 * @return how many leading bytes {@link #detectType(byte[], int)} needs
		 */
		int getHeaderSize();

		/**
		 * @param header the leading bytes of the image
		 * @param length how many bytes of header were read
		 * @return the type, or {@link ImageType#UNKNOWN} if not recognized
		 */
		ImageType detectType(byte[] header, int length);
	}
}
