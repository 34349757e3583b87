package evrilio.foxta.gui.wizard;

import java.util.Date;

import evrilio.common.LicenseException;

/**
 * Stand-in for the licence manager client (the kit that reads the licence products installed on this machine or
 * served by a licence server, which cannot be had here). It knows no product, so none is ever selected, and it
 * refuses every key entered, whatever the key, setting or date.
 */
public class LicenseKit
{
	/** HASP status "no key found". */
	private static final int HASP_NOT_FOUND = 7;

	/** The licence product FoXta runs under: none. */
	public Product getSelectedProduct()
	{
		return null;
	}

	/** Installs the licence of a key the user entered: always refused. */
	public void activate(final String key) throws LicenseException
	{
		throw new LicenseException("Licence key refused: no licence manager", HASP_NOT_FOUND, null);
	}

	/**
	 * A licence product: the key that carries it and what it allows.
	 */
	public interface Product
	{
		long getKeyId();

		long getProductId();

		ProductType getProductType();

		/** End of an evaluation licence in milliseconds since 1970, negative when it does not end. */
		long getTimeStop();

		Date getTimeStopAsDate();

		LicenseManager getLicenseManager();
	}

	/**
	 * The kind of a licence product.
	 */
	public interface ProductType
	{
		boolean isEvaluation();

		boolean isComplete();

		boolean isLT();

		boolean isPiles();
	}

	/**
	 * The licence manager serving a product.
	 */
	public interface LicenseManager
	{
		/** True when it runs on this machine (its licences can then be updated here). */
		boolean isLocal();
	}
}
