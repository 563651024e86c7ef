package imagetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import com.facebook.common.internal.ByteStreams;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Throwables;

public class ImageTypeDetector {

	private int headerSize;
	private List<ImageType.Checker> customCheckers;
	private static ImageTypeDetector instance;
	private final DefaultImageTypeChecker defaultChecker;

	// ~ Constructors -----------------------------------------------------------------------------

	private ImageTypeDetector() {
		this.defaultChecker = new DefaultImageTypeChecker();
		// Must run after defaultChecker is assigned, since it reads its header size;
		// customCheckers is still null here, so only the default checker counts.
		this.computeHeaderSize();
	}

	// ~ Methods ----------------------------------------------------------------------------------

	/**
	 * Gets the image type of the given input stream.
	 *
	 * @param is the input stream for the image
	 * @return image type, or {@link ImageType#UNKNOWN} if not recognized
	 * @throws IOException
	 */

	public static ImageType detectType(InputStream is) throws IOException {
		return getInstance().detect(is);
	}

	/**
	 * Gets the image type of the given input stream and wraps the potential {@link IOException} to
	 * {@code RuntimeException}.
	 *
	 * @param is the input stream for the image
	 * @return image type, or {@link ImageType#UNKNOWN} if not recognized
	 */

	public static ImageType detectTypeOrThrow(InputStream is) {
		try {
			return detectType(is);
		} catch (IOException ioex) {
			throw Throwables.propagate(ioex);
		}
	}


	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized ImageTypeDetector getInstance() {
		if (instance == null) {
			instance = new ImageTypeDetector();
		}

		return instance;
	}



	/**
	 * Read some data from the beginning of the input stream to determine the type.
	 *
	 * @param length the amount of data to read from start
	 * @return number of bytes read
	 * @throws IOException
	 */

	private static int readHeader(int length, InputStream inputStream, byte[] header) throws IOException {
		Preconditions.checkNotNull(inputStream);
		Preconditions.checkNotNull(header);
		Preconditions.checkArgument(header.length >= length);

		if (inputStream.markSupported()) {
			try {
				inputStream.mark(length);
				return ByteStreams.read(inputStream, header, 0, length);
			} finally {
				// Reset runs in finally so the stream is rewound even when the read throws; the
				// caller's decoder then still sees the image from its first byte.
				inputStream.reset();
			}
		} else {
			// Without mark support the header bytes are consumed from the caller's stream and
			// cannot be put back.
			return ByteStreams.read(inputStream, header, 0, length);
		}
	}



	// The header must be large enough for every checker.
	private void computeHeaderSize() {
		this.headerSize = this.defaultChecker.getHeaderSize();
		if (this.customCheckers != null) {
			Iterator<ImageType.Checker> iterator = this.customCheckers.iterator();

			while (iterator.hasNext()) {
				ImageType.Checker checker = iterator.next();
				this.headerSize = Math.max(this.headerSize, checker.getHeaderSize());
			}
		}

	}


	public ImageType detect(InputStream is) throws IOException {
		Preconditions.checkNotNull(is);

		// Sized for the largest checker; length can be smaller for short streams, so checkers
		// get the real count.
		byte[] header = new byte[headerSize];
		int length = readHeader(headerSize, is, header);

		ImageType type = defaultChecker.detectType(header, length);

		// Null and UNKNOWN both mean no match; the default checker wins, then the first matching
		// custom checker in list order.
		if(type != null && type != ImageType.UNKNOWN){
			return type;
		} else if(customCheckers != null){
			for(ImageType.Checker checker : customCheckers){
				type = checker.detectType(header, length);

				if( type != null && type != ImageType.UNKNOWN){
					return type;
				}
			}
		}

		return ImageType.UNKNOWN;
	}
}
