package evrilio.foxta.business;

/**
 * Kinds of licence under which FoXta runs (no licence at all: demonstration, no version type).
 */
public enum VersionType
{
	COMPLETE, LT, PILES, EVALUATION
}
