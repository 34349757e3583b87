/*
 * Keeps decoders in the order added and answers each class lookup by scanning that list, so
 * contains and getDecoder always agree.
 */
package evrilio.foxta.file;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * A decoder set filled with add.
 */
public class DefaultDecoderSet implements DecoderSet {
	private final List2<Object> decoders = new SmartList<>();

	public DefaultDecoderSet add(final Object decoder) {
		decoders.add(decoder);
		return this;
	}

	@Override
	public boolean isEmpty() {
		return decoders.isEmpty();
	}

	@Override
	public boolean contains(final Class<?> decoderClass) {
		return getDecoder(decoderClass) != null;
	}

	@Override
	public <D> D getDecoder(final Class<D> decoderClass) {
		// A subclass or implementation matches too, so when two decoders fit the class, the one
		// added first is returned.
		for (Object decoder : decoders)
			if (decoderClass.isInstance(decoder))
				return decoderClass.cast(decoder);
		return null;
	}
}
