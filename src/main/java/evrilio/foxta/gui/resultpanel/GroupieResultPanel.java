/*
 * Builds tab pages from the Groupie decoder of the result set. The first has one row per load case
 * with the six displacements of the origin. The second has one row per case and pile with five
 * head forces. When the decoder has imposed movements, a third has one row per movement with its
 * six loads. Only the head-force model is kept in a field, because it is the one table this panel
 * hands out by id.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * Results of a classic Groupie variant: the displacements of the origin and the forces at the pile heads for each
 * load case, and the loads giving the imposed displacements of the origin.
 */
public class GroupieResultPanel extends ModuleResultPanel<GroupieVariant> {
	private final StandardResultTableModel headForcesModel = new StandardResultTableModel();

	public GroupieResultPanel(final GroupieVariant variant, final DecoderSet results) {
		super(variant);
		final GroupieSCIDecoder decoder = results.getDecoder(GroupieSCIDecoder.class);
		final int caseCount = decoder.getCaseCount();
		final int pileCount = decoder.getPileCount();

		final StandardResultTableModel displacementModel = new StandardResultTableModel()
				.addTextColumn(Resource.getLabel("numero_cas_charge"), numbers(caseCount, 1));
		final String[] displacementNames = { "ux (m)", "uy (m)", "uz (m)", "rx (rad)", "ry (rad)", "rz (rad)" };
		for (int k = 0; k < displacementNames.length; k++) {
			final double[] values = new double[caseCount];
			for (int i = 0; i < caseCount; i++)
				values[i] = decoder.getDisplacements(i)[k];
			displacementModel.addColumn(displacementNames[k], GUIFactory.SCIENTIFIC_FORMATTER_000E00, values);
		}

		// Rows are ordered case by case: row i is pile i % pileCount + 1 of case i / pileCount +
		// 1. With 2 piles, rows 0 to 3 read cases 1,1,2,2 and piles 1,2,1,2.
		final String[] piles = new String[caseCount * pileCount];
		for (int i = 0; i < piles.length; i++)
			piles[i] = String.valueOf(i % pileCount + 1);
		// numbers(caseCount, pileCount) repeats each case number pileCount times, which matches
		// that row order.
		headForcesModel.addTextColumn(Resource.getLabel("numero_cas_charge"), numbers(caseCount, pileCount))
				.addTextColumn(Resource.getLabel("numero_pieu"), piles);
		final String[] forceNames = { "N (kN)", "Tx (kN)", "Ty (kN)", "Mx (kN.m)", "My (kN.m)" };
		for (int k = 0; k < forceNames.length; k++) {
			final double[] values = new double[piles.length];
			for (int i = 0; i < piles.length; i++)
				values[i] = decoder.getHeadForces(i / pileCount, i % pileCount)[k];
			headForcesModel.addColumn(forceNames[k], GUIFactory.DECIMAL_FORMATTER_00, values);
		}

		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Resource.getLabel("deplacements_origine"), table(displacementModel));
		tabs.addTab(Resource.getLabel("efforts_tete_pieux"), table(headForcesModel));
		// The third tab exists only when the decoder reports at least one imposed movement.
		if (decoder.getMovementCount() > 0) {
			final StandardResultTableModel movementModel = new StandardResultTableModel()
					.addTextColumn(Resource.getLabel("numero_deplacement"), numbers(decoder.getMovementCount(), 1));
			final String[] loadNames = { "Fx (kN)", "Fy (kN)", "Fz (kN)", "Mx (kN.m)", "My (kN.m)", "Mz (kN.m)" };
			for (int k = 0; k < loadNames.length; k++) {
				final double[] values = new double[decoder.getMovementCount()];
				for (int i = 0; i < values.length; i++)
					values[i] = decoder.getMovementLoads(i)[k];
				movementModel.addColumn(loadNames[k], GUIFactory.DECIMAL_FORMATTER_00, values);
			}
			tabs.addTab(Resource.getLabel("efforts_deplacements_imposes"), table(movementModel));
		}
		add(tabs, BorderLayout.CENTER);
	}

	/** No curve in classic mode. */
	@Override
	public BufferedImage[] getResultImages(final ResultType resultType) {
		return new BufferedImage[0];
	}

	/** GROUPIE_TABLEAU: the forces at the pile heads. */
	@Override
	public DirectTableModel getResultTableModel(final Object id) {
		// The id is compared by identity, so any other id, including null, gets no table.
		return id == ResultType.GROUPIE_TABLEAU ? headForcesModel : null;
	}
}
