/*
 * Builds read-only result tables of a Taspie variant by decoding its result files and laying the
 * decoded arrays out as formatted, labelled columns of a StandardResultTableModel. Each public
 * method opens its files through decode, which turns a read failure into a logged warning and a
 * decoder built on no stream, so a table is still returned. Column titles come from resource
 * labels, with the unit appended by name where the label holds none. Row numbers are generated by
 * numbers. No state is kept, and each call reads the files anew.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes07Decoder;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The raw result tables of Taspie, from the result files of a variant: mesh (RES01 and RES07), main results (RES02),
 * complementary results (RES03 and RES05), load curve (RES04).
 */
public final class TaspieResultTableModelSupplier {
	/**
	 * Builds a decoder from a stream; the decoder constructors such as TaspieRes02Decoder::new
	 * supply it, and it may throw IOException while reading.
	 */
	private interface DecoderFactory<D> {
		D create(InputStream inputStream) throws IOException;
	}

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private TaspieResultTableModelSupplier() {
	}

	/** The decoder of a result file of the variant; with no data when the file is missing or cannot be read (logged). */
	private static <D> D decode(final TaspieVariant variant, final ExchangeFile<TaspieVariant> file, final DecoderFactory<D> factory) {
		try {
			// Opening the stream and decoding share one try, so an IOException from either lands
			// in the same handler.
			return factory.create(variant.getResultManager().getResultFileInputStream(file));
		} catch (final IOException e) {
			// Logs the file extension and the message, then carries on rather than rethrowing.
			Common.getLogger().warn("Unreadable Taspie result file " + file.getExtension() + ": " + e.getMessage());
			try {
				// Rebuilds the decoder on a null stream, the fallback that lets each table method
				// still get a decoder back.
				return factory.create(null);
			} catch (final IOException impossible) {
				// If a decoder given no stream throws anyway, the checked IOException is wrapped
				// in an unchecked one, so decode needs no throws clause.
				throw new IllegalStateException(impossible);
			}
		}
	}

	/** The label of a key followed by a unit. */
	private static String name(final String key, final String unit) {
		// Gives the label of the key followed by the unit in parentheses, for instance " (kPa)"
		// appended to the label.
		return Resource.getLabel(key) + " (" + unit + ")";
	}

	/**
	 * Row numbers 1 to count as doubles, to fill a numbering column like the other data columns:
	 * count 3 gives {1.0, 2.0, 3.0}, and count 0 an empty array.
	 */
	private static double[] numbers(final int count) {
		final double[] numbers = new double[count];
		for (int i = 0; i < count; i++)
			numbers[i] = i + 1;
		return numbers;
	}

	/** The nodes of the pile: cotation, layer, perimeter, section, and the soil data at each node. */
	public static StandardResultTableModel getRes01Res07TableModel(final TaspieVariant variant) {
		// RES01 and RES07 are decoded independently, so a failure in one still leaves the columns
		// of the other filled.
		final TaspieRes01Decoder mesh = decode(variant, TaspieResultManager.RES01, TaspieRes01Decoder::new);
		final TaspieRes07Decoder soil = decode(variant, TaspieResultManager.RES07, TaspieRes07Decoder::new);
		// The numbering column is sized on the node cotations of RES01. The RES07 columns sit
		// beside them by index, the i-th soil value on the row of the i-th node.
		return new StandardResultTableModel().addColumn(Resource.getLabel("taspie_numero"), GUIFactory.INTEGER_FORMATTER, numbers(mesh.getCotes().length))
				.addColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, mesh.getCotes())
				.addColumn(Resource.getLabel("couche"), GUIFactory.INTEGER_FORMATTER, mesh.getCouches())
				.addColumn(Resource.getLabel("perimetre2"), GUIFactory.DECIMAL_FORMATTER_000, mesh.getPerimetres())
				.addColumn(Resource.getLabel("section2"), GUIFactory.DECIMAL_FORMATTER_000, mesh.getSections())
				.addColumn(name("taspie_legende_sigma_v0", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, soil.getSigmaV0())
				.addColumn(Resource.getLabel("module_pressiometrique_kpa"), GUIFactory.DECIMAL_FORMATTER_0, soil.getModulesPressiometriques())
				.addColumn(Resource.getLabel("frottement_limite_qsl_kpa"), GUIFactory.DECIMAL_FORMATTER_00, soil.getFrottementsLimites());
	}

	/** Settlements, friction, forces and stresses along the pile. */
	public static StandardResultTableModel getRes02TableModel(final TaspieVariant variant) {
		// Unlike the mesh and load tables, this one has no numbering column and starts with the
		// cotation.
		final TaspieRes02Decoder decoder = decode(variant, TaspieResultManager.RES02, TaspieRes02Decoder::new);
		return new StandardResultTableModel().addColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getCotes())
				.addColumn(name("taspie_legende_tassement_pieu", "m"), GUIFactory.SCIENTIFIC_FORMATTER_000E00, decoder.getTassementsPieu())
				.addColumn(name("taspie_legende_tassement_sol", "m"), GUIFactory.SCIENTIFIC_FORMATTER_000E00, decoder.getTassementsSol())
				.addColumn(name("taspie_legende_tassement_impose", "m"), GUIFactory.SCIENTIFIC_FORMATTER_000E00, decoder.getTassementsImposes())
				.addColumn(name("taspie_legende_frottement_mobilise", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getFrottementsMobilises())
				.addColumn(name("taspie_legende_frottement_max", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getFrottementsMax())
				.addColumn(name("taspie_legende_frottement_min", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getFrottementsMin())
				.addColumn(name("taspie_legende_effort_pieu", "kN"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getEffortsPieu())
				.addColumn(name("taspie_legende_effort_sol", "kN"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getEffortsSol())
				.addColumn(name("taspie_legende_contrainte_pieu", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getContraintesPieu())
				.addColumn(name("taspie_legende_contrainte_sol", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getContraintesSol());
	}

	/** Vertical stresses, friction and forces of the complementary results, with the external friction. */
	public static StandardResultTableModel getRes03Res05TableModel(final TaspieVariant variant) {
		// Only the first result set of RES03, index 0, is shown.
		final TaspieRes03Decoder.Result result = decode(variant, TaspieResultManager.RES03, TaspieRes03Decoder::new).getResult(0);
		final TaspieRes05Decoder external = decode(variant, TaspieResultManager.RES05, TaspieRes05Decoder::new);
		// Prefix that tells the three RES05 columns apart from the RES03 friction columns that
		// share their labels.
		final String exterieur = Resource.getLabel("frottement_exterieur") + " : ";
		return new StandardResultTableModel().addColumn(Resource.getLabel("cote_m"), GUIFactory.DECIMAL_FORMATTER_00, result.getCotes())
				.addColumn(name("taspie_legende_increment_contrainte", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getIncrementsContrainteVerticale())
				.addColumn(name("taspie_legende_frottement_mobilise", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getFrottementsMobilises())
				.addColumn(name("taspie_legende_frottement_max", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getFrottementsMax())
				.addColumn(name("taspie_legende_frottement_min", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getFrottementsMin())
				.addColumn(name("taspie_legende_sigma_v0", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getSigmaV0())
				.addColumn(name("taspie_legende_sigma_v_calc", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getSigmaVCalc())
				.addColumn(name("taspie_legende_sigma_v_max", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, result.getSigmaVMax())
				.addColumn(name("taspie_legende_effort_pieu", "kN"), GUIFactory.DECIMAL_FORMATTER_00, result.getEffortsPieu())
				.addColumn(name("taspie_legende_effort_apporte", "kN"), GUIFactory.DECIMAL_FORMATTER_00, result.getEffortsApportes())
				.addColumn(name("taspie_legende_effort_total", "kN"), GUIFactory.DECIMAL_FORMATTER_00, result.getEffortsTotaux())
				.addColumn(exterieur + name("taspie_legende_frottement_mobilise", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, external.getFrottementsMobilises())
				.addColumn(exterieur + name("taspie_legende_frottement_max", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, external.getFrottementsMax())
				.addColumn(exterieur + name("taspie_legende_frottement_min", "kPa"), GUIFactory.DECIMAL_FORMATTER_00, external.getFrottementsMin());
	}

	/** The load steps: head displacement, total, tip and friction loads. */
	public static StandardResultTableModel getRes04TableModel(final TaspieVariant variant) {
		// The numbering column follows the count of displacements, one row per load step.
		final TaspieRes04Decoder decoder = decode(variant, TaspieResultManager.RES04, TaspieRes04Decoder::new);
		// Displacements use scientific notation with three digits, and the loads use two decimals.
		return new StandardResultTableModel().addColumn(Resource.getLabel("taspie_numero"), GUIFactory.INTEGER_FORMATTER, numbers(decoder.getDeplacements().length))
				.addColumn(Resource.getLabel("deplacement_m"), GUIFactory.SCIENTIFIC_FORMATTER_000E00, decoder.getDeplacements())
				.addColumn(name("taspie_legende_qtot", "kN"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getChargesTotales())
				.addColumn(name("taspie_legende_qp", "kN"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getChargesPointe())
				.addColumn(name("taspie_legende_qs", "kN"), GUIFactory.DECIMAL_FORMATTER_00, decoder.getChargesFrottement());
	}
}
