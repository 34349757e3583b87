/*
 * Edits the mesh of a Tasplaq variant in a form that fill rebuilds from the variant after each
 * change that alters its rows. An automatic-step check box switches the maximal step between a
 * read-only label and a spinner. For plate modes usable in Tasplaq3D, the form adds the mesh
 * generator options and a mesh button with the node and element counts. mesh runs the TPL encoder
 * on a temporary file only for the mesh it leaves in the variant's triangularMesh or
 * rectangularMesh, then rebuilds the form. getFoxtaObjectVisibilities adds a drawing of that mesh
 * to the plan.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Node;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.TasplaqTPLEncoder;
import evrilio.foxta.gui.MainFrame;

/**
 * The mesh of a Tasplaq variant: the maximal length of an element (automatic or given) and, for the Tasplaq plate,
 * the options of the mesh generator and the automatic mesh, made as the calculation makes it and drawn in the plan.
 */
public class TasplaqMeshDataPanel extends AbstractTasplaqDataPanel {

	/**
	 * The form is created once; fill only replaces its content.
	 */
	private final JPanel form = createForm("panel_data_maille_titre");

	public TasplaqMeshDataPanel(final TasplaqVariant variant) {
		super(Resource.getLabel("panel_data_maille_titre"), variant);
		final JPanel main = new JPanel(new BorderLayout());
		main.add(form, BorderLayout.NORTH);
		add(main, BorderLayout.CENTER);
		fill();
	}

	private void fill() {
		form.removeAll();
		form.add(GUIFactory.createPanel(createCheckBox("pas_maximal_automatique", variant.isAutomaticMaximalStep(), automatic -> {
			variant.setAutomaticMaximalStep(automatic);
			// The rebuild is deferred until this listener returns, because fill removes the very
			// check box whose event is being handled.
			SwingUtilities.invokeLater(this::fill);
		})));
		if (variant.isAutomaticMaximalStep()) {
			addRow(form, "pas_maximal_m", new JLabel(Tools.formatValue(variant.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));
		} else {
			addRow(form, "pas_maximal_m", createSpinner(variant.getMaximalStep(), 0, 1e4, 0.1, GUIFactory.DECIMAL_FORMATTER_00, variant::setMaximalStep));
		}
		// The generator options and the mesh button are shown only for plate modes usable in
		// Tasplaq3D.
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			form.add(GUIFactory.createPanel(createCheckBox("utiliser_maillage_rectangulaire", variant.getMeshOptions().isRectangularMeshWhenPossible(),
					variant.getMeshOptions()::setRectangularMeshWhenPossible)));
			form.add(GUIFactory.createPanel(createCheckBox("generer_des_carres", variant.getMeshOptions().isSquareMesh(),
					variant.getMeshOptions()::setSquareMesh)));
			addRow(form, "triangle_minimal", createSpinner(variant.getMeshOptions().getMinimalAngle(), 0, 34, 1, GUIFactory.DECIMAL_FORMATTER_0,
					variant.getMeshOptions()::setMinimalAngle));
			form.add(GUIFactory.createPanel(createCheckBox("lisser_moments_coupes", variant.getMeshOptions().isSmoothing(),
					variant.getMeshOptions()::setSmoothing)));
			final JButton meshButton = GUIFactory.createButton("mailler");
			meshButton.addActionListener(e -> mesh());
			// A triangular mesh is counted first when both exist; with no mesh both counts are 0.
			final int nodes = variant.triangularMesh != null ? variant.triangularMesh.getNodes().size() : variant.rectangularMesh != null ? variant.rectangularMesh.getNodes().size() : 0;
			final int elements = variant.triangularMesh != null ? variant.triangularMesh.getTriangles().size() : variant.rectangularMesh != null ? variant.rectangularMesh.getRectangles().size() : 0;
			form.add(GUIFactory.createPanel(meshButton, new JLabel(Resource.getLabel("maillage_noeuds_elements", "%n", String.valueOf(nodes), "%e", String.valueOf(elements)))));
		}
		form.revalidate();
		form.repaint();
	}

	/** Meshes the plate as its calculation does (the encoder keeps the mesh in the variant), then draws it. */
	private void mesh() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			// The file exists only to give the encoder a target; a missing temporary directory
			// fails here with an IOException, which is caught below.
			final File file = File.createTempFile("mesh", TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION, new File(AbstractResultManager.TMP_DIRECTORY_PATH));
			try {
				new TasplaqTPLEncoder(variant).encode(file);
			} finally {
				// The file is deleted whether or not encoding succeeds; only the mesh left in the
				// variant is used.
				file.delete();
			}
		} catch (final IOException e) {
			// An I/O failure is shown in a dialog titled with the mesh button's label; other
			// exceptions are not caught here.
			JOptionPane.showMessageDialog(MainFrame.getMainFrame(), e.getMessage(), Resource.getLabel("mailler"), JOptionPane.ERROR_MESSAGE);
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
		// The form is rebuilt so the node and element counts show the new mesh.
		fill();
		notifyInputPanel();
	}

	/** The plan of the plate and its mesh, once made. */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		final SmartList<FoxtaObjectVisibility> visibilities = new SmartList<>();
		for (FoxtaObjectVisibility visibility : super.getFoxtaObjectVisibilities(viewType)) {
			visibilities.add(visibility);
		}
		// The drawn object reads the variant's mesh fields each time it draws, so it shows the
		// current mesh; a triangular mesh is drawn in preference to a rectangular one.
		if (variant.triangularMesh != null || variant.rectangularMesh != null) {
			visibilities.add(new DefaultFoxtaObjectVisibility(new FoxtaObject() {
				@Override
				public String getName() {
					return Resource.getLabel("panel_data_maille_titre");
				}

				@Override
				public void draw(final Graphics2D g, final AffineTransform transform) {
					// The mesh is drawn in a grey with alpha 160, so the plan beneath stays
					// visible.
					g.setColor(new Color(90, 90, 90, 160));
					if (variant.triangularMesh != null) {
						for (Triangle triangle : variant.triangularMesh.getTriangles()) {
							draw(g, transform, triangle.getNode1(), triangle.getNode2(), triangle.getNode3());
						}
					} else if (variant.rectangularMesh != null) {
						for (Rectangle rectangle : variant.rectangularMesh.getRectangles()) {
							draw(g, transform, rectangle.getNode1(), rectangle.getNode2(), rectangle.getNode3(), rectangle.getNode4());
						}
					}
				}

				// Draws one element as a closed polygon through its nodes in order; the path is
				// built in plate coordinates and mapped by transform, so the stroke set on g is
				// not scaled.
				private void draw(final Graphics2D g, final AffineTransform transform, final Node... nodes) {
					final Path2D path = new Path2D.Double();
					path.moveTo(nodes[0].getX(), nodes[0].getY());
					for (int i = 1; i < nodes.length; i++) {
						path.lineTo(nodes[i].getX(), nodes[i].getY());
					}
					path.closePath();
					g.draw(transform.createTransformedShape(path));
				}
			}, true));
		}
		return visibilities;
	}

	@Override
	public void updateDataPanel() {
		fill();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// A maximal step of 0 or less is rejected, whether it is automatic or given.
		return variant.getMaximalStep() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_pas_maximal");
	}
}
