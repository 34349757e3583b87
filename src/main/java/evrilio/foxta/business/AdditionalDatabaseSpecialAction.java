package evrilio.foxta.business;

/**
 * What a variant does, besides its terrain, when the soil database it is linked to sets cotations.
 */
public interface AdditionalDatabaseSpecialAction
{
	void setReferenceCotation(double referenceCotation);

	void setCotationAt(int index, double cotation);
}
