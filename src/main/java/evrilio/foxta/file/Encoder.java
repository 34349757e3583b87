package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.module.Variant;

/**
 * Writes the input file of a variant's calculation kernel.
 */
public abstract class Encoder<V extends Variant<V>> {
	protected final V variant;

	protected Encoder(final V variant) {
		this.variant = variant;
	}

	public abstract void encode(File file) throws IOException;
}
