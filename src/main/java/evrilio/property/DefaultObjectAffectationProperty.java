/*
 * Maps keys to values in insertion order. put tells listeners ELEMENT_ADDED for a new key and
 * ELEMENT_REPLACED for a new value; initialize refills the map silently. sortedList returns
 * immutable entries, sorted by key when every key is Comparable.
 */
package evrilio.property;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultObjectAffectationProperty<K, V> extends AbstractProperty implements InternalObjectAffectationProperty<K, V> {

	private final Map<K, V> affectations = new LinkedHashMap<>();

	public DefaultObjectAffectationProperty(final String name) {
		super(name);
	}

	@Override
	public V get(final K key) {
		return affectations.get(key);
	}

	@Override
	public void put(final K key, final V value) {
		boolean existed = affectations.containsKey(key);
		// The map is always updated. For example, put(k, null) on an absent key returns null, but
		// existed is false, so ELEMENT_ADDED fires; putting 3 over 3 fires nothing.
		if (Objects.equals(affectations.put(key, value), value) && existed)
			return;
		fireModification(existed ? ModificationType.ELEMENT_REPLACED : ModificationType.ELEMENT_ADDED);
	}

	@Override
	public void initialize(final Sequence<? extends Map.Entry<K, V>> entries) {
		affectations.clear();
		for (Map.Entry<K, V> entry : entries)
			affectations.put(entry.getKey(), entry.getValue());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Sequence<Map.Entry<K, V>> sortedList() {
		SmartList<Map.Entry<K, V>> list = new SmartList<>();
		for (Map.Entry<K, V> entry : affectations.entrySet())
			list.add(new AbstractMap.SimpleImmutableEntry<>(entry));
		// A null key fails instanceof, so the entries keep insertion order; an empty map passes
		// allMatch.
		if (list.stream().allMatch(entry -> entry.getKey() instanceof Comparable))
			list.sort((a, b) -> ((Comparable) a.getKey()).compareTo(b.getKey()));
		return list;
	}
}
