package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Sequence;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * A data entry panel of a variant (one tab of its variant panel): a title at the top, the subclass's content in the
 * centre (BorderLayout.CENTER, or {@link #addCentralPanel}), and what the graphical panel needs to draw its data.
 */
public abstract class AbstractDataPanel<V extends Variant<V>> extends JPanel
{
	protected final V variant;

	private final JLabel titleLabel;

	protected AbstractDataPanel(final String title, final V variant)
	{
		super(new BorderLayout());
		this.variant = variant;
		titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 14f));
		titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
		add(titleLabel, BorderLayout.NORTH);
	}

	public String getTitle()
	{
		return titleLabel.getText();
	}

	public void setTitle(final String title)
	{
		titleLabel.setText(title);
	}

	/** Puts the panel, scrollable, in the centre. */
	protected void addCentralPanel(final JPanel panel)
	{
		add(new JScrollPane(panel), BorderLayout.CENTER);
	}

	/** Tells the input panel that the user changed the variant's data through this panel. */
	protected void notifyInputPanel()
	{
		MainFrame.getMainFrame().getInputPanel().dataPanelChanged(this);
	}

	/** Forgets any selection of the panel's objects (called when the module changes). */
	public abstract void clearSelections();

	/** The views the graphical panel may show for this panel. */
	public abstract Sequence<ViewType> getViewTypes();

	public abstract ViewType getDefaultViewType();

	/** The axes and bounds of the drawing of this panel's data in a view. */
	public abstract CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider);

	public abstract LocalTransformSpecification getLocalTransformSpecification(ViewType viewType);

	/** Shows the variant's data again (after a change made elsewhere). */
	public abstract void updateDataPanel();

	/** False while the data of this panel cannot be calculated; the input panel then shows {@link #getErrorTooltip()}. */
	public abstract boolean isCorrectlyFilled();

	public abstract String getErrorTooltip();

	/** The objects drawn in a view, each with its visibility. */
	public abstract Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType);

	/** The drawing of this panel's data, for printing. */
	public abstract GraphicsPrintShot<V> getGraphicsPrintShot();

	/** What to show for the mouse at a point of the drawing, or null for nothing. */
	public abstract MouseHoverInfo getMouseHoverInfo(Point componentLocation, Point2D actualLocation, ViewType viewType);

	/** The panel of view settings shown beside the drawing, or null for none. */
	public abstract JPanel getConfigurationPanel(ViewType viewType);
}
