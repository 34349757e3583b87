package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * The input file of a calculation kernel: written again at each calculation, it is not a result.
 */
public class InputFile<V extends Variant<V>> extends ExchangeFile<V> {
	public InputFile(final String extension) {
		super(extension);
	}

	@Override
	public boolean isAlwaysPresent() {
		return false;
	}

	@Override
	public boolean isNotToBeDeleted() {
		return true;
	}
}
