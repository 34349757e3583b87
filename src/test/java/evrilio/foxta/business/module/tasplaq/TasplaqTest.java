/*
 * Checks the Tasplaq module on three paths. The first is the XML export and ModuleImporter import
 * of a module holding a plate and its clone. The second is the meshing of a concave plate by
 * Mesher. The third is a .tpl file written by TasplaqTPLEncoder and read by TPLDecoder. fill
 * builds the plate from six AloneEntity objects, each pairing a Role with a Geometry through add,
 * and the rectangle and point helpers build those geometries. The mesh test checks every triangle
 * node against the outline drawn as a Path2D. It then sums the triangle areas and compares the
 * largest triangle inside a refined zone with the largest outside it.
 */
package evrilio.foxta.business.module.tasplaq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.junit.Test;

import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Triangle;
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
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.LineicLoad;
import evrilio.foxta.business.entity.role.LocalizedLoad;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardRefinement;
import evrilio.foxta.business.foxtaobject.SoilLayer;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.TPLDecoder;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.property.DoubleProperty;

public class TasplaqTest {

	/** A plate of 4 m by 2 m on two layers, with a load of each kind, meshed in squares of 1 m. */
	private static TasplaqVariant createPlate() {
		// Fills the first variant of a fresh module, so getEnclosingModule on the result gives
		// that module.
		return fill(Tasplaq.createNewTasplaq().getVariantAt(0));
	}

	/** Gives a variant the plate of {@link #createPlate()}. */
	public static TasplaqVariant fill(final TasplaqVariant variant) {
		// Changes the variant in place and returns the same variant, so a caller can give any
		// variant this plate.
		variant.calculationTitleProperty().set("Radier R1");
		variant.setZP(-1);
		variant.setSeuilDecollement(4);
		variant.setSeuilPlastification(900);
		variant.setContrainteIni(12);
		variant.setXkurDefined(true);
		variant.setXkur(2.5);
		variant.setCalculIteratif(true);
		variant.setAutomaticMaximalStep(false);
		variant.setMaximalStep(1);
		variant.getMeshOptions().setSmoothing(false);
		// Two layers, clay then sand; the decoder test later reads the clay's -4 and x slope 0.5
		// back as layer 0.
		final SoilLayer clay = new SoilLayer("Argile", -4);
		clay.setYoungModulus(2e4);
		clay.setXSlope(0.5);
		variant.getTerrain().addSoilLayer(clay);
		final SoilLayer sand = new SoilLayer("Sable", -10);
		sand.setYoungModulus(5e4);
		variant.getTerrain().addSoilLayer(sand);

		final Material material = new StandardMaterial();
		material.youngModulusProperty().set(3e7);
		material.poissonCoefficientProperty().set(0.2);
		material.thicknessProperty().set(0.3);
		material.baseCotationProperty().set(-1);
		// The material rectangle, 4 by 2 from the origin, is the plate itself. The distributed
		// load covers its left half, the lineic load runs along its top edge y = 2, and the
		// external load lies beside it at x 6.
		add(variant, material, rectangle(0, 0, 4, 2));
		final DistributedLoad distributedLoad = new StandardDistributedLoad();
		distributedLoad.densityProperty().set(10);
		add(variant, distributedLoad, rectangle(0, 0, 2, 2));
		final LocalizedLoad localizedLoad = new StandardLocalizedLoad();
		localizedLoad.zForceProperty().set(100);
		localizedLoad.xMomentProperty().set(5);
		add(variant, localizedLoad, point(1, 1));
		final LineicLoad lineicLoad = new StandardLineicLoad();
		lineicLoad.densityProperty().set(7);
		final Line line = new StandardLine();
		line.y1Property().set(2);
		line.x2Property().set(4);
		line.y2Property().set(2);
		add(variant, lineicLoad, line);
		final ExternalLoad externalLoad = new StandardExternalLoad();
		externalLoad.densityProperty().set(20);
		externalLoad.zProperty().set(-1);
		add(variant, externalLoad, rectangle(6, 0, 2, 2));
		final ImposedNode imposedNode = new StandardImposedNode();
		imposedNode.zProperty().set(-1.5);
		// The imposed node sits on the plate's corner at the origin.
		add(variant, imposedNode, point(0, 0));
		return variant;
	}

	/**
	 * Builds a rectangle from its corner x and y, its width and its height.
	 */
	static Rectangle rectangle(final double x, final double y, final double width, final double height) {
		final Rectangle rectangle = new StandardRectangle();
		rectangle.xProperty().set(x);
		rectangle.yProperty().set(y);
		rectangle.widthProperty().set(width);
		rectangle.heightProperty().set(height);
		return rectangle;
	}

	static Point point(final double x, final double y) {
		final Point point = new StandardPoint();
		point.xProperty().set(x);
		point.yProperty().set(y);
		return point;
	}

	/**
	 * Wraps a role and a geometry in an AloneEntity. Both get the entity as parent, the entity
	 * gets the variant as parent, and it is appended to the variant's entity list.
	 */
	static void add(final TasplaqVariant variant, final Role role, final Geometry geometry) {
		final AloneEntity entity = new AloneEntity();
		entity.setRole(role.setParentModifiable(entity));
		entity.setGeometry(geometry.setParentModifiable(entity));
		variant.entitiesProperty().add(entity.setParentModifiable(variant));
	}

	private static String text(final SmartElement element) {
		return new XMLOutputter().outputString((Element) element);
	}

	@Test
	public void variantsSurviveTheProjectFileAndNewSerialsAreNotReused() throws Exception {
		final TasplaqVariant variant = createPlate();
		final Tasplaq tasplaq = variant.getEnclosingModule();
		// Changed before the clone is taken, so both variants carry the minimal angle.
		variant.getMeshOptions().setMinimalAngle(30);
		tasplaq.addVariant(variant.getClone());
		final String written = new XMLOutputter().outputString(Root.plant(tasplaq.exportToXML("module")));

		final Tasplaq read = (Tasplaq) new Module.ModuleImporter().importFromXML(
				XMLUtils.convertXMLTree(new SAXBuilder().build(new StringReader(written)).getRootElement()), new DefaultReferenceContainer());

		assertEquals(text(tasplaq.exportToXML("module")), text(read.exportToXML("module")));
		// Six entities, as fill adds them: the material, four loads and the imposed node.
		assertEquals(6, read.getVariantAt(1).entitiesProperty().size());
		// The clone keeps serial 1 and a variant created after the import gets 2.
		assertEquals(1, read.getVariantAt(1).getSerial());
		assertEquals(2, read.createVariant().getSerial());
	}

	/** A concave plate with a point load, meshed through Mesher and the mesher program, finer in its refined zone. */
	@Test
	public void aPlateIsMeshedWithinItsOutlineAndRefinedWhereAsked() throws Exception {
		final TasplaqVariant variant = Tasplaq.createNewTasplaq().getVariantAt(0);
		variant.setAutomaticMaximalStep(false);
		variant.setMaximalStep(0.5);
		// The test treats the unset coordinates as 0, giving corners (0,0), (4,0), (2,1) and
		// (0,4); the notch at (2,1) makes the outline concave. By the shoelace formula its area is
		// ((4*1 - 2*0) + (2*4 - 0*1)) / 2 = 6, which the summed triangle areas must match.
		final Quadrilateral outline = new StandardQuadrilateral();
		outline.x2Property().set(4);
		outline.x3Property().set(2);
		outline.y3Property().set(1);
		outline.y4Property().set(4);
		add(variant, new StandardMaterial(), outline);
		add(variant, new StandardLocalizedLoad(), point(1, 0.5));
		final Role refinement = new StandardRefinement();
		((DoubleProperty) refinement.getProperties().get(0)).set(3);
		add(variant, refinement, rectangle(0, 2, 0.5, 0.5));

		// A filter that accepts every entity puts all three entities into the mesh.
		final TriangularMesh mesh = new Mesher(variant).prepare(entity -> true).computeTriangularMesh();

		final Path2D shape = new Path2D.Double();
		shape.moveTo(0, 0);
		shape.lineTo(4, 0);
		shape.lineTo(2, 1);
		shape.lineTo(0, 4);
		shape.closePath();
		// One node must sit exactly on the point load at (1, 0.5).
		assertTrue(mesh.getNodes().stream().anyMatch(node -> node.getX() == 1 && node.getY() == 0.5));
		double area = 0, inZone = 0, outside = 0;
		for (Triangle triangle : mesh.getTriangles()) {
			for (Node node : triangle.getNodes()) {
				// A 2e-6 square around each node is tested with intersects, so nodes lying on the
				// outline itself pass.
				assertTrue(node.getX() + " " + node.getY(), shape.intersects(node.getX() - 1e-6, node.getY() - 1e-6, 2e-6, 2e-6));
			}
			// The triangle's area is half the absolute cross product of its two edges from node 1.
			final double a = Math.abs((triangle.getNode2().getX() - triangle.getNode1().getX()) * (triangle.getNode3().getY() - triangle.getNode1().getY())
					- (triangle.getNode3().getX() - triangle.getNode1().getX()) * (triangle.getNode2().getY() - triangle.getNode1().getY())) / 2;
			area += a;
			final Point2D center = triangle.computeCenter();
			// Triangles whose centre lies inside the refined rectangle, x < 0.5 and 2 < y < 2.5,
			// feed inZone; all others feed outside. Each keeps the largest area it sees.
			if (center.getX() < 0.5 && center.getY() > 2 && center.getY() < 2.5) {
				inZone = Math.max(inZone, a);
			} else {
				outside = Math.max(outside, a);
			}
		}
		assertEquals(6, area, 1e-6);
		assertTrue(inZone + " " + outside, inZone > 0 && inZone <= 0.125 / 9 && outside > 0.125 / 9 && outside <= 0.125);
		// Every triangle must have a positive area, so none has collapsed.
		assertTrue(mesh.getSmallestArea() > 0);
	}

	/** The .tpl read back gives a plate whose calculation input is the same, mesh included. */
	@Test
	public void legacyDecoderReadsWhatTheEncoderWrites() throws Exception {
		final File written = File.createTempFile("tasplaq", ".tpl");
		// This second file receives the decoded variant encoded again.
		final File writtenAgain = File.createTempFile("tasplaq", ".tpl");
		written.deleteOnExit();
		writtenAgain.deleteOnExit();
		new TasplaqTPLEncoder(createPlate()).encode(written);

		// Built for its effect only; the decoded variant is read from Tasplaq.getModule().
		new TPLDecoder(written);
		final TasplaqVariant read = Tasplaq.getModule().getVariantAt(0);
		new TasplaqTPLEncoder(read).encode(writtenAgain);

		final String input = new String(Files.readAllBytes(written.toPath()));
		// Line index 2 of the written file is expected to read 15.
		assertEquals("15", input.split("\n")[2]);
		// Encoding the decoded plate again must give the same text, mesh included.
		assertEquals(input, new String(Files.readAllBytes(writtenAgain.toPath())));
		// The first layer comes back with the clay's cotation -4 and x slope 0.5, so layer order
		// and x slope survive the file.
		assertEquals(-4, read.getTerrain().getCotationAt(0), 0);
		assertEquals(0.5, read.getTerrain().getSoilLayerAt(0).getXSlope(), 0);
	}
}
