package evrilio.common;

import java.util.List;
import java.util.stream.Stream;

/** A java.util.List that is also a Sequence, with a fluent add. */
public interface List2<T> extends List<T>, Sequence<T> {

	@Override
	int size();

	@Override
	boolean isEmpty();

	@Override
	default Stream<T> stream() {
		return List.super.stream();
	}

	@Override
	default int indexOf2(final T t) {
		return indexOf(t);
	}

	/** Adds t and returns this list. */
	default List2<T> add2(final T t) {
		add(t);
		return this;
	}
}
