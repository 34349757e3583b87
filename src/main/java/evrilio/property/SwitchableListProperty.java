package evrilio.property;

/** A list property whose elements can be added, removed and switched (replaced); each change tells the listeners. */
public interface SwitchableListProperty<T> extends ReadOnlyListProperty<T> {

	void add(T element);

	boolean remove(T element);

	/** Replaces the element at index. */
	void set(int index, T element);
}
