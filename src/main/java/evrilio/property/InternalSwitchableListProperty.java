package evrilio.property;

import evrilio.common.Sequence;

/** The owner's side of a SwitchableListProperty: initialize replaces the elements without telling the listeners. */
public interface InternalSwitchableListProperty<T> extends SwitchableListProperty<T> {

	void initialize(Sequence<? extends T> elements);
}
