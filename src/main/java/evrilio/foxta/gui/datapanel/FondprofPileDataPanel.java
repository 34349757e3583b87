/*
 * Shows and edits the pile of a Fondprof variant as rows that depend on its data: the shape, the
 * calculation framework, the working mode and the EC7 class. Each combo box is built with refill.
 * A choice writes to the pile or variant, updates the other panels, and rebuilds all rows once the
 * event ends. The tab counts as filled when its section dimensions are positive.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PileClass;
import evrilio.foxta.business.module.fondprof.FondprofPile;
import evrilio.foxta.business.module.fondprof.FondprofVariant;

/**
 * The pile of a Fondprof variant: its section, its type (Fascicule 62) or its class and category (NF P 94-262),
 * and whether it works in compression or in traction.
 */
public class FondprofPileDataPanel extends AbstractFondprofDataPanel {

	public FondprofPileDataPanel(final FondprofVariant variant) {
		super(Resource.getLabel("panel_data_pieu_fondprof_titre"), variant);
		// In the NORTH of a BorderLayout the rows keep their preferred height instead of
		// stretching over the whole tab.
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(rowsPanel, BorderLayout.NORTH);
		addCentralPanel(panel);
		fillRows();
	}

	@Override
	protected void fillRows() {
		// fillRows runs again after each choice, so the old rows are removed first.
		rowsPanel.removeAll();
		final FondprofPile pile = variant.getPile();
		final CadreCalcul cadre = variant.getCadreCalcul();

		final String circularLabel = Resource.getLabel("btn_section_circulaire");
		final String[] shapes = { circularLabel, Resource.getLabel("btn_section_quelconque") };
		// The combo holds translated labels, and the choice becomes a boolean by comparing it with
		// the circular label. Changing the shape rebuilds the rows, so the diameter replaces the
		// section and perimeter, or the other way round.
		addRow("forme", createComboBox(shapes, shapes[pile.isCircular() ? 0 : 1], shape -> pile.setCircular(shape.equals(circularLabel)), true));
		if (pile.isCircular()) {
			addRow("diametre2", createSpinner(pile.getDiameter(), 0, 100, 0.05, pile::setDiameter));
		} else {
			addRow("section2", createSpinner(pile.getSection(), 0, 1000, 0.01, pile::setSection));
			addRow("perimetre2", createSpinner(pile.getPerimeter(), 0, 1000, 0.05, pile::setPerimeter));
		}

		// Pile or micropile is asked only under Fascicule 62. Installation with displacement is
		// asked only for a pile that is not a micropile.
		if (cadre == CadreCalcul.FASCICULE_62) {
			final String micropileLabel = Resource.getLabel("pieu_type_micropieu");
			final String[] types = { Resource.getLabel("pieu_type_pieu"), micropileLabel };
			addRow("type_fondation2", createComboBox(types, types[pile.isMicropieu() ? 1 : 0], type -> pile.setMicropieu(type.equals(micropileLabel)), true));
			if (!pile.isMicropieu()) {
				addRow("mode_mise_oeuvre", createCheckBox("mise_en_oeuvre_avec_refoulement", pile.isRefoulant(), pile::setRefoulant));
			}
		}

		final String compressionLabel = Resource.getLabel("travail_en_compression");
		final String[] modes = { compressionLabel, Resource.getLabel("travail_en_traction") };
		addRow("mode_chargement", createComboBox(modes, modes[pile.isEnCompression() ? 0 : 1], mode -> pile.setEnCompression(mode.equals(compressionLabel)), true));

		if (cadre.isEC7()) {
			addRow("ec7_classe_pieu", createComboBox(EC7PileClass.values(), pile.getPileClass(), pile::setPileClass, true));
			// Only the categories of the pile's current class are offered; changing the class
			// rebuilds the rows and so this list.
			final List<EC7PileCategory> categories = new ArrayList<>();
			for (EC7PileCategory category : EC7PileCategory.values()) {
				if (category.getPileClass() == pile.getPileClass()) {
					categories.add(category);
				}
			}
			final EC7PileCategory category = pile.getPileCategory();
			addRow("ec7_categorie_pieu", createComboBox(categories.toArray(new EC7PileCategory[0]), category, pile::setPileCategory, true));
			// The current category is shown as a plain line, "[abbreviation] technical
			// implementation", under its combo.
			rowsPanel.add(new JLabel("[" + category.getAbbreviation() + "] " + category.getTechnicalImplementation()));
			// Anchoring in chalk is offered only if the category allows it and the framework is
			// not EC7_NEW.
			if (category.isAnchorInChalkPossible() && cadre != CadreCalcul.EC7_NEW) {
				addRow("ancrage_dans_craie", createCheckBox("oui", variant.isAnchorInChalk(), variant::setAnchorInChalk));
			}
			if (category.isLengthyPilePossible()) {
				addRow("pieu_de_grande_longueur", createCheckBox("oui", variant.isLengthyPile(), variant::setLengthyPile));
			}
			// Experiments realised are asked only for a pile working in traction under EC7_NEW.
			if (!pile.isEnCompression() && cadre == CadreCalcul.EC7_NEW) {
				addRow("essais_realises", createCheckBox("oui", variant.isExperimentRealized(), variant::setExperimentRealized));
			}
		}
	}

	@Override
	public boolean isCorrectlyFilled() {
		final FondprofPile pile = variant.getPile();
		// A circular pile with a diameter of 0 fails, so VariantPanel writes its tab in red. A
		// non-circular pile needs both its section and its perimeter above 0.
		return pile.isCircular() ? pile.getDiameter() > 0 : pile.getSection() > 0 && pile.getPerimeter() > 0;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_fondprof_onglet_pieu");
	}
}
