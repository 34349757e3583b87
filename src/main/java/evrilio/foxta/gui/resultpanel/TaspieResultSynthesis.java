/*
 * Turns the values of a Taspie synthesis decoder into six two-column tables for export and print.
 * The order is forces, stresses, settlements, stiffnesses, bearing check and geogrid. Each table
 * is a Table filled by chained row calls and then converted with toXTable. The pile mode changes
 * the content: in single-pile mode the sstete and ksol rows show "-" and the sref and kinf rows
 * are left out.
 */
package evrilio.foxta.gui.resultpanel;

import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.SmartNumberFormatter;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.TaspieRes06Decoder;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The synthesis of the Taspie results as tables (for export and print), as the result panel shows it: forces,
 * stresses, settlements, equivalent stiffnesses, bearing capacity check and geogrid, in this order.
 */
public final class TaspieResultSynthesis {
	/**
	 * Only the static method is used, so no instance is ever created.
	 */
	private TaspieResultSynthesis() {
	}

	/** A two-column table: the quantities and their values as the result panel writes them ("-" for none). */
	private static final class Table {
		/**
		 * The table title becomes the header of the first column.
		 */
		private final String title;
		/**
		 * names and values are filled together by row, so they always have the same length and
		 * line up as the two columns.
		 */
		private final List2<String> names = new SmartList<>();
		private final List2<String> values = new SmartList<>();

		Table(final String titleKey) {
			title = Resource.getLabel(titleKey);
		}

		/**
		 * Returns this so that the rows of a table can be chained in display order.
		 */
		Table row(final String nameKey, final double value, final SmartNumberFormatter formatter) {
			names.add(Resource.getLabel(nameKey));
			String text;
			try {
				// NaN is how a caller asks for a blank value: it is shown as "-" and never reaches
				// the formatter.
				text = Double.isNaN(value) ? "-" : formatter.valueToString(value);
			} catch (final ParseException e) {
				// A value the formatter rejects also shows "-", so one bad value does not stop the
				// whole export.
				text = "-";
			}
			values.add(text);
			return this;
		}

		XTable toXTable() {
			// The two columns come from the parallel lists. The second header is the same value
			// label for every table.
			return new XTable(new StandardResultTableModel().addTextColumn(title, names.toArray(new String[0]))
					.addTextColumn(Resource.getLabel("taspie_valeur"), values.toArray(new String[0])));
		}
	}

	public static XTable[] getExportableTableModels(final TaspieRes06Decoder decoder, final TaspieVariant variant) {
		// Decides which rows are blanked or added below.
		final boolean single = variant.getPileMode() == PileMode.SINGLE_PILE;
		// Forces, depths and safety factors use two decimals.
		final SmartNumberFormatter decimal = GUIFactory.DECIMAL_FORMATTER_00;
		// Stresses, settlements and stiffnesses use scientific notation. Depth rows such as szmax
		// stay decimal even inside those tables.
		final SmartNumberFormatter scientific = GUIFactory.SCIENTIFIC_FORMATTER_000E00;
		final Table efforts = new Table("bilan_des_efforts").row("qtete_kn_synthese", decoder.getEffortsQtete(), decimal)
				.row("eqpieu_synthese", decoder.getEffortsEqpieu(), decimal).row("ntete_kn_synthese", decoder.getEffortsNtete(), decimal)
				.row("nmax_kn_synthese", decoder.getEffortsNmax(), decimal).row("qzmax_m_synthese", decoder.getEffortsZmax(), decimal)
				.row("nbase_kn_synthese", decoder.getEffortsNbase(), decimal);
		// In single-pile mode the sstete row is kept but passed NaN, so it reads "-".
		final Table contraintes = new Table("bilan_des_contraintes").row("smtete_kPa_synthese", decoder.getContraintesSmtete(), scientific)
				.row("sptete_kPa_synthese", decoder.getContraintesSptete(), scientific)
				.row("sstete_kPa_synthese", single ? Double.NaN : decoder.getContraintesSstete(), scientific)
				.row("spmax_kPa_synthese", decoder.getContraintesSpmax(), scientific).row("szmax_m_synthese", decoder.getContraintesZmax(), decimal)
				.row("sbase_kPa", decoder.getContraintesSbase(), scientific);
		final Table tassements = new Table("bilan_des_tassements").row("yptete_m_synthese", decoder.getTassementsYptete(), scientific)
				.row("ystete_m_synthese", decoder.getTassementsYstete(), scientific).row("ypbase_m_synthese", decoder.getTassementsYpbase(), scientific)
				.row("ysbase_m_synthese", decoder.getTassementsYsbase(), scientific);
		// ksol follows the same rule as sstete: present in every mode, but "-" for a single pile.
		final Table raideurs = new Table("raideurs_equivalentes").row("km_kN_m_synthese", decoder.getRaideursKm(), scientific)
				.row("kp_kN_m_synthese", decoder.getRaideursKp(), scientific)
				.row("ksol_kPa_m_synthese", single ? Double.NaN : decoder.getRaideursKsol(), scientific);
		// Added after the chains, so sref comes last among the settlements (after ysbase) and kinf
		// comes last among the stiffnesses (after ksol).
		if (!single) {
			tassements.row("sref_m_synthese", decoder.getTassementsSref(), scientific);
			raideurs.row("kinf_kPa_m_synthese", decoder.getRaideursKinf(), scientific);
		}
		final Table portance = new Table("verification_de_portance").row("pNmax_kN_synthese", decoder.getPortanceNmax(), decimal)
				.row("pZmax_m_synthese", decoder.getPortanceZmax(), decimal).row("ru_kN_synthese", decoder.getPortanceRu(), decimal)
				.row("rcr_kN_synthese", decoder.getPortanceRcr(), decimal).row("fsult_synthese", decoder.getPortanceFsult(), decimal)
				.row("fscr_synthese", decoder.getPortanceFscr(), decimal);
		final Table geogrille = new Table("sollicitations_dans_la_geogrille").row("dgr_m_synthese", decoder.getGeogrilleDgr(), decimal)
				.row("ngr1_kN_synthese", decoder.getGeogrilleNgr1(), decimal).row("ngr2_kN_synthese", decoder.getGeogrilleNgr2(), decimal)
				.row("ngrm_kN_synthese", decoder.getGeogrilleNgrm(), decimal);
		// The order of this array is the order of export and print.
		return new XTable[] { efforts.toXTable(), contraintes.toXTable(), tassements.toXTable(), raideurs.toXTable(), portance.toXTable(),
				geogrille.toXTable() };
	}
}
