/*
 * Holds a list in a SmartList. add, successful remove and set tell listeners ELEMENT_ADDED,
 * ELEMENT_REMOVED and ELEMENT_REPLACED, while initialize replaces the contents silently. The
 * elements are read through get, iterator, the live view from sequence, or cloneSequence.
 */
package evrilio.property;

import java.util.Collections;
import java.util.Iterator;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class DefaultListProperty<T> extends AbstractProperty implements InternalSwitchableListProperty<T> {

	private final SmartList<T> elements = new SmartList<>();

	/**
	 * The same view is returned on every call and reads the current elements, so it shows later
	 * changes.
	 */
	private final Sequence<T> view = new Sequence<T>() {
		@Override
		public int size() {
			return elements.size();
		}

		@Override
		public T get(final int index) {
			return elements.get(index);
		}

		@Override
		public Iterator<T> iterator() {
			return DefaultListProperty.this.iterator();
		}
	};

	public DefaultListProperty(final String name) {
		super(name);
	}

	@Override
	public int size() {
		return elements.size();
	}

	@Override
	public T get(final int index) {
		return elements.get(index);
	}

	@Override
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		// The unmodifiable wrapper makes the iterator's remove throw
		// UnsupportedOperationException, so elements cannot leave without an event.
		return Collections.unmodifiableList(elements).iterator();
	}

	@Override
	public Sequence<T> sequence() {
		return view;
	}

	@Override
	public Sequence<T> cloneSequence() {
		return new SmartList<>(elements);
	}

	@Override
	public void add(final T element) {
		elements.add(element);
		fireModification(ModificationType.ELEMENT_ADDED);
	}

	@Override
	public boolean remove(final T element) {
		// Removing an absent element returns false and tells no one.
		if (!elements.remove(element))
			return false;
		fireModification(ModificationType.ELEMENT_REMOVED);
		return true;
	}

	@Override
	public void set(final int index, final T element) {
		elements.set(index, element);
		// ELEMENT_REPLACED fires even when the same element is set again.
		fireModification(ModificationType.ELEMENT_REPLACED);
	}

	@Override
	public void initialize(final Sequence<? extends T> elements) {
		// Clears before copying; listeners are not told.
		this.elements.clear();
		for (T element : elements)
			this.elements.add(element);
	}
}
