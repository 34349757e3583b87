package evrilio.foxta.business;

/**
 * Views in which a data panel shows its objects in the graphical panel.
 */
public enum ViewType
{
	GLOBAL_FRONT_REAL_VIEW
}
