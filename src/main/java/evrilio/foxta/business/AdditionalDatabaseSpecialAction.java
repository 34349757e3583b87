package evrilio.foxta.business;

/**
 * What a variant does, besides its terrain, when the soil database it is linked to sets cotations.
 */
public interface AdditionalDatabaseSpecialAction
{
	/** For a variant whose database cotations are its terrain's own: nothing else to follow. */
	AdditionalDatabaseSpecialAction NONE = new AdditionalDatabaseSpecialAction()
	{
		@Override
		public void setReferenceCotation(double referenceCotation)
		{
		}

		@Override
		public void setCotationAt(int index, double cotation)
		{
		}
	};

	void setReferenceCotation(double referenceCotation);

	void setCotationAt(int index, double cotation);
}
