package evrilio.foxta.file;

/**
 * The decoders of the result files of one calculation, found by their class.
 */
public interface DecoderSet {
	boolean isEmpty();

	boolean contains(Class<?> decoderClass);

	/** The decoder of this class, null if the set has none. */
	<D> D getDecoder(Class<D> decoderClass);
}
