package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * A file exchanged with a calculation kernel, named after its variant and its extension.
 */
public abstract class ExchangeFile<V extends Variant<V>> {
	private final String extension;

	protected ExchangeFile(final String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Name of this file for a variant: the module, the variant's serial and the extension
	 * (the kernel writes its results beside the input file, under the same base name).
	 */
	public String getName(final StorageLocation location, final V variant) {
		return variant.getEnclosingModule().getName() + "_" + variant.getSerial() + extension;
	}

	/** True if a complete result always holds this file. */
	public abstract boolean isAlwaysPresent();

	/** True if removing the results keeps this file. */
	public abstract boolean isNotToBeDeleted();
}
