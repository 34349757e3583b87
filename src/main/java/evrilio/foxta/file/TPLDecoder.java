package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Line;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.DistributedLoad;
import evrilio.foxta.business.entity.role.DistributedStiffness;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LineicStiffness;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.LocalizedStiffness;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Reads a Tasplaq input file (.tpl, what {@link TasplaqTPLEncoder} writes) into a new Tasplaq module, made the
 * current one, whose first variant holds the file's plate as entities: each element of the mesh becomes an entity of
 * material (or without plate) with its distributed load and stiffness, each loaded node, edge or soil element an
 * entity of load or stiffness, each imposed node, unstuck or plasticized element an entity of that role; the maximal
 * step is the largest extent of an element along an axis (a rectangular mesh is then made again as it was).
 * Format (numbers separated by spaces, one record a line, counts first):
 * <pre>
 * approx kAuto tol saveK degrad uls iter rect 0 smooth  approached resolution, stiffness matrix given (1) or automatic (0),
 *                                     relative tolerance, matrix saved, degradation law, ULS, iterative calculation (1 or 0),
 *                                     rectangular mesh 1 or triangular 0, smoothing 2 or none 1
 * zRef unstick plast sigma0 xkur 0 0 0 0 0  reference cotation (m), thresholds (kPa), initial stress (kPa), xkur (0: none)
 * n, then "i x y Fz Mx My Kz Kx Ky G"  nodes: position (m), force (kN), moments (kN.m), stiffnesses, node code
 * m, then "i n1 n4 n2 n3" (rectangles: lower left, upper left, lower right, upper right) or "i n1 n2 n3 0" (triangles)
 * m, then "i E nu h zBase q k unstick plast nonlinear"  elements: modulus (kPa), Poisson ratio, thickness (m), base
 *                                     cotation (m), load (kPa), stiffness (kPa/m), thresholds (0: the variant's), nonlinear 1 or 0
 * e, then "i n1 n2 q k krot"          loaded edges: lineic load (kN/m), lineic and rotational stiffnesses
 * s, then "cotation E nu xSlope ySlope"  soil layers
 * t, then "x1 x2 x3 y1 y2 y3 q z"     triangles loading the soil: pressure (kPa) at a cotation (m)
 * r, then "x y width height angle q z" rectangles loading the soil (angle in radians)
 * c, then "i x y z"                   imposed nodes and their cotation (m)
 * u, then "element"                   unstuck elements
 * p, then "element"                   plasticized elements
 * </pre>
 */
public class TPLDecoder {

	private final TasplaqVariant variant;

	public TPLDecoder(final File file) throws DecodingException, IOException {
		variant = Tasplaq.createNewTasplaq().getVariantAt(0);
		try (InputStream in = new FileInputStream(file)) {
			decode(new NumericRecordReader(in));
		}
	}

	private void decode(final NumericRecordReader reader) throws DecodingException, IOException {
		variant.getPlate().setPlateMode(Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY);
		final double[] flags = reader.next(10);
		variant.setApprochedResolution(flags[0] == 1);
		variant.setMatriceRaideurAuto(flags[1] == 0);
		variant.setRelativeTolerance(flags[2]);
		variant.setSaveRigidityMatrix(flags[3] == 1);
		variant.setDegradationLaw(flags[4] == 1);
		variant.setUlsCalculation(flags[5] == 1);
		variant.setCalculIteratif(flags[6] == 1);
		final boolean rectangular = flags[7] == 1;
		variant.getMeshOptions().setRectangularMeshWhenPossible(rectangular);
		variant.getMeshOptions().setSmoothing(flags[9] == 2);

		final double[] soil = reader.next(5);
		variant.setZP(soil[0]);
		variant.setSeuilDecollement(soil[1]);
		variant.setSeuilPlastification(soil[2]);
		variant.setContrainteIni(soil[3]);
		variant.setXkurDefined(soil[4] != 0);
		if (soil[4] != 0) {
			variant.setXkur(soil[4]);
		}

		final double[][] nodes = reader.nextTable(10);
		for (double[] node : nodes) {
			if (node[3] != 0 || node[4] != 0 || node[5] != 0) {
				final LocalizedLoad load = new StandardLocalizedLoad();
				load.zForceProperty().set(node[3]);
				load.xMomentProperty().set(node[4]);
				load.yMomentProperty().set(node[5]);
				add(load, point(node[1], node[2]));
			}
			if (node[6] != 0 || node[7] != 0 || node[8] != 0) {
				final LocalizedStiffness stiffness = new StandardLocalizedStiffness();
				stiffness.zStiffnessProperty().set(node[6]);
				stiffness.xStiffnessProperty().set(node[7]);
				stiffness.yStiffnessProperty().set(node[8]);
				add(stiffness, point(node[1], node[2]));
			}
		}

		final double[][] elements = reader.nextTable(5);
		final Geometry[] geometries = new Geometry[elements.length];
		double maximalStep = 0;
		for (int i = 0; i < elements.length; i++) {
			geometries[i] = rectangular ? rectangle(nodes, elements[i]) : triangle(nodes, elements[i]);
			for (int k = 1; k <= (rectangular ? 4 : 3); k++) {
				final double[] node = node(nodes, elements[i][k]);
				final double[] next = node(nodes, elements[i][k % (rectangular ? 4 : 3) + 1]);
				maximalStep = Math.max(maximalStep, Math.max(Math.abs(next[1] - node[1]), Math.abs(next[2] - node[2])));
			}
		}
		// meshed again, the plate keeps the size of its elements
		if (maximalStep > 0) {
			variant.setAutomaticMaximalStep(false);
			variant.setMaximalStep(maximalStep);
		}
		final double[][] properties = reader.nextTable(10);
		if (properties.length != elements.length) {
			throw new DecodingException(properties.length + " element properties for " + elements.length + " elements");
		}
		for (int i = 0; i < properties.length; i++) {
			final double[] element = properties[i];
			if (element[1] > 0 || element[3] > 0) {
				final Material material = new StandardMaterial();
				material.youngModulusProperty().set(element[1]);
				material.poissonCoefficientProperty().set(element[2]);
				material.thicknessProperty().set(element[3]);
				material.baseCotationProperty().set(element[4]);
				add(material, geometries[i].cloneGeometry());
			} else {
				add(new StandardNothing(), geometries[i].cloneGeometry());
			}
			if (element[5] != 0) {
				final DistributedLoad load = new StandardDistributedLoad();
				load.densityProperty().set(element[5]);
				add(load, geometries[i].cloneGeometry());
			}
			if (element[6] != 0) {
				final DistributedStiffness stiffness = new StandardDistributedStiffness();
				stiffness.stiffnessProperty().set(element[6]);
				add(stiffness, geometries[i].cloneGeometry());
			}
		}

		for (double[] edge : reader.nextTable(6)) {
			final double[] node1 = node(nodes, edge[1]);
			final double[] node2 = node(nodes, edge[2]);
			if (edge[3] != 0) {
				final LineicLoad load = new StandardLineicLoad();
				load.densityProperty().set(edge[3]);
				add(load, line(node1, node2));
			}
			if (edge[4] != 0 || edge[5] != 0) {
				final LineicStiffness stiffness = new StandardLineicStiffness();
				stiffness.lineicStiffnessProperty().set(edge[4]);
				stiffness.rotationalStiffnessProperty().set(edge[5]);
				add(stiffness, line(node1, node2));
			}
		}

		final double[][] layers = reader.nextTable(5);
		for (int i = 0; i < layers.length; i++) {
			final SoilLayer layer = new SoilLayer(Resource.getLabel("couche") + " " + (i + 1), layers[i][0]);
			layer.setYoungModulus(layers[i][1]);
			layer.setPoissonCoefficient(layers[i][2]);
			layer.setXSlope(layers[i][3]);
			layer.setYSlope(layers[i][4]);
			variant.getTerrain().addSoilLayer(layer);
		}

		for (double[] triangle : reader.nextTable(8)) {
			final Quadrilateral quadrilateral = new StandardQuadrilateral();
			setQuadrilateral(quadrilateral, triangle[0], triangle[3], triangle[1], triangle[4], triangle[2], triangle[5]);
			add(externalLoad(triangle[6], triangle[7]), quadrilateral);
		}
		for (double[] load : reader.nextTable(7)) {
			final Rectangle rectangle = new StandardRectangle();
			rectangle.xProperty().set(load[0]);
			rectangle.yProperty().set(load[1]);
			rectangle.widthProperty().set(load[2]);
			rectangle.heightProperty().set(load[3]);
			rectangle.orientationProperty().set(load[4] * 180 / Math.PI);
			add(externalLoad(load[5], load[6]), rectangle);
		}
		final boolean hasExternalLoads = variant.entitiesProperty().sequence().stream().anyMatch(entity -> entity.getRole() instanceof ExternalLoad);
		variant.setExternalLoadsEnabled(hasExternalLoads);

		for (double[] imposed : reader.nextTable(4)) {
			final ImposedNode node = new StandardImposedNode();
			node.zProperty().set(imposed[3]);
			add(node, point(imposed[1], imposed[2]));
		}

		for (double[] element : reader.nextTable(1)) {
			add(new StandardUnsticking(), geometries[index(element[0], geometries.length)].cloneGeometry());
		}
		for (double[] element : reader.nextTable(1)) {
			add(new StandardPlasticization(), geometries[index(element[0], geometries.length)].cloneGeometry());
		}
	}

	private void add(final Role role, final Geometry geometry) {
		final AloneEntity entity = new AloneEntity();
		entity.setRole(role.setParentModifiable(entity));
		entity.setGeometry(geometry.setParentModifiable(entity));
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
	}

	private static ExternalLoad externalLoad(final double density, final double z) {
		final ExternalLoad load = new StandardExternalLoad();
		load.densityProperty().set(density);
		load.zProperty().set(z);
		return load;
	}

	/** The index (from 0) of a number (from 1) among count. */
	private static int index(final double number, final int count) throws DecodingException {
		final int index = (int) number - 1;
		if (index < 0 || index >= count || number != Math.rint(number)) {
			throw new DecodingException("No number " + number + " among " + count);
		}
		return index;
	}

	private static double[] node(final double[][] nodes, final double number) throws DecodingException {
		return nodes[index(number, nodes.length)];
	}

	private static Point point(final double x, final double y) {
		final Point point = new StandardPoint();
		point.xProperty().set(x);
		point.yProperty().set(y);
		return point;
	}

	private static Line line(final double[] node1, final double[] node2) {
		final Line line = new StandardLine();
		line.x1Property().set(node1[1]);
		line.y1Property().set(node1[2]);
		line.x2Property().set(node2[1]);
		line.y2Property().set(node2[2]);
		return line;
	}

	/** The rectangle of the grid that an element "i n1 n4 n2 n3" covers. */
	private static Rectangle rectangle(final double[][] nodes, final double[] element) throws DecodingException {
		double xMin = Double.MAX_VALUE, yMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int k = 1; k <= 4; k++) {
			final double[] node = node(nodes, element[k]);
			xMin = Math.min(xMin, node[1]);
			xMax = Math.max(xMax, node[1]);
			yMin = Math.min(yMin, node[2]);
			yMax = Math.max(yMax, node[2]);
		}
		final Rectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(xMin);
		rectangle.yProperty().set(yMin);
		rectangle.widthProperty().set(xMax - xMin);
		rectangle.heightProperty().set(yMax - yMin);
		return rectangle;
	}

	/** The triangle "i n1 n2 n3 0", as a quadrilateral whose fourth corner is the middle of its third side. */
	private static Quadrilateral triangle(final double[][] nodes, final double[] element) throws DecodingException {
		final double[] node1 = node(nodes, element[1]);
		final double[] node2 = node(nodes, element[2]);
		final double[] node3 = node(nodes, element[3]);
		final Quadrilateral quadrilateral = new StandardQuadrilateral();
		setQuadrilateral(quadrilateral, node1[1], node1[2], node2[1], node2[2], node3[1], node3[2]);
		return quadrilateral;
	}

	private static void setQuadrilateral(final Quadrilateral quadrilateral, final double x1, final double y1, final double x2,
			final double y2, final double x3, final double y3) {
		quadrilateral.x1Property().set(x1);
		quadrilateral.y1Property().set(y1);
		quadrilateral.x2Property().set(x2);
		quadrilateral.y2Property().set(y2);
		quadrilateral.x3Property().set(x3);
		quadrilateral.y3Property().set(y3);
		quadrilateral.x4Property().set((x3 + x1) / 2);
		quadrilateral.y4Property().set((y3 + y1) / 2);
	}
}
