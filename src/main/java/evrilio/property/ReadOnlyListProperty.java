package evrilio.property;

import evrilio.common.Sequence;

/** A list of elements that can be read and listened to; iterating reads the current elements. */
public interface ReadOnlyListProperty<T> extends Property, Iterable<T> {

	int size();

	T get(int index);

	boolean isEmpty();

	/** A read-only view of the current elements. */
	Sequence<T> sequence();

	/** A copy of the current elements, safe to iterate while the list changes. */
	Sequence<T> cloneSequence();
}
