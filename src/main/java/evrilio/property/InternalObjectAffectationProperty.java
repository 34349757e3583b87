package evrilio.property;

import java.util.Map;

import evrilio.common.Sequence;

/** Values affected to keys (one value a key); put tells the listeners, initialize does not. */
public interface InternalObjectAffectationProperty<K, V> extends Property {

	/** The value affected to key, null if none. */
	V get(K key);

	/** Affects value to key, replacing any previous value. */
	void put(K key, V value);

	/** Replaces all affectations. */
	void initialize(Sequence<? extends Map.Entry<K, V>> entries);

	/** The affectations, by key order when the keys are Comparable, otherwise in the order they were made. */
	Sequence<Map.Entry<K, V>> sortedList();
}
