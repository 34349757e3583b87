/*
 * Decodes a .pcf file into the first variant of a newly created Piecoef module. The constructor
 * tokenises the whole file and checks its leading version against PCFEncoder.VERSION, then read
 * consumes the values in the exact order PCFEncoder.encode writes them. A decoding failure puts
 * the previous module back.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;

import evrilio.common.Resource;
import evrilio.common.VetoException;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefSoilLayer;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.MainFrame;

/**
 * Reads a legacy Piecoef file (.pcf, the format {@link PCFEncoder} writes) into a new Piecoef module, which becomes
 * the module of the program; the names of the layers are made from their ranks. A file of a newer version is read
 * as the known one only if the user agrees (otherwise a VetoException).
 */
public class PCFDecoder {
	public PCFDecoder(final File file) throws IOException, DecodingException, VetoException {
		final NumberReader in;
		// The stream is read in full here, so it is closed before any parsing starts.
		try (InputStream stream = new FileInputStream(file)) {
			in = new NumberReader(stream);
		}
		final int version = in.nextInt();
		// Only a version above the known one asks; answering no or closing the dialog gives the
		// veto before any module is created.
		if (version > PCFEncoder.VERSION && JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
				Resource.getLabel("fichier_version_recente", "%f", file.getName()), Resource.getLabel("avertissement"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			throw new VetoException();
		// Kept so that a DecodingException from read can restore it once the new module has
		// replaced it.
		final Piecoef previous = Piecoef.getModule();
		try {
			read(in, Piecoef.createNewPiecoef().getVariantAt(0));
		} catch (final DecodingException e) {
			Piecoef.setModule(previous);
			throw e;
		}
	}

	private static void read(final NumberReader in, final PiecoefVariant variant) throws DecodingException {
		variant.setTypeCalcul(in.nextEnum(TypeCalcul.class));
		variant.setNombreIncrements(in.nextInt());
		variant.setNombreIterations(in.nextInt());
		variant.setShearDeformations(in.nextBoolean());
		variant.setMultipleHeadLoads(in.nextBoolean());
		variant.getTerrain().setReferenceCotation(in.nextDouble());
		variant.getPile().setInclinaison(in.nextDouble());
		variant.setTranslationForced(in.nextBoolean());
		variant.setTranslationForcedValue(in.nextDouble());
		variant.setRotationForced(in.nextBoolean());
		variant.setRotationForcedValue(in.nextDouble());
		// Clears the new variant's default layers so that only the file's layers remain.
		while (!variant.getTerrain().isEmpty())
			variant.getTerrain().removeSoilLayerAt(0);
		final int layerCount = in.nextCount();
		for (int i = 0; i < layerCount; i++) {
			// The first number of a layer is its base cotation; the name is the label plus the
			// rank, so i = 0 gives rank 1.
			final PiecoefSoilLayer layer = new PiecoefSoilLayer(Resource.getLabel("couche") + " " + (i + 1), in.nextDouble());
			layer.setKf1(in.nextDouble());
			layer.setP1(in.nextDouble());
			layer.setKf2(in.nextDouble());
			layer.setP2(in.nextDouble());
			layer.setB(in.nextDouble());
			variant.getTerrain().addSoilLayer(layer);
		}
		// readRows clears each table and takes its row width from the DataRows itself.
		in.readRows(variant.getPile().getSections());
		in.readRows(variant.getConcentratedLoads());
		variant.setChargesRepartiesActivated(in.nextBoolean());
		in.readRows(variant.getDistributedLoads());
		variant.setDeformeeImposeeActivated(in.nextBoolean());
		in.readRows(variant.getSoilDeforming());
	}
}
