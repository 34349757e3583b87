package evrilio.common;

/**
 * The error shown on purpose by a hidden key combination.
 */
public class EasterEggException extends RuntimeException
{
	public EasterEggException()
	{
		super(Resource.getLabel("oeuf_de_paques"));
	}
}
