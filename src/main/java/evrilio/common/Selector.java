package evrilio.common;

/**
 * Tells which objects to keep.
 */
public interface Selector<T>
{
	/**
	 * True to keep obj; Tools.arrayAmong keeps the element order.
	 */
	boolean shouldSelect(T obj);
}
