package evrilio.foxta.business;

import java.util.Iterator;
import java.util.function.Predicate;

import evrilio.common.Sequence;
import evrilio.property.ModificationListener;
import evrilio.property.ReadOnlyListProperty;

/**
 * Helpers on list properties.
 */
public final class ListPropertyUtils
{
	private ListPropertyUtils()
	{
	}

	/**
	 * A live read-only view of the elements of the list that satisfy the predicate: it always reads the list's
	 * current elements, and its listeners are told of every modification of the list.
	 */
	public static <T> ReadOnlyListProperty<T> filterListProperty(ReadOnlyListProperty<T> list, Predicate<? super T> predicate)
	{
		return new FilteredListProperty<>(list, predicate);
	}

	private static final class FilteredListProperty<T> implements ReadOnlyListProperty<T>, Sequence<T>
	{
		private final ReadOnlyListProperty<T> list;
		private final Predicate<? super T> predicate;

		private FilteredListProperty(ReadOnlyListProperty<T> list, Predicate<? super T> predicate)
		{
			this.list = list;
			this.predicate = predicate;
		}

		private Sequence<T> current()
		{
			return list.sequence().filter(predicate);
		}

		@Override
		public String getName()
		{
			return list.getName();
		}

		@Override
		public void addModificationListener(ModificationListener listener)
		{
			list.addModificationListener(listener);
		}

		@Override
		public int size()
		{
			return current().size();
		}

		@Override
		public T get(int index)
		{
			return current().get(index);
		}

		@Override
		public boolean isEmpty()
		{
			return current().isEmpty();
		}

		@Override
		public Iterator<T> iterator()
		{
			return current().iterator();
		}

		@Override
		public Sequence<T> sequence()
		{
			return this;
		}

		@Override
		public Sequence<T> cloneSequence()
		{
			return current();
		}
	}
}
