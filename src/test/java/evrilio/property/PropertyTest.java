/*
 * Checks that the property types notify one shared listener list only for changes made after
 * initialization. Each property is first initialized, which records no event, and is then
 * modified. The test asserts the resulting values, and at the end compares the whole ordered list
 * of modification types heard across all four properties.
 */
package evrilio.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

public class PropertyTest {

	@Test
	public void listenersHearSetsButNotInitializations() {
		List<ModificationType> heard = new ArrayList<>();

		InternalDoubleProperty density = new DefaultDoubleProperty("density", 0);
		density.addModificationListener(heard::add);
		density.initialize(4.5);
		assertEquals(4.5, density.get(), 0.0);
		// Setting the value it already holds adds no event, so density contributes only one
		// VALUE_SET.
		density.set(4.5); // unchanged
		density.set(6);
		assertEquals(6, density.get(), 0.0);

		InternalStringProperty title = new DefaultStringProperty("title", "");
		title.addModificationListener(heard::add);
		title.initialize("Radier");
		title.set("Radier 2");
		assertEquals("Radier 2", title.get());

		InternalSwitchableListProperty<String> entities = new DefaultListProperty<>("entities");
		entities.addModificationListener(heard::add);
		entities.initialize(new SmartList<String>().add2("a").add2("b"));
		Sequence<String> view = entities.sequence();
		Sequence<String> copy = entities.cloneSequence();
		entities.add("c");
		entities.remove("a");
		// After adding c and removing a the list is [b, c], so index 0 replaces b.
		entities.set(0, "B");
		// The sequence view reflects later changes, while the clone keeps the initial a and b.
		assertEquals("[B, c]", new SmartList<>(view).toString());
		assertEquals(2, copy.size());
		assertEquals("a", copy.get(0));

		InternalObjectAffectationProperty<Integer, String> infos = new DefaultObjectAffectationProperty<>("infos");
		infos.addModificationListener(heard::add);
		infos.initialize(new SmartList<Map.Entry<Integer, String>>().add2(new AbstractMap.SimpleEntry<>(3, "three"))
			.add2(new AbstractMap.SimpleEntry<>(1, "one")));
		infos.put(2, "two");
		assertEquals("one", infos.get(1));
		assertNull(infos.get(null));
		// Entries come back ordered by key, although they were initialized as 3 then 1.
		assertEquals("[1=one, 2=two, 3=three]", new SmartList<>(infos.sortedList()).toString());

		// Expected events: density's set to 6, title's set, the list's add, remove and replace,
		// then the put.
		assertEquals(List.of(ModificationType.VALUE_SET, ModificationType.VALUE_SET, ModificationType.ELEMENT_ADDED,
			ModificationType.ELEMENT_REMOVED, ModificationType.ELEMENT_REPLACED, ModificationType.ELEMENT_ADDED), heard);
	}
}
