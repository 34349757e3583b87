package evrilio.foxta.gui;

import java.awt.Color;

import javax.swing.JTabbedPane;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.AbstractDataPanel;

/**
 * The data panels of one variant, one tab each, as its preparator lays them out. A tab whose data are not
 * correctly filled is written in red, with the data panel's error tooltip.
 */
public class VariantPanel extends JTabbedPane
{
	private final Variant<?> variant;
	private final List2<AbstractDataPanel<?>> dataPanels = new SmartList<>();

	public VariantPanel(final Variant<?> variant)
	{
		this.variant = variant;

		// building the panels is no modification of the data
		final boolean king = AbstractModifiable.isUserCurrentlyTheKing();
		AbstractModifiable.setUserCurrentlyTheKing(false);
		try
		{
			variant.getVariantPanelPreparator().prepare(this);
		}
		finally
		{
			AbstractModifiable.setUserCurrentlyTheKing(king);
		}
		updateErrorMarks();
	}

	public Variant<?> getVariant()
	{
		return variant;
	}

	public void addDataPanel(final AbstractDataPanel<?> dataPanel, final String title)
	{
		dataPanels.add(dataPanel);
		addTab(title, GUIFactory.createWheelFastScrollPane(dataPanel));
	}

	public int getDataPanelCount()
	{
		return dataPanels.size();
	}

	public AbstractDataPanel<?> getDataPanelAt(final int index)
	{
		return dataPanels.get(index);
	}

	/** Removes the data panel at <code>index</code>; <code>name</code> says which, for the log. */
	public void deleteDataPanelAt(final int index, final String name)
	{
		dataPanels.remove(index);
		removeTabAt(index);
		Common.getLogger().debug("Data panel removed: " + index + " " + name);
	}

	/** The data panel of the selected tab, null if there is none. */
	public AbstractDataPanel<?> getSelectedDataPanel()
	{
		return getSelectedIndex() < 0 ? null : dataPanels.get(getSelectedIndex());
	}

	void updateErrorMarks()
	{
		for (int i = 0; i < dataPanels.size(); ++i)
		{
			final boolean filled = dataPanels.get(i).isCorrectlyFilled();
			setForegroundAt(i, filled ? null : Color.RED);
			setToolTipTextAt(i, filled ? null : dataPanels.get(i).getErrorTooltip());
		}
	}
}
