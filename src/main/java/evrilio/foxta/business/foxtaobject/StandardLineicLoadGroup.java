/*
 * Keeps a named, ordered list of lineic loads, either a list of its own or one handed in by the
 * caller, so adding or removing through the group changes that shared list. getLoads and
 * getFilteredLoads work on array copies, and draw paints each load as a blue segment in plan.
 * exportToXML writes the name and one charge child per load, and the importer reads them back into
 * a new group.
 */
package evrilio.foxta.business.foxtaobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import evrilio.common.Selector;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLImporter;
import evrilio.property.DefaultListProperty;
import evrilio.property.SwitchableListProperty;

/**
 * Standard {@link LineicLoadGroup}, over its own list or over a list of a plate. Drawn in plan as segments.
 */
public class StandardLineicLoadGroup implements LineicLoadGroup {

	private final String name;
	/**
	 * Either a private DefaultListProperty named loads or a list shared with its owner; the group
	 * never copies it.
	 */
	private final SwitchableListProperty<LineicLoad> loads;

	public StandardLineicLoadGroup(String name) {
		this(name, new DefaultListProperty<LineicLoad>("loads"));
	}

	public StandardLineicLoadGroup(String name, SwitchableListProperty<LineicLoad> loads) {
		this.name = name;
		this.loads = loads;
	}

	@Override
	public void addLoad(LineicLoad load) {
		loads.add(load);
	}

	@Override
	public void removeLoad(LineicLoad load) {
		loads.remove(load);
	}

	@Override
	public void removeLoads() {
		// Walks a cloned sequence so that each removal does not alter the sequence being iterated.
		for (LineicLoad load : loads.cloneSequence())
			loads.remove(load);
	}

	@Override
	public LineicLoad getLoad(int index) {
		return loads.get(index);
	}

	@Override
	public int size() {
		return loads.size();
	}

	@Override
	public LineicLoad[] getLoads() {
		// A fresh array on each call, filled in list order, so changing the array leaves the list
		// untouched.
		LineicLoad[] copy = new LineicLoad[loads.size()];
		for (int i = 0; i < copy.length; i++)
			copy[i] = loads.get(i);
		return copy;
	}

	@Override
	public LineicLoad[] getFilteredLoads(Selector<? super LineicLoad> selector) {
		return Tools.arrayAmong(getLoads(), selector);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void draw(Graphics2D g, AffineTransform transform) {
		g.setColor(Color.BLUE);
		g.setStroke(new BasicStroke(2f));
		for (LineicLoad load : loads) {
			// ALONG_X_AXIS draws a horizontal segment at y = parallel position, running in x from
			// the begin to the end position; any other direction gives a vertical segment at x =
			// parallel position. Example: parallel 2, begin 1, end 5 along X gives (1,2) to (5,2).
			Line2D line = load.getDirection() == LineicLoad.Direction.ALONG_X_AXIS
					? new Line2D.Double(load.getPerpendicularBeginPosition(), load.getParallelPosition(), load.getPerpendicularEndPosition(), load.getParallelPosition())
					: new Line2D.Double(load.getParallelPosition(), load.getPerpendicularBeginPosition(), load.getParallelPosition(), load.getPerpendicularEndPosition());
			// Only the geometry is transformed, not g, so the 2-pixel stroke keeps its width at
			// any scale of the transform.
			g.draw(transform.createTransformedShape(line));
		}
	}

	@Override
	public SmartElement exportToXML(String childElementName) {
		SmartElement element = new DefaultSmartElement(childElementName)
				.setAttribute2("type", getClass().getSimpleName())
				.setAttribute2("nom", name);
		for (LineicLoad load : loads)
			element.addContent2(load, "charge");
		return element;
	}

	/**
	 * Reads what {@link StandardLineicLoadGroup#exportToXML(String)} writes, into a group of its own.
	 */
	public static class StandardLineicLoadGroupImporter implements XMLImporter<StandardLineicLoadGroup> {
		@Override
		public StandardLineicLoadGroup importFromXML(SmartElement element, ReferenceContainer referenceContainer) {
			// A missing nom attribute gives an empty name. The imported group always gets its own
			// list.
			StandardLineicLoadGroup group = new StandardLineicLoadGroup(element.getAttributeValue2("nom", ""));
			for (SmartElement child : element.getChildren2("charge"))
				group.addLoad(new StandardLineicLoad.StandardLineicLoadImporter().importFromXML(child, referenceContainer));
			return group;
		}
	}
}
