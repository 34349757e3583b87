/*
 * Shows the results of a Groupie+ variant, all read from the GP01Decoder taken out of the result
 * set. The constructor reads the case, pile and increment counts once. It fills two table models,
 * builds a grid of profile charts and adds a stiffness matrix tab. The combo boxes redraw charts
 * or the matrix through showCurves and showMatrix. The print methods build new charts or images
 * from the decoder, so the charts on screen are left as they are.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * Results of a Groupie+ variant: the cap under the growing loads, the forces at the pile heads, the lateral and axial
 * behaviour of a chosen pile under a chosen load case, and the global stiffness matrix of the group.
 */
public class GroupiePlusResultPanel extends ModuleResultPanel<GroupieVariant> {
	/**
	 * Header text of the six rows and columns of the stiffness picture; getStiffnessImage reads
	 * AXES[column - 1] and AXES[row - 1], so it uses a 6 by 6 block of the matrix.
	 */
	private static final String[] AXES = { "x", "y", "z", "rx", "ry", "rz" };
	/**
	 * Decoder columns plotted against GP01Decoder.Z, by curve type then quantity; COLUMNS, TITLES
	 * and UNITS are read in parallel as [type][quantity], so their rows must keep the same lengths
	 * (3, 3, 2).
	 */
	private static final int[][] COLUMNS = { { GP01Decoder.Y, GP01Decoder.M, GP01Decoder.T }, { GP01Decoder.W, GP01Decoder.N, GP01Decoder.QS },
			{ GP01Decoder.THETA, GP01Decoder.P } };
	private static final String[][] TITLES = { { "deflexion", "moment_flechissant", "effort_tranchant" },
			{ "deplacement_axial", "effort_normal", "frottement_mobilise" }, { "rotation", "reaction_sol" } };
	private static final String[][] UNITS = { { "y (m)", "M (kN.m)", "T (kN)" }, { "w (m)", "N (kN)", "qs (kPa)" },
			{ "θ (rad)", "p (kN/m)" } };
	/**
	 * The position of a result type here is the curve type index that getCurveImages looks up with
	 * Tools.indexOf.
	 */
	private static final ResultType[] CURVE_TYPES = { ResultType.GROUPIE_COURBES_1, ResultType.GROUPIE_COURBES_2,
			ResultType.GROUPIE_COURBES_3 };

	private final GP01Decoder decoder;
	private final StandardResultTableModel capModel = new StandardResultTableModel();
	private final StandardResultTableModel headForcesModel = new StandardResultTableModel();
	private final PJComboBox<String> caseComboBox;
	private final PJComboBox<String> pileComboBox;
	private final CurvePanel[][] curvePanels = new CurvePanel[COLUMNS.length][];
	private final JLabel matrixLabel = new JLabel();
	/**
	 * Kept apart from caseComboBox, so the matrix tab picks its load case on its own.
	 */
	private final PJComboBox<String> matrixCaseComboBox;

	public GroupiePlusResultPanel(final GroupieVariant variant, final DecoderSet results) {
		super(variant);
		decoder = results.getDecoder(GP01Decoder.class);
		final int caseCount = decoder.getCaseCount();
		final int pileCount = decoder.getPileCount();
		final int incrementCount = decoder.getIncrementCount();

		// Cap rows are case-major: row i is case i / incrementCount at increment i %
		// incrementCount. With 2 cases of 3 increments, numbers gives "1,1,1,2,2,2".
		capModel.addTextColumn(Resource.getLabel("numero_cas_charge"), numbers(caseCount, incrementCount));
		// Column k takes element k of the getCapCurve array: the load factor with two decimals,
		// then the six displacements and rotations in scientific form.
		final String[] capNames = { Resource.getLabel("facteur_chargement"), "ux (m)", "uy (m)", "uz (m)", "rx (rad)", "ry (rad)", "rz (rad)" };
		for (int k = 0; k < capNames.length; k++) {
			final double[] values = new double[caseCount * incrementCount];
			for (int i = 0; i < values.length; i++)
				values[i] = decoder.getCapCurve(i / incrementCount, i % incrementCount)[k];
			capModel.addColumn(capNames[k], k == 0 ? GUIFactory.DECIMAL_FORMATTER_00 : GUIFactory.SCIENTIFIC_FORMATTER_000E00, values);
		}

		// Pile numbers restart for each case: with 2 cases and 3 piles, "1,2,3,1,2,3". This lines
		// up with the case column that numbers(caseCount, pileCount) builds.
		final String[] piles = new String[caseCount * pileCount];
		for (int i = 0; i < piles.length; i++)
			piles[i] = String.valueOf(i % pileCount + 1);
		headForcesModel.addTextColumn(Resource.getLabel("numero_cas_charge"), numbers(caseCount, pileCount))
				.addTextColumn(Resource.getLabel("numero_pieu"), piles);
		final String[] forceNames = { "N (kN)", "Tx (kN)", "Ty (kN)", "Mx (kN.m)", "My (kN.m)", "Mz (kN.m)" };
		for (int k = 0; k < forceNames.length; k++) {
			final double[] values = new double[piles.length];
			for (int i = 0; i < piles.length; i++)
				values[i] = decoder.getHeadForces(i / pileCount, i % pileCount)[k];
			headForcesModel.addColumn(forceNames[k], GUIFactory.DECIMAL_FORMATTER_00, values);
		}

		// numbers(n, 1) gives "1" to "n", so a combo index is the zero-based case or pile index.
		caseComboBox = GUIFactory.createComboBox(numbers(caseCount, 1));
		pileComboBox = GUIFactory.createComboBox(numbers(pileCount, 1));
		final JPanel curves = new JPanel(new GridLayout(COLUMNS.length, 1));
		for (int type = 0; type < COLUMNS.length; type++) {
			curvePanels[type] = new CurvePanel[COLUMNS[type].length];
			final JPanel line = new JPanel(new GridLayout(1, 3));
			for (int i = 0; i < COLUMNS[type].length; i++) {
				// The first charts show case 0 and pile 0; getCurve gives an empty curve when
				// there is no case or no pile.
				curvePanels[type][i] = profilePanel(getCurve(0, 0, type, i), UNITS[type][i]);
				line.add(curvePanels[type][i]);
			}
			curves.add(line);
		}
		// Either combo redraws every chart for the current pair of selections.
		caseComboBox.addActionListener(e -> showCurves());
		pileComboBox.addActionListener(e -> showCurves());
		final JPanel curvesTab = new JPanel(new BorderLayout());
		curvesTab.add(row(new JLabel(Resource.getLabel("cas_de_charge")), caseComboBox, new JLabel(Resource.getLabel("numero_pieu")),
				pileComboBox), BorderLayout.NORTH);
		curvesTab.add(new JScrollPane(curves), BorderLayout.CENTER);

		matrixCaseComboBox = GUIFactory.createComboBox(numbers(caseCount, 1));
		matrixCaseComboBox.addActionListener(e -> showMatrix());
		final JPanel matrixTab = new JPanel(new BorderLayout());
		matrixTab.add(row(new JLabel(Resource.getLabel("cas_de_charge")), matrixCaseComboBox), BorderLayout.NORTH);
		matrixTab.add(new JScrollPane(matrixLabel), BorderLayout.CENTER);
		// Drawn once here, so the tab has a picture before any choice is made.
		showMatrix();

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Resource.getLabel("chargement_deplacement_semelle2"), table(capModel));
		tabs.addTab(Resource.getLabel("efforts_tete_pieux"), table(headForcesModel));
		tabs.addTab(Resource.getLabel("courbes"), curvesTab);
		tabs.addTab(Resource.getLabel("raideurs_globales"), matrixTab);
		add(tabs, BorderLayout.CENTER);
	}

	private void showCurves() {
		for (int type = 0; type < COLUMNS.length; type++)
			for (int i = 0; i < COLUMNS[type].length; i++)
				setProfile(curvePanels[type][i], getCurve(getSelectedCase(), getSelectedPile(), type, i), UNITS[type][i]);
	}

	private void showMatrix() {
		// With no load case, the decoder matrix is never asked for and the label keeps no icon; an
		// index of -1 (nothing selected) is read as case 0.
		if (decoder.getCaseCount() > 0)
			matrixLabel.setIcon(new ImageIcon(getStiffnessImage(Math.max(0, matrixCaseComboBox.getSelectedIndex()))));
	}

	private int getSelectedCase() {
		// An index of -1 (no selection) is read as case 0.
		return Math.max(0, caseComboBox.getSelectedIndex());
	}

	private int getSelectedPile() {
		return Math.max(0, pileComboBox.getSelectedIndex());
	}

	private Result2D getCurve(final int caseIndex, final int pile, final int type, final int quantity) {
		// Indexes outside the decoder's counts give an empty point array, so the chart is empty
		// instead of reading beyond the results.
		return profile(Resource.getLabel(TITLES[type][quantity]),
				caseIndex < decoder.getCaseCount() && pile < decoder.getPileCount() ? decoder.getProfile(caseIndex, pile) : new double[0][],
				COLUMNS[type][quantity], GP01Decoder.Z);
	}

	public int getCaseCount() {
		return decoder.getCaseCount();
	}

	public int getPileCount() {
		return decoder.getPileCount();
	}

	/** The curves of a kind (GROUPIE_COURBES_1, 2 or 3) of a pile under a load case, as printed. */
	public BufferedImage[] getCurveImages(final ResultType resultType, final int caseIndex, final int pile) {
		// New panels are built, so printing any case and pile leaves the charts on screen
		// unchanged.
		final int type = Tools.indexOf(CURVE_TYPES, resultType);
		final CurvePanel[] panels = new CurvePanel[COLUMNS[type].length];
		for (int i = 0; i < panels.length; i++)
			panels[i] = profilePanel(getCurve(caseIndex, pile, type, i), UNITS[type][i]);
		return images(panels);
	}

	/** The global stiffness matrix of a load case, drawn as a table. */
	public BufferedImage getStiffnessImage(final int caseIndex) {
		final double[][] matrix = decoder.getStiffnessMatrix(caseIndex);
		final int width = PrintElementFactory.STANDARD_PRINTED_IMAGE_WIDTH;
		// Seven cells across, one header column plus six values, by integer division: a width of
		// 700 gives cells 100 wide. The height 7 * 30 + 1 keeps the bottom border line inside the
		// image.
		final int cellWidth = width / 7;
		final int cellHeight = 30;
		final BufferedImage image = new BufferedImage(width, cellHeight * 7 + 1, BufferedImage.TYPE_INT_RGB);
		final Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setFont(new Font("SansSerif", Font.PLAIN, 14));
		final FontMetrics metrics = g.getFontMetrics();
		for (int row = 0; row < 7; row++)
			for (int column = 0; column < 7; column++) {
				// The top left cell is blank, the first row and column carry the axis names, and
				// any other cell shows matrix[row - 1][column - 1] in scientific form.
				final String text = row == 0 ? column == 0 ? "" : AXES[column - 1]
						: column == 0 ? AXES[row - 1] : Tools.formatValue(matrix[row - 1][column - 1], GUIFactory.SCIENTIFIC_FORMATTER_000E00);
				g.setColor(row == 0 || column == 0 ? Color.LIGHT_GRAY : Color.WHITE);
				g.fillRect(column * cellWidth, row * cellHeight, cellWidth, cellHeight);
				g.setColor(Color.BLACK);
				g.drawRect(column * cellWidth, row * cellHeight, cellWidth, cellHeight);
				// Centres the text: x is offset by half the spare width; the baseline is
				// (cellHeight + ascent) / 2 - 2 below the cell top, which is 20 for an ascent of
				// 14.
				g.drawString(text, column * cellWidth + (cellWidth - metrics.stringWidth(text)) / 2,
						row * cellHeight + (cellHeight + metrics.getAscent()) / 2 - 2);
			}
		g.dispose();
		return image;
	}

	/** The curves of the chosen pile and case; the stiffness matrix of each load case. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		// The global stiffness type gives one picture per load case; every other type gives the
		// curves of the pile and case chosen in the combos.
		if (resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES) {
			final BufferedImage[] images = new BufferedImage[decoder.getCaseCount()];
			for (int i = 0; i < images.length; i++)
				images[i] = getStiffnessImage(i);
			return images;
		}
		return getCurveImages(resultType, getSelectedCase(), getSelectedPile());
	}

	/** GROUPIE_PLUS_TABLEAU_1: the cap under the growing loads; GROUPIE_PLUS_TABLEAU_2: the forces at the pile heads. */
	@Override
	public DirectTableModel getResultTableModel(final Object id) {
		// Ids are compared by identity; any other id gives null, as ResultPanel allows.
		if (id == ResultType.GROUPIE_PLUS_TABLEAU_1)
			return capModel;
		return id == ResultType.GROUPIE_PLUS_TABLEAU_2 ? headForcesModel : null;
	}
}
