/*
 * Checks the List2, Sequence and DuplicateMap behaviour the code depends on: lookups, copying
 * filters, and a map that keeps repeated keys.
 */
package evrilio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class SmartListTest {

	@Test
	public void sequenceOperationsTheCodeReliesOn() {
		// add2 returns the list, so additions chain; indexOf2 gives -1 for an absent element.
		List2<String> all = new SmartList<String>().add2("a").add2("bb").add2("c").add2("dd");
		assertEquals(2, all.indexOf2("c"));
		assertEquals(-1, all.indexOf2("z"));
		assertTrue(all.contains2("bb"));
		assertEquals("a", all.getFirst());

		// filter gives a copy: its elements can be removed from the source while it is walked (TasplaqTPLEncoder)
		List2<String> cases = new SmartList<>(all.filter(s -> true));
		Sequence<String> longOnes = cases.filter(s -> s.length() == 2);
		longOnes.forEach(cases::remove);
		// Removing the two-letter elements from cases leaves a and c, while longOnes and all keep
		// their sizes.
		assertEquals(Arrays.asList("a", "c"), cases);
		assertEquals(2, longOnes.size());
		assertEquals(4, all.size());
		assertTrue(all.stream().anyMatch(s -> s.equals("dd")));
		assertFalse(new SmartList<String>(0).iterator().hasNext());
	}

	@Test
	public void duplicateMapKeepsEveryPairInOrder() {
		// A second put under type adds a pair instead of replacing the first, and entryList keeps
		// insertion order.
		DuplicateMap<String, Object> map = new DuplicateMap<>();
		map.put("type", "save");
		map.put("type", "open");
		map.put("user", 3);
		StringBuilder pairs = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entryList())
			pairs.append(entry.getKey()).append('=').append(entry.getValue()).append(' ');
		assertEquals("type=save type=open user=3 ", pairs.toString());
	}
}
