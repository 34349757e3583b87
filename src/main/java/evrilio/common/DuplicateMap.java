package evrilio.common;

import java.util.AbstractMap;
import java.util.Map;

/** An ordered list of key/value pairs in which a key may appear several times. */
public class DuplicateMap<K, V> {

	private final List2<Map.Entry<K, V>> entries = new SmartList<>();

	public void put(final K key, final V value) {
		entries.add(new AbstractMap.SimpleEntry<>(key, value));
	}

	/** The pairs in insertion order. */
	public List2<Map.Entry<K, V>> entryList() {
		return entries;
	}
}
