package evrilio.common.model;

import javax.swing.table.TableModel;

/**
 * A table model whose cells hold the values themselves (numbers, texts, enums), not their display: tables, prints and
 * exports read them directly with <code>getValueAt</code> and format them as they need.
 */
public interface DirectTableModel extends TableModel
{
}
