/*
 * Keeps a property's name and listeners; subclasses call fireModification to tell every listener,
 * in the order they were added, with duplicates told twice.
 */
package evrilio.property;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Name and listeners of a property. */
public abstract class AbstractProperty implements Property {

	private final String name;
	/**
	 * Copy-on-write lets a listener add listeners during fireModification; those are only told of
	 * later modifications.
	 */
	private final List<ModificationListener> listeners = new CopyOnWriteArrayList<>();

	protected AbstractProperty(final String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addModificationListener(final ModificationListener listener) {
		listeners.add(listener);
	}

	protected void fireModification(final ModificationType type) {
		for (ModificationListener listener : listeners)
			listener.modified(type);
	}
}
