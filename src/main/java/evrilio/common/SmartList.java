package evrilio.common;

import java.util.ArrayList;

/** The ArrayList implementation of List2. */
public class SmartList<T> extends ArrayList<T> implements List2<T> {

	private static final long serialVersionUID = 1L;

	public SmartList() {
		super();
	}

	public SmartList(final int initialCapacity) {
		super(initialCapacity);
	}

	/** A list of the elements of a Sequence or a Collection, in order. */
	public SmartList(final Iterable<? extends T> elements) {
		super();
		// Elements are added one by one in iteration order.
		for (T t : elements)
			add(t);
	}

	@Override
	public SmartList<T> add2(final T t) {
		// Returns this so calls chain: new SmartList<T>().add2(a).add2(b).
		add(t);
		return this;
	}
}
