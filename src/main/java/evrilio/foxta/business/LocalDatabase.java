package evrilio.foxta.business;

import java.util.ArrayList;
import java.util.List;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.gui.datapanel.DynamicTableModel;

/**
 * The project's soil database: a reference cotation and the cotations of the soil layers, which the terrains of the
 * linked variants follow. Saved in the .f4p as the element database.
 */
public class LocalDatabase implements XMLExportable<LocalDatabase, LocalDatabase.LocalDatabaseImporter>
{
	private double referenceCotation;
	private final List<Double> cotations = new ArrayList<>();

	public double getReferenceCotation()
	{
		return referenceCotation;
	}

	public void setReferenceCotation(double referenceCotation)
	{
		this.referenceCotation = referenceCotation;
	}

	public int getLayerCount()
	{
		return cotations.size();
	}

	public double getCotationAt(int index)
	{
		return cotations.get(index);
	}

	public void setCotationAt(int index, double cotation)
	{
		cotations.set(index, cotation);
	}

	public void addLayer(double cotation)
	{
		cotations.add(cotation);
	}

	public void removeLayerAt(int index)
	{
		cotations.remove(index);
	}

	/**
	 * Links (the terrain then takes the database's layers, added or removed through its table model, and cotations) or unlinks a variant; the variant records it as
	 * its database synchronization.
	 */
	public void setTerrainableLinked(SynchronizableTerrainable terrainable, boolean linked)
	{
		if (linked)
			apply(terrainable);
		terrainable.setDatabaseSynchronized(linked);
	}

	private void apply(SynchronizableTerrainable terrainable)
	{
		Terrain<?> terrain = terrainable.getTerrain();
		AdditionalDatabaseSpecialAction action = terrainable.getAdditionalDatabaseSpecialAction();
		if (!cotations.isEmpty() && terrainable.getTerrainTableModel() instanceof DynamicTableModel)
		{
			DynamicTableModel rows = (DynamicTableModel) terrainable.getTerrainTableModel();
			while (terrain.getSoilLayerCount() < cotations.size())
				rows.addDefaultRow();
			while (terrain.getSoilLayerCount() > cotations.size())
				rows.removeRow(terrain.getSoilLayerCount() - 1);
		}
		terrain.setReferenceCotation(referenceCotation);
		action.setReferenceCotation(referenceCotation);
		for (int i = 0; i < cotations.size() && i < terrain.getSoilLayerCount(); i++)
		{
			terrain.setCotationAt(i, cotations.get(i));
			action.setCotationAt(i, cotations.get(i));
		}
	}

	@Override
	public SmartElement exportToXML(String name)
	{
		SmartElement element = new DefaultSmartElement(name).setAttribute2("referenceCotation", referenceCotation);
		for (double cotation : cotations)
			element.addContent2(new DefaultSmartElement("layer").setAttribute2("cotation", cotation));
		return element;
	}

	/**
	 * Reads what {@link LocalDatabase#exportToXML(String)} writes (the variants record their own link).
	 */
	public static class LocalDatabaseImporter implements XMLImporter<LocalDatabase>
	{
		@Override
		public LocalDatabase importFromXML(SmartElement element, ReferenceContainer references)
		{
			LocalDatabase database = new LocalDatabase();
			database.referenceCotation = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "referenceCotation", 0.0);
			for (SmartElement layer : element.getChildren2("layer"))
				database.cotations.add(layer.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
			return database;
		}
	}
}
