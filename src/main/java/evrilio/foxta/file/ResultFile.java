/*
 * Describes a kernel-written exchange file by its extension, with a construction-time flag saying
 * whether it is always present, and reports it as deletable.
 */
package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * A file written by a calculation kernel.
 */
public class ResultFile<V extends Variant<V>> extends ExchangeFile<V> {
	private final boolean alwaysPresent;

	public ResultFile(final String extension, final boolean alwaysPresent) {
		super(extension);
		this.alwaysPresent = alwaysPresent;
	}

	@Override
	public boolean isAlwaysPresent() {
		return alwaysPresent;
	}

	@Override
	public boolean isNotToBeDeleted() {
		return false;
	}
}
