/*
 * Builds the six Fondsup result tables (RES01 to RES06) as StandardResultTableModel instances.
 * Each variant overload opens the variant's result file through its result manager, wraps it in
 * the matching decoder via decode, and passes the decoder to its decoder overload, which callers
 * holding a decoder can also use directly. Most tables are plain numeric columns read in order
 * from the decoder through createTable. RES01 and RES06 add text columns derived from decoded
 * codes or values.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupResultManager;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.file.FondsupTableDecoder;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * The result tables of Fondsup, from the result files of a variant or from their decoders: synthesis (RES01), soil
 * profile (RES02), bearing capacity parameters (RES03), settlement parameters (RES04), equivalent stiffnesses (RES05),
 * EC8 seismic check (RES06).
 */
public final class FondsupResultTableModelSupplier {

	/**
	 * Lets a decoder constructor reference such as FondSupRes01Decoder::new serve as the factory,
	 * since those constructors may throw IOException.
	 */
	private interface DecoderFactory<D> {
		D create(InputStream inputStream) throws IOException;
	}

	private FondsupResultTableModelSupplier() {
	}

	/** The decoder of a result file of the variant; with no data when the file cannot be read (logged). */
	private static <D> D decode(final FondsupVariant variant, final ExchangeFile<FondsupVariant> file, final DecoderFactory<D> factory) {
		try {
			// Opening the stream and building the decoder share this try block, so an IOException
			// from either one takes the fallback path.
			return factory.create(variant.getResultManager().getResultFileInputStream(file));
		} catch (final IOException e) {
			// The failure is logged and not rethrown, so the caller still receives a table instead
			// of an exception.
			Common.getLogger().warn("Unreadable Fondsup result file " + file.getExtension() + ": " + e.getMessage());
			try {
				// The fallback builds the decoder from a null stream; if even that throws, the
				// error becomes an unchecked IllegalStateException.
				return factory.create(null);
			} catch (final IOException impossible) {
				throw new IllegalStateException(impossible);
			}
		}
	}

	public static StandardResultTableModel getRes01TableModel(final FondsupVariant variant) {
		return getRes01TableModel(decode(variant, FondsupResultManager.RES01, FondSupRes01Decoder::new));
	}

	public static StandardResultTableModel getRes02TableModel(final FondsupVariant variant) {
		return getRes02TableModel(decode(variant, FondsupResultManager.RES02, FondSupRes02Decoder::new), variant);
	}

	public static StandardResultTableModel getRes03TableModel(final FondsupVariant variant) {
		return getRes03TableModel(decode(variant, FondsupResultManager.RES03, FondSupRes03Decoder::new));
	}

	public static StandardResultTableModel getRes04TableModel(final FondsupVariant variant) {
		return getRes04TableModel(decode(variant, FondsupResultManager.RES04, FondSupRes04Decoder::new));
	}

	public static StandardResultTableModel getRes05TableModel(final FondsupVariant variant) {
		return getRes05TableModel(decode(variant, FondsupResultManager.RES05, FondSupRes05Decoder::new));
	}

	public static StandardResultTableModel getRes06TableModel(final FondsupVariant variant) {
		return getRes06TableModel(decode(variant, FondsupResultManager.RES06, FondSupRes06Decoder::new));
	}

	/** A table whose columns are those of the decoder, named in order; the first one is the load case number. */
	private static StandardResultTableModel createTable(final FondsupTableDecoder decoder, final String... names) {
		final StandardResultTableModel model = new StandardResultTableModel();
		for (int column = 0; column < names.length; column++) {
			// Decoder column i gets the i-th name, so the number of names decides how many decoder
			// columns are read. Only column 0 gets integer formatting.
			model.addColumn(names[column], column == 0 ? GUIFactory.INTEGER_FORMATTER : GUIFactory.DECIMAL_FORMATTER_00, decoder.getColumn(column));
		}
		return model;
	}

	public static StandardResultTableModel getRes01TableModel(final FondSupRes01Decoder decoder) {
		final String[] combinations = new String[decoder.getRowCount()];
		for (int row = 0; row < combinations.length; row++) {
			// Column 1 holds a combination code: 0 means none and shows "-", and code n picks the
			// n-th constant of Combination, so code 2 gives values()[1].
			final int code = (int) decoder.getValue(row, 1);
			combinations[row] = code == 0 ? "-" : Combination.values()[code - 1].toString();
		}
		// Decoder column 1 is not shown as a number; the combination text built above takes its
		// place as table column 1.
		final StandardResultTableModel model = new StandardResultTableModel()
				.addColumn(Resource.getLabel("numero_cas_charge_impression"), GUIFactory.INTEGER_FORMATTER, decoder.getColumn(0))
				.addTextColumn(Resource.getLabel("combinaison"), combinations);
		final String[] names = { "Vd (kN)", "Hd (kN)", "eB (m)", "eL (m)", "qref (kPa)", "Rv;d (kN)", "Vd/Rv;d", "Rh;d (kN)", "Hd/Rh;d" };
		for (int i = 0; i < names.length; i++) {
			// The nine named values come from decoder columns 2 to 10, so names[0] reads column 2.
			model.addColumn(names[i], GUIFactory.DECIMAL_FORMATTER_00, decoder.getColumn(i + 2));
		}
		return model;
	}

	public static StandardResultTableModel getRes02TableModel(final FondSupRes02Decoder decoder, final FondsupVariant variant) {
		// Any origin other than PENETROMETER is labelled pl*.
		final String quantity = variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER ? "qc" : "pl*";
		// Both values use three decimals, while the depth uses two.
		return new StandardResultTableModel()
				.addColumn("z (m)", GUIFactory.DECIMAL_FORMATTER_00, decoder.getColumn(0))
				.addColumn(quantity + " (MPa)", GUIFactory.DECIMAL_FORMATTER_000, decoder.getColumn(1))
				.addColumn(quantity + " " + Resource.getLabel("valeur_lissee") + " (MPa)", GUIFactory.DECIMAL_FORMATTER_000, decoder.getColumn(2));
	}

	public static StandardResultTableModel getRes03TableModel(final FondSupRes03Decoder decoder) {
		// Reads decoder columns 0 to 6, giving seven columns with the load case number first.
		return createTable(decoder, Resource.getLabel("numero_cas_charge_impression"), "De (m)", "ple* / qce (MPa)", "kp / kc", "iδ", "iβ", "qnet (kPa)");
	}

	public static StandardResultTableModel getRes04TableModel(final FondSupRes04Decoder decoder) {
		return createTable(decoder, Resource.getLabel("numero_cas_charge_impression"), "q (kPa)", "Ec (MPa)", "Ed (MPa)", "sc (mm)", "sd (mm)", "s (mm)");
	}

	public static StandardResultTableModel getRes05TableModel(final FondSupRes05Decoder decoder) {
		// Six columns: the load case number and five stiffnesses read from decoder columns 1 to 5.
		return createTable(decoder, Resource.getLabel("numero_cas_charge_impression"), "Kv (MN/m)", "Kh,B (MN/m)", "Kh,L (MN/m)", "Kθ,B (MN.m/rad)", "Kθ,L (MN.m/rad)");
	}

	/** The seismic check, with whether it holds (Phi <= 0) in the last column. */
	public static StandardResultTableModel getRes06TableModel(final FondSupRes06Decoder decoder) {
		final String[] verified = new String[decoder.getRowCount()];
		for (int row = 0; row < verified.length; row++) {
			// Decoder column 4 is Φ: a value of -0.3 or 0 gives the "oui" label, and 0.1 gives
			// "non".
			verified[row] = Resource.getLabel(decoder.getValue(row, 4) <= 0 ? "oui" : "non");
		}
		// createTable reads columns 0 to 4, and the yes/no text is appended as a sixth column by
		// chaining on the model it returns.
		return createTable(decoder, Resource.getLabel("numero_cas_charge_impression"), "N̄", "V̄", "M̄", "Φ")
				.addTextColumn(Resource.getLabel("verification_satisfaite"), verified);
	}
}
