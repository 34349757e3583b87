/*
 * Checks the rules that tie each PlateMode to its calculation kernel. It also checks that a
 * StandardPlate survives export and import through AutomaticXMLImporter with its mode, manual
 * flag, material zone, nodal load and vertical lineic load.
 */
package evrilio.foxta.business.foxtaobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.Plate.PlateMode;

public class PlateTest {

	@Test
	public void eachModeIsEither3DEntitiesOrZonesAndHasOneKernel() {
		for (PlateMode mode : PlateMode.values()) {
			// Every mode is exactly one of 3D or 2D, never both or neither.
			assertTrue(mode.name(), mode.isUsableInTasplaq3D() != mode.isUsableInTasplaq2D());
			// the 3D data are converted and calculated by Tasplaq
			assertEquals(mode.name(), mode.isUsableInTasplaq3D(), mode.isUsableInTasplaq());
			// No mode belongs to both kernels.
			assertFalse(mode.name(), mode.isUsableInTasplaq() && mode.isUsableInTasdisq());
		}
		assertTrue(PlateMode.TASPLAQ_WITHOUT_SYMMETRY.isUsableInTasplaq3D());
		assertTrue(PlateMode.TASDISQ.isUsableInTasdisq());
		assertFalse(PlateMode.TASPLAN.isUsableInTasplaq() || PlateMode.TASPLAN.isUsableInTasdisq());
	}

	@Test
	public void plateSurvivesExportAndImport() throws Exception {
		StandardPlate plate = new StandardPlate(1, 2, -0.5, 30);
		plate.setPlateMode(PlateMode.TASDISQ);
		plate.setDecolPlastiManuel(true);
		ZoneValue material = new DefaultZoneValue(0, 4, 0, 3);
		material.addValue(ZoneValue.ValueType.MODULE_ZONE, 3e7);
		material.addValue(ZoneValue.ValueType.EPAISSEUR_ZONE, 0.25);
		plate.addCaracsMeca(material);
		ZoneValue node = new DefaultZoneValue(2, 2, 1, 1);
		node.addValue(ZoneValue.ValueType.EFFORT_NOEUD, -100);
		plate.addChargeAuxNoeuds(node);
		StandardLineicLoad load = new StandardLineicLoad(LineicLoad.Direction.ALONG_Y_AXIS);
		load.setParallelPosition(1.5);
		load.setLineicLoad(20);
		plate.addVerticalLineicLoad(load);

		// The type is given as a simple name and resolved in Plate's package. The reference
		// container is empty, so importing a plate needs no references.
		Plate read = AutomaticXMLImporter.instance(Plate.class).importFromXML("StandardPlate", plate.exportToXML("plaque"), new DefaultReferenceContainer());

		assertSame(PlateMode.TASDISQ, read.getPlateMode());
		assertTrue(read.isDecollementPlastificationManuel());
		assertEquals(-0.5, read.getCoordinates().getZ(), 0);
		assertEquals(30, read.getOrientation(), 0);
		ZoneValue readMaterial = read.getZonesMateriau().get(0);
		assertEquals(4, readMaterial.getMaxX(), 0);
		assertEquals(3e7, readMaterial.get(ZoneValue.ValueType.MODULE_ZONE), 0);
		assertEquals(0.25, readMaterial.get(ZoneValue.ValueType.EPAISSEUR_ZONE), 0);
		assertEquals(-100, read.getZonesChargementsNoeuds().get(0).get(ZoneValue.ValueType.EFFORT_NOEUD), 0);
		// Vertical lineic loads come back in a list of their own, apart from the material and node
		// zones.
		LineicLoad readLoad = read.getZonesVerticalLineicLoads().get(0);
		assertSame(LineicLoad.Direction.ALONG_Y_AXIS, readLoad.getDirection());
		assertEquals(1.5, readLoad.getParallelPosition(), 0);
		assertEquals(20, readLoad.getLineicLoad(), 0);
	}
}
