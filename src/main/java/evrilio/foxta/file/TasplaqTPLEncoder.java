/*
 * Builds the text input file for a plate calculation from a TasplaqVariant and writes it one
 * section at a time. encode meshes the variant's structural entities, using a rectangular mesh
 * when the mesher allows it and the mesh options ask for it, and a triangular mesh otherwise. The
 * populateMesh overloads copy each entity's role data onto the nodes, edges and cells the entity
 * covers. encode then writes, in fixed order: two header lines, nodes, cell connectivity, cell
 * properties, loaded edges, soil layers, external loads, imposed nodes, and the indices of unstuck
 * and plasticized cells. The mesh that is written is also stored back on the variant.
 */
package evrilio.foxta.file;

import java.awt.geom.Path2D;
import java.io.File;
import java.io.IOException;

import javafx.geometry.Point3D;

import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Edge;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.Rectangular;
import evrilio.foxta.business.entity.geometry.Square;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.SoilFreeDisplacement;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedRectangularMesh;
import evrilio.foxta.business.module.tasplaq.SimplifiedTriangularMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;

/**
 * Encoder specialised for TasplaqVariant; the variant passed to the constructor is the one read by
 * every method here.
 */
public class TasplaqTPLEncoder extends Encoder<TasplaqVariant> {
	public TasplaqTPLEncoder(TasplaqVariant variant) {
		super(variant);
	}
	
	@Override
	public void encode(File file) throws IOException {
		// Try-with-resources closes the writer on every exit path, including the wrapped failures
		// at the end.
		try (InputFileWriter writer = new InputFileWriter(file)) {
			// The main mesh leaves out external loads, imposed nodes, imposed mesh-density nodes
			// and grouped entities whose inner role is ImposedNode. Loads are meshed separately
			// below, and imposed nodes get their own section.
			Mesher mesher = new Mesher(variant)
				.prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
					&& !(entity.getRole() instanceof ImposedNode)
					&& !(entity.getRole() instanceof ImposedMeshDensityNode)
					&& (!(entity.getRole() instanceof InGroupRole) || !(((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)));
			
			// First header line of ten values. The stiffness-matrix flag is inverted (automatic
			// gives 0), the eighth value is 1 exactly when the rectangular branch below is taken,
			// and smoothing is coded as 2, otherwise 1.
			writer
				.appendValue(variant.isApprochedResolution() ? 1 : 0)
				.appendValue(variant.isMatriceRaideurAuto() ? 0 : 1)
				.appendValue(variant.getRelativeTolerance())
				.appendValue(variant.isSaveRigidityMatrix() ? 1 : 0)
				.appendValue(variant.isDegradationLaw() ? 1 : 0)
				.appendValue(variant.isUlsCalculation() ? 1 : 0)
				.appendValue(variant.needsCalculIteratif() ? 1 : 0)
				.appendValue(mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? 1 : 0)
				.appendValue(0)
				.appendValue(variant.getMeshOptions().isSmoothing() ? 2 : 1)
				.endLine();
			// Second header line: reference level, the two thresholds, initial stress, Xkur or 0.0
			// when it is not defined, then five zero fillers.
			writer
				.appendValue(variant.getTerrain().getReferenceCotation())
				.appendValue(variant.getSeuilDecollement())
				.appendValue(variant.getSeuilPlastification())
				.appendValue(variant.getContrainteIni())
				.appendValue(variant.isXkurDefined() ? variant.getXkur() : 0.0)
				.appendValue(0)
				.appendValue(0)
				.appendValue(0)
				.appendValue(0)
				.appendValue(0)
				.endLine();
			
			Sequence<Node> nodes;
			Sequence<Edge> edges;
			Sequence<Triangle> triangles;
			Sequence<Rectangle> rectangles;
			Sequence<Entity> loadEntities;
			Sequence<Triangle> loadedTriangles;
			
			// This condition is repeated before every mesh-dependent section and must stay
			// identical each time. In the rectangular branch triangles is null, and in the other
			// branch rectangles and loadEntities are null.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				RectangularMesh mesh = mesher.computeRectangularMesh();
				// Roles are applied to the full mesh before it is wrapped in
				// SimplifiedRectangularMesh, and only the wrapped mesh is written.
				populateMesh(mesh);
				mesh = new SimplifiedRectangularMesh(mesh);
				nodes = mesh.getNodes();
				// Only edges carrying a load or a lineic or rotational stiffness are written. An
				// edge with all three at 0.0 is dropped.
				edges = mesh.getEdges()
					.filter(edge -> edge.getLoad() != 0.0 || edge.getLineicStiffness() != 0.0 || edge.getRotationalStiffness() != 0.0);
				triangles = null;
				rectangles = mesh.getRectangles();
				
				// Keeps the variant pointing at the mesh that was written and clears the
				// triangular one.
				variant.triangularMesh = null;
				variant.rectangularMesh = mesh;
				
				// Groups are flattened into their members here, but members keep their
				// InGroupRole. As a result, the ExternalLoad filter below only matches entities
				// whose own role is ExternalLoad.
				List2<Entity> allEntities = new SmartList<>();
				for (Entity entity : variant.entitiesProperty()) {
					if (entity instanceof AloneEntity) {
						allEntities.add(entity);
					} else {
						for (Entity entity2 : ((GroupEntity) entity).getAloneEntities()) {
							allEntities.add(entity2);
						}
					}
				}
				List2<Entity> loads = new SmartList<>(allEntities
					.filter(entity -> entity.getRole() instanceof ExternalLoad));
				loadEntities = loads
					.filter(entity2 -> entity2.getGeometryAt(0.0, 0.0) instanceof Rectangular);
				loadEntities.forEach(loads::remove);
				// The second mesher contains only the non-rectangular loads, tested with
				// contains2.
				TriangularMesh loadMesh = new Mesher(variant).prepare(loads::contains2).computeTriangularMesh(9999.0);
				populateMesh(loadMesh);
				// Only triangles with a non-zero external load go to the load section.
				loadedTriangles = loadMesh.getTriangles()
					.filter(triangle -> triangle.getExternalLoad() != 0.0);
			} else {
				// Triangular branch: every external load is triangulated, and the rectangular-load
				// section later gets a count of 0.
				TriangularMesh mesh = mesher.computeTriangularMesh();
				populateMesh(mesh);
				mesh = new SimplifiedTriangularMesh(mesh);
				nodes = mesh.getNodes();
				edges = mesh.getEdges()
					.filter(edge -> edge.getLoad() != 0.0 || edge.getLineicStiffness() != 0.0 || edge.getRotationalStiffness() != 0.0);
				triangles = mesh.getTriangles();
				rectangles = null;
				
				// Stores the written triangular mesh on the variant and clears the rectangular
				// one.
				variant.triangularMesh = mesh;
				variant.rectangularMesh = null;
				
				TriangularMesh loadMesh = new Mesher(variant)
					.prepare(entity -> entity.getRole() instanceof ExternalLoad).computeTriangularMesh(9999.0);
				populateMesh(loadMesh);
				loadedTriangles = loadMesh.getTriangles()
					.filter(triangle -> triangle.getExternalLoad() != 0.0);
				loadEntities = null;
			}
			
			// Node rows hold the index, x, y, Z force, X and Y moments, then Z, X and Y stiffness
			// (Z first) and G.
			writer.appendValue(nodes.size()).endLine();
			for (int i = 0 ; i < nodes.size() ; ++i) {
				Node node = nodes.get(i);
				writer
					.appendValue(i+1)
					.appendValue(node.getX())
					.appendValue(node.getY())
					.appendValue(node.getZForce())
					.appendValue(node.getXMoment())
					.appendValue(node.getYMoment())
					.appendValue(node.getZStiffness())
					.appendValue(node.getXStiffness())
					.appendValue(node.getYStiffness())
					.appendValue(node.getG())
					.endLine();
			}
			
			// Connectivity count, taken from whichever cell sequence the branch filled.
			writer.appendValue((mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? rectangles : triangles).size()).endLine();
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				for (int i = 0 ; i < rectangles.size() ; ++i) {
					Rectangle rectangle = rectangles.get(i);
					// Rectangle corners are written in the order node1, node4, node2, node3.
					writer.appendValue(i+1).appendValue(nodes.indexOf2(rectangle.getNode1())+1).appendValue(nodes.indexOf2(rectangle.getNode4())+1).appendValue(nodes.indexOf2(rectangle.getNode2())+1).appendValue(nodes.indexOf2(rectangle.getNode3())+1).endLine();
				}
			} else {
				for (int i = 0 ; i < triangles.size() ; ++i) {
					Triangle triangle = triangles.get(i);
					// Triangles get a trailing 0 so that every connectivity row has four node
					// columns.
					writer.appendValue(i+1).appendValue(nodes.indexOf2(triangle.getNode1())+1).appendValue(nodes.indexOf2(triangle.getNode2())+1).appendValue(nodes.indexOf2(triangle.getNode3())+1).appendValue(0).endLine();
				}
			}
			
			// Property section with the same count as the connectivity section and rows in the
			// same order.
			writer.appendValue((mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible() ? rectangles : triangles).size()).endLine();
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				for (int i = 0 ; i < rectangles.size() ; ++i) {
					Rectangle rectangle = rectangles.get(i);
					// Rectangle property row; the last value is 0 for linear behaviour and 1
					// otherwise.
					writer
						.appendValue(i+1)
						.appendValue(rectangle.getYoungModulus())
						.appendValue(rectangle.getPoissonCoefficient())
						.appendValue(rectangle.getThickness())
						.appendValue(rectangle.getBaseCotation())
						.appendValue(rectangle.getLoad())
						.appendValue(rectangle.getStiffness())
						.appendValue(rectangle.getUnstickingThreshold())
						.appendValue(rectangle.getPlasticizationThreshold())
						.appendValue(rectangle.isLinearBehavior() ? 0 : 1)
						.endLine();
				}
			} else {
				for (int i = 0 ; i < triangles.size() ; ++i) {
					Triangle triangle = triangles.get(i);
					// Triangle property row, using the same column layout as rectangles.
					writer
						.appendValue(i+1)
						.appendValue(triangle.getYoungModulus())
						.appendValue(triangle.getPoissonCoefficient())
						.appendValue(triangle.getThickness())
						.appendValue(triangle.getBaseCotation())
						.appendValue(triangle.getLoad())
						.appendValue(triangle.getStiffness())
						.appendValue(triangle.getUnstickingThreshold())
						.appendValue(triangle.getPlasticizationThreshold())
						.appendValue(triangle.isLinearBehavior() ? 0 : 1)
						.endLine();
				}
			}
			
			// Edge rows refer to their two end nodes by 1-based node position.
			writer.appendValue(edges.size()).endLine();
			for (int i = 0 ; i < edges.size() ; ++i) {
				Edge edge = edges.get(i);
				writer
					.appendValue(i+1)
					.appendValue(nodes.indexOf2(edge.getNode1())+1)
					.appendValue(nodes.indexOf2(edge.getNode2())+1)
					.appendValue(edge.getLoad())
					.appendValue(edge.getLineicStiffness())
					.appendValue(edge.getRotationalStiffness())
					.endLine();
			}
			
			// One row per soil layer: level, Young modulus, Poisson coefficient and two slopes.
			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (int i = 0 ; i < variant.getTerrain().getSoilLayerCount() ; ++i) {
				// Slopes stay 0 unless the plate mode is TASPLAQ_WITHOUT_SYMMETRY.
				double slope1 = 0, slope2 = 0;
				if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
					slope1 = variant.getTerrain().getSoilLayerAt(i).getXSlope();
				}
				if (variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
					slope2 = variant.getTerrain().getSoilLayerAt(i).getYSlope();
				}
				writer
					.appendValue(variant.getTerrain().getCotationAt(i))
					.appendValue(variant.getTerrain().getSoilLayerAt(i).getYoungModulus())
					.appendValue(variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient())
					.appendValue(slope1)
					.appendValue(slope2)
					.endLine();
			}
			
			// With an empty terrain, both load sections are written as a bare 0 count.
			if (!variant.getTerrain().isEmpty()) {
				writer.appendValue(loadedTriangles.size()).endLine();
				for (Triangle triangle : loadedTriangles) {
					// For each load triangle, all node x values come first, then all y values,
					// then the load and its level.
					for (Node node : triangle.getNodes()) {
						writer.appendValue(node.getX());
					}
					for (Node node : triangle.getNodes()) {
						writer.appendValue(node.getY());
					}
					writer.appendValue(triangle.getExternalLoad()).appendValue(triangle.getExternalLoadCotation()).endLine();
				}
				
				// The rectangular-load section is filled only in the rectangular branch, where
				// loadEntities was built.
				if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
					writer.appendValue(loadEntities.size()).endLine();
					for (Entity entity : loadEntities) {
						ExternalLoad role = (ExternalLoad) entity.getRole();
						// Both the fully qualified Rectangle geometry and the mesh-cell Rectangle
						// imported above are used in this method.
						if (entity.getGeometryAt(0.0, 0.0) instanceof evrilio.foxta.business.entity.geometry.Rectangle) {
							evrilio.foxta.business.entity.geometry.Rectangle rectangle = (evrilio.foxta.business.entity.geometry.Rectangle) entity.getGeometryAt(0.0, 0.0);
							writer
								.appendValue(rectangle.xProperty().get())
								.appendValue(rectangle.yProperty().get())
								.appendValue(rectangle.widthProperty().get())
								.appendValue(rectangle.heightProperty().get())
								.appendValue(rectangle.orientationProperty().get()*Math.PI/180)
								.appendValue(role.densityProperty().get())
								.appendValue(role.zProperty().get())
								.endLine();
						} else {
							// Any Rectangular load that is not a Rectangle is cast to Square; its
							// side is written twice, as width and height.
							Square square = (Square) entity.getGeometryAt(0.0, 0.0);
							writer
								.appendValue(square.xProperty().get())
								.appendValue(square.yProperty().get())
								.appendValue(square.sideProperty().get())
								.appendValue(square.sideProperty().get())
								.appendValue(square.orientationProperty().get()*Math.PI/180)
								.appendValue(role.densityProperty().get())
								.appendValue(role.zProperty().get())
								.endLine();
						}
					}
				} else {
					writer.appendValue(0).endLine();
				}
			} else {
				writer.appendValue(0).endLine();
				writer.appendValue(0).endLine();
			}
			
			// Only top-level entities are checked. A single entity with SoilFreeDisplacement is
			// enough to write an empty imposed-node section.
			boolean isNodeFree = false;
			for (Entity entity : variant.entitiesProperty()) {
				if (entity.getRole() instanceof SoilFreeDisplacement) {
					isNodeFree = true;
					break;
				}
			}
			if (!variant.getTerrain().isEmpty() && !isNodeFree) {
				List2<Point3D> impoNodes = new SmartList<>();
				// Imposed points take x and y from the punctual geometry and z from the role.
				// Grouped members carry InGroupRole, so only top-level ImposedNode entities are
				// collected.
				for (Entity entity : variant.entitiesProperty()) {
					for (Geometry geometry : entity.getGeometries()) {
						if (geometry instanceof Punctual && entity.getRole() instanceof ImposedNode) {
							Punctual pt = (Punctual) geometry;
							ImposedNode role = (ImposedNode) entity.getRole();
							impoNodes.add(new Point3D(pt.getX(), pt.getY(), role.zProperty().get()));
						}
					}
				}
				
				writer.appendValue(impoNodes.size()).endLine();
				for (int i = 0 ; i < impoNodes.size() ; ++i) {
					Point3D node = impoNodes.get(i);
					// Each imposed point is numbered from 1 in collection order.
					writer.appendValue(i+1).appendValue(node.getX()).appendValue(node.getY()).appendValue(node.getZ()).endLine();
				}
			} else  {
				writer
					.appendValue(0).endLine();
			}
			
			// Unstuck cells are listed by their 1-based position in the written cell sequence.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				List2<Rectangle> unstuckRectangles = new SmartList<>();
				for (Rectangle rectangle : rectangles) {
					if (rectangle.isUnstuck()) {
						unstuckRectangles.add(rectangle);
					}
				}
				
				writer.appendValue(unstuckRectangles.size()).endLine();
				for (Rectangle rectangle : unstuckRectangles) {
					writer.appendValue(rectangles.indexOf2(rectangle)+1).endLine();
				}
			} else {
				List2<Triangle> unstuckTriangles = new SmartList<>();
				for (Triangle triangle : triangles) {
					if (triangle.isUnstuck()) {
						unstuckTriangles.add(triangle);
					}
				}
				
				writer.appendValue(unstuckTriangles.size()).endLine();
				for (Triangle triangle : unstuckTriangles) {
					writer.appendValue(triangles.indexOf2(triangle)+1).endLine();
				}
			}
			
			// Plasticized cells use the same list format as the unstuck cells.
			if (mesher.isCompatibleWithRectangularMesh() && variant.getMeshOptions().isRectangularMeshWhenPossible()) {
				List2<Rectangle> plasticizedRectangles = new SmartList<>();
				for (Rectangle rectangle : rectangles) {
					if (rectangle.isPlasticized()) {
						plasticizedRectangles.add(rectangle);
					}
				}
				
				writer.appendValue(plasticizedRectangles.size()).endLine();
				for (Rectangle rectangle : plasticizedRectangles) {
					writer.appendValue(rectangles.indexOf2(rectangle)+1).endLine();
				}
			} else {
				List2<Triangle> plasticizedTriangles = new SmartList<>();
				for (Triangle triangle : triangles) {
					if (triangle.isPlasticized()) {
						plasticizedTriangles.add(triangle);
					}
				}
				
				writer.appendValue(plasticizedTriangles.size()).endLine();
				for (Triangle triangle : plasticizedTriangles) {
					writer.appendValue(triangles.indexOf2(triangle)+1).endLine();
				}
			}
		} catch (InterruptedException e) {
			// Ignored.
		} catch (Exception e) {
			// Every other failure, including those from meshing, reaches the caller as an
			// IOException.
			throw new IOException(e);
		}
	}
	
	/**
	 * Applies roles using this encoder's variant.
	 */
	private void populateMesh(TriangularMesh mesh) {
		populateMesh(mesh, variant);
	}
	
	/**
	 * Copies role data from every entity onto a triangular mesh. Group members are rebuilt as new
	 * AloneEntity objects holding the member's geometry and the role unwrapped from InGroupRole,
	 * so their roles act like ungrouped ones.
	 */
	public static void populateMesh(TriangularMesh mesh, TasplaqVariant variant) {
		List2<AloneEntity> allAloneEntities = new SmartList<>();
		for (Entity entity : variant.entitiesProperty()) {
			if (entity instanceof AloneEntity) {
				allAloneEntities.add((AloneEntity) entity);
			} else {
				for (AloneEntity entity2 : ((GroupEntity) entity).getAloneEntities()) {
					AloneEntity aloneEntityPatched = new AloneEntity();
					aloneEntityPatched.setGeometry(entity2.getGeometry());
					aloneEntityPatched.setRole(((InGroupRole) entity2.getRole()).getRole());
					allAloneEntities.add(aloneEntityPatched);
				}
			}
		}
		for (Entity entity : allAloneEntities) {
			for (Geometry geometry : entity.getGeometries()) {
				if (geometry instanceof Punctual) {
					Punctual pt = (Punctual) geometry;
					for (Node node : mesh.getNodes()) {
						// The role is computed at each node's position, and the cast assumes a
						// punctual geometry yields a PunctualRole. The scan stops at the first
						// node the role accepts, so a point fills at most one node.
						PunctualRole role = (PunctualRole) entity.computeRoleAt(node.getX(), node.getY());
						if (role.populateNodeIfApplicable(node, pt)) {
							break;
						}
					}
				} else if (geometry instanceof Discretizable) {
					// Path and surface geometries are discretized with the variant's settings for
					// that geometry.
					Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
					if (geometry instanceof Path) {
						for (int i = 0; i < discretized.getEdgeCount(); ++i) {
							for (Edge edge : mesh.getEdges()) {
								// The role is taken at the edge midpoint; for example, nodes (0,
								// 0) and (2, 1) give (1, 0.5). Every mesh edge is offered once for
								// each discretized edge, with tolerance 5E-3.
								PathRole role = (PathRole) entity.computeRoleAt((edge.getNode1().getX() + edge.getNode2().getX()) / 2, (edge.getNode1().getY() + edge.getNode2().getY()) / 2);
								role.populateEdgeIfApplicable(edge, discretized, i, 5E-3);
							}
						}
					} else if (geometry instanceof Surface) {
						// Builds the surface outline as an area. A new subpath starts whenever an
						// edge does not begin where the previous one ended, so disjoint loops are
						// added to seca as separate areas.
						SecureArea seca = new SecureArea();
						Path2D runningPath = new Path2D.Double();
						double xPrev = discretized.getX(discretized.getNode1Index(0));
						double yPrev = discretized.getY(discretized.getNode1Index(0));
						runningPath.moveTo(xPrev, yPrev);
						for (int i = 0; i < discretized.getEdgeCount(); ++i) {
							double xNeeded = discretized.getX(discretized.getNode1Index(i)), yNeeded = discretized.getY(discretized.getNode1Index(i));
							if (xNeeded != xPrev || yNeeded != yPrev) {
								seca.add(new SecureArea(runningPath));
								runningPath = new Path2D.Double();
								runningPath.moveTo(xNeeded, yNeeded);
							}
							double xNext = discretized.getX(discretized.getNode2Index(i)), yNext = discretized.getY(discretized.getNode2Index(i));
							runningPath.lineTo(xNext, yNext);
							xPrev = xNext;
							yPrev = yNext;
						}
						// Adds the last open subpath, which the loop never closes itself.
						seca.add(new SecureArea(runningPath));
						for (Triangle triangle : mesh.getTriangles()) {
							// Each triangle is matched using the role computed at its centre.
							java.awt.geom.Point2D barycentre = triangle.computeCenter();
							SurfaceRole role = (SurfaceRole) entity.computeRoleAt(barycentre.getX(), barycentre.getY());
							role.populateTriangleIfApplicable(triangle, seca);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Rectangular counterpart of the triangular overload, using the same variant.
	 */
	private void populateMesh(RectangularMesh mesh) {
		populateMesh(mesh, variant);
	}
	
	/**
	 * Same procedure as the triangular overload, except that surfaces fill rectangles, through
	 * populateRectangleIfApplicable.
	 */
	public static void populateMesh(RectangularMesh mesh, TasplaqVariant variant) {
		List2<AloneEntity> allAloneEntities = new SmartList<>();
		for (Entity entity : variant.entitiesProperty()) {
			if (entity instanceof AloneEntity) {
				allAloneEntities.add((AloneEntity) entity);
			} else {
				for (AloneEntity entity2 : ((GroupEntity) entity).getAloneEntities()) {
					AloneEntity aloneEntityPatched = new AloneEntity();
					aloneEntityPatched.setGeometry(entity2.getGeometry());
					aloneEntityPatched.setRole(((InGroupRole) entity2.getRole()).getRole());
					allAloneEntities.add(aloneEntityPatched);
				}
			}
		}
		for (Entity entity : allAloneEntities) {
			for (Geometry geometry : entity.getGeometries()) {
				if (geometry instanceof Punctual) {
					Punctual pt = (Punctual) geometry;
					for (Node node : mesh.getNodes()) {
						// Each node gets the role computed at its own position, and the scan stops
						// at the first node filled.
						PunctualRole role = (PunctualRole) entity.computeRoleAt(node.getX(), node.getY());
						if (role.populateNodeIfApplicable(node, pt)) {
							break;
						}
					}
				} else if (geometry instanceof Discretizable) {
					Discretized discretized = ((Discretizable) geometry).discretize(variant.getDiscretizationInfoFor((Discretizable) geometry));
					if (geometry instanceof Path) {
						for (int i = 0; i < discretized.getEdgeCount(); ++i) {
							for (Edge edge : mesh.getEdges()) {
								// The role is taken at the edge midpoint, with the same 5E-3
								// tolerance as for triangular meshes.
								PathRole role = (PathRole) entity.computeRoleAt((edge.getNode1().getX() + edge.getNode2().getX()) / 2, (edge.getNode1().getY() + edge.getNode2().getY()) / 2);
								role.populateEdgeIfApplicable(edge, discretized, i, 5E-3);
							}
						}
					} else if (geometry instanceof Surface) {
						// Splits the discretized outline into separate subpaths wherever
						// consecutive edges do not connect, as in the triangular overload.
						SecureArea seca = new SecureArea();
						Path2D runningPath = new Path2D.Double();
						double xPrev = discretized.getX(discretized.getNode1Index(0));
						double yPrev = discretized.getY(discretized.getNode1Index(0));
						runningPath.moveTo(xPrev, yPrev);
						for (int i = 0; i < discretized.getEdgeCount(); ++i) {
							double xNeeded = discretized.getX(discretized.getNode1Index(i)), yNeeded = discretized.getY(discretized.getNode1Index(i));
							if (xNeeded != xPrev || yNeeded != yPrev) {
								seca.add(new SecureArea(runningPath));
								runningPath = new Path2D.Double();
								runningPath.moveTo(xNeeded, yNeeded);
							}
							double xNext = discretized.getX(discretized.getNode2Index(i)), yNext = discretized.getY(discretized.getNode2Index(i));
							runningPath.lineTo(xNext, yNext);
							xPrev = xNext;
							yPrev = yNext;
						}
						seca.add(new SecureArea(runningPath));
						for (Rectangle rectangle : mesh.getRectangles()) {
							// Each rectangle is tested against the outline using the role computed
							// at its centre.
							java.awt.geom.Point2D barycentre = rectangle.computeCenter();
							SurfaceRole role = (SurfaceRole) entity.computeRoleAt(barycentre.getX(), barycentre.getY());
							role.populateRectangleIfApplicable(rectangle, seca);
						}
					}
				}
			}
		}
	}
}
