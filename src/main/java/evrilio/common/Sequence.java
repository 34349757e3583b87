package evrilio.common;

import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/** An ordered, indexed series of elements that can be read but not modified through this interface. */
public interface Sequence<T> extends Iterable<T> {

	int size();

	T get(int index);

	default boolean isEmpty() {
		return size() == 0;
	}

	default Stream<T> stream() {
		// A sequential stream built on the iterator.
		return StreamSupport.stream(spliterator(), false);
	}

	/** A new sequence holding, in order, the elements accepted by the predicate. */
	default Sequence<T> filter(final Predicate<? super T> predicate) {
		// A new list: later changes to this sequence do not reach it.
		SmartList<T> result = new SmartList<>();
		for (T t : this)
			if (predicate.test(t))
				result.add(t);
		return result;
	}

	/** Index of the first element equal to t, -1 if none. */
	default int indexOf2(final T t) {
		// Comparison is null-safe: a null t finds the first null element.
		for (int i = 0; i < size(); i++)
			if (java.util.Objects.equals(get(i), t))
				return i;
		return -1;
	}

	default boolean contains2(final T t) {
		return indexOf2(t) >= 0;
	}

	default T getFirst() {
		// The sequence must not be empty; what get(0) then does depends on the implementation.
		return get(0);
	}
}
