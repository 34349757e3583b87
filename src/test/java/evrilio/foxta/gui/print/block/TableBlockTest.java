/*
 * Tests how TableBlock cuts a table model into print blocks of at most a given number of rows,
 * copying the values, and how the legend variant appends a text block. Model puts r and r / 2 in
 * row r, so a value shows where its row came from.
 */
package evrilio.foxta.gui.print.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

import evrilio.common.model.DirectTableModel;

public class TableBlockTest {

	/** Rows r holding r and r / 2. */
	private static class Model extends DefaultTableModel implements DirectTableModel {
		Model(final int rowCount) {
			super(rowCount, 2);
			for (int row = 0; row < rowCount; row++) {
				setValueAt(row, row, 0);
				setValueAt(row / 2., row, 1);
			}
		}
	}

	@Test
	public void truncateTableBlocksCutsTheRowsIntoBlocksOfMaxRowsAndCopiesThem() {
		final Model model = new Model(100);
		// 100 rows at 39 per block give 39 + 39 + 22; the second block starts at row 39, and the
		// last ends at row 99.
		final TableBlock[] blocks = TableBlock.truncateTableBlocks("t", model, 39);
		assertEquals(3, blocks.length);
		assertEquals(39, blocks[1].values.length);
		assertEquals(22, blocks[2].values.length);
		assertEquals(39, blocks[1].values[0][0]);
		assertEquals(99, blocks[2].values[21][0]);
		model.setValueAt(-1, 0, 0);
		// The block still holds 0 after the model changed, so its values are a copy.
		assertEquals(0, blocks[0].values[0][0]);

		assertEquals(1, TableBlock.truncateTableBlocks("t", new Model(39), 39).length);
		// An empty model still yields one block, with no rows.
		final TableBlock[] empty = TableBlock.truncateTableBlocks("t", new Model(0), 39);
		assertEquals(1, empty.length);
		assertEquals(0, empty[0].values.length);
	}

	@Test
	public void truncateTableBlocksWithLegendEndsWithTheLegend() {
		// 50 rows at 39 per block give blocks of 39 and 11, then a text block for the legend.
		final Block[] blocks = TableBlock.truncateTableBlocksWithLegend("t", new Model(50), 39, new NullHeaderReplacer());
		assertEquals(3, blocks.length);
		assertEquals(11, ((TableBlock) blocks[1]).values.length);
		assertTrue(blocks[2] instanceof TextBlock);
	}
}
