package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Reads a Taspoutre input file (.tpt: a beam on a multilayer soil) into a new Tasplaq module, made the current one,
 * whose first variant holds the beam as a Tasplaq plate: a rectangle of material along the x axis (from x = 0, centred
 * on y = 0), its point loads on the axis and its distributed loads across its width.
 * Format (numbers separated by spaces, one record a line, counts first):
 * <pre>
 * L B E nu h zBase      length and width of the beam (m), Young modulus (kPa), Poisson ratio, height (m), cotation of its base (m)
 * n                     soil layers, then n lines "cotation E nu": base cotation (m), Young modulus (kPa), Poisson ratio
 * m                     point loads, then m lines "x F M": abscissa (m), vertical force (kN), moment about the y axis (kN.m)
 * k                     distributed loads, then k lines "x1 x2 q": from x1 to x2 (m), pressure (kPa) over the width
 * </pre>
 */
public class TPTDecoder {

	private final TasplaqVariant variant;

	public TPTDecoder(final File file) throws DecodingException, IOException {
		variant = Tasplaq.createNewTasplaq().getVariantAt(0);
		try (InputStream in = new FileInputStream(file)) {
			decode(new NumericRecordReader(in));
		}
	}

	private void decode(final NumericRecordReader reader) throws DecodingException, IOException {
		variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
		final double[] beam = reader.next(6);
		final double length = beam[0];
		final double width = beam[1];
		if (length <= 0 || width <= 0) {
			throw new DecodingException("Beam of length " + length + " and width " + width);
		}
		variant.setZP(beam[5]);
		final Material material = new StandardMaterial();
		material.youngModulusProperty().set(beam[2]);
		material.poissonCoefficientProperty().set(beam[3]);
		material.thicknessProperty().set(beam[4]);
		material.baseCotationProperty().set(beam[5]);
		add(material, rectangle(0, length, width));

		final double[][] layers = reader.nextTable(3);
		for (int i = 0; i < layers.length; i++) {
			final SoilLayer layer = new SoilLayer(Resource.getLabel("couche") + " " + (i + 1), layers[i][0]);
			layer.setYoungModulus(layers[i][1]);
			layer.setPoissonCoefficient(layers[i][2]);
			variant.getTerrain().addSoilLayer(layer);
		}

		for (double[] row : reader.nextTable(3)) {
			final LocalizedLoad load = new StandardLocalizedLoad();
			load.zForceProperty().set(row[1]);
			load.yMomentProperty().set(row[2]);
			final Point point = new StandardPoint();
			point.xProperty().set(row[0]);
			add(load, point);
		}

		for (double[] row : reader.nextTable(3)) {
			final DistributedLoad load = new StandardDistributedLoad();
			load.densityProperty().set(row[2]);
			add(load, rectangle(Math.min(row[0], row[1]), Math.abs(row[1] - row[0]), width));
		}
	}

	private static Rectangle rectangle(final double x, final double length, final double width) {
		final Rectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(x);
		rectangle.yProperty().set(-width / 2);
		rectangle.widthProperty().set(length);
		rectangle.heightProperty().set(width);
		return rectangle;
	}

	private void add(final Role role, final Geometry geometry) {
		final AloneEntity entity = new AloneEntity();
		entity.setRole(role.setParentModifiable(entity));
		entity.setGeometry(geometry.setParentModifiable(entity));
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
	}
}
