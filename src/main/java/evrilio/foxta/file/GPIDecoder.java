/*
 * Rebuilds a Groupie variant from a .gpi file by reading its numbers in the order GPIEncoder
 * writes them. The whole file is tokenized first. A new Groupie module is then created, and its
 * first variant is emptied and filled: flags and solver settings, laws, piles, soil layers,
 * families, then loads, movements, external loads and soil deformings. On a DecodingException the
 * former module is restored.
 */
package evrilio.foxta.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieSoilLayer;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.groupie.Law;
import evrilio.foxta.business.module.groupie.LawType;
import evrilio.foxta.business.module.groupie.LinkType;
import evrilio.foxta.business.module.groupie.MobilizationType;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;

/**
 * Reads a legacy Groupie file (.gpi, the format {@link GPIEncoder} writes) into a new Groupie module, which becomes
 * the module of the program; its names (layers, laws, families) are not in the file and are made from their ranks.
 */
public class GPIDecoder {
	public GPIDecoder(final File file) throws IOException, DecodingException {
		final NumberReader in;
		// The stream is closed once all its tokens are held, before any module is touched, so a
		// read failure leaves the current module as it was.
		try (InputStream stream = new FileInputStream(file)) {
			in = new NumberReader(stream);
		}
		// Kept so that a malformed file does not leave the half-filled new module as the program's
		// module.
		final Groupie previous = Groupie.getModule();
		try {
			read(in, Groupie.createNewGroupie().getVariantAt(0));
		} catch (final DecodingException e) {
			Groupie.setModule(previous);
			throw e;
		}
	}

	private static void read(final NumberReader in, final GroupieVariant variant) throws DecodingException {
		// the new variant's own layers and families go first (removing a family renumbers the piles' families)
		while (!variant.getTerrain().isEmpty())
			variant.getTerrain().removeSoilLayerAt(0);
		while (variant.getFamilyCount() > 0)
			variant.removeFamily(0);
		// Every value is consumed in the encoder's order, so reading one field too many or too few
		// shifts all the values after it.
		variant.setPlusMode(in.nextBoolean());
		variant.setAdvancedMode(in.nextBoolean());
		variant.setRaideurDeplacements(in.nextBoolean());
		variant.setMobilizationType(in.nextEnum(MobilizationType.class));
		variant.setStressType(in.nextEnum(TypeSollicitation.class));
		variant.setPointStiffnessDefined(in.nextBoolean());
		variant.setAdvancedParametersModified(in.nextBoolean());
		variant.setUseAzimuth(in.nextBoolean());
		variant.setUseOptimizedAlgorithm(in.nextBoolean());
		variant.getTerrain().setReferenceCotation(in.nextDouble());
		variant.setMaximalStep(in.nextDouble());
		variant.setIncrementCount(in.nextInt());
		variant.setRelativeTolerance(in.nextDouble());
		variant.setMaximalIterationCount(in.nextInt());

		final int lawCount = in.nextCount();
		for (int i = 0; i < lawCount; i++) {
			// Arguments are evaluated left to right, so the law type is read before the
			// advanced-mode flag, as written. Names count from 1: the third law gets the label
			// followed by 3.
			final Law law = new Law(in.nextEnum(LawType.class), Resource.getLabel("loi") + " " + (i + 1), in.nextBoolean());
			law.setK1(in.nextDouble());
			law.setP1(in.nextDouble());
			law.setK2(in.nextDouble());
			law.setP2(in.nextDouble());
			variant.addLaw(law);
		}

		// readRows clears the piles, then reads as many numbers per row as the rows' width.
		in.readRows(variant.getPiles());

		final int layerCount = in.nextCount();
		for (int i = 0; i < layerCount; i++) {
			// The base cotation is the first number of a layer line, read as the constructor
			// argument.
			final GroupieSoilLayer layer = new GroupieSoilLayer(Resource.getLabel("couche") + " " + (i + 1), in.nextDouble());
			layer.setEm(in.nextDouble());
			layer.setPl(in.nextDouble());
			layer.setAlpha(in.nextDouble());
			layer.setLateralLaw(in.nextInt());
			layer.setFrictionLaw(in.nextInt());
			variant.getTerrain().addSoilLayer(layer);
		}

		final int familyCount = in.nextCount();
		for (int i = 0; i < familyCount; i++) {
			final Family family = variant.addFamily();
			family.setAlpha(in.nextDouble());
			family.setBeta(in.nextDouble());
			family.setGamma(in.nextDouble());
			family.setLinkType(in.nextEnum(LinkType.class));
			family.setZp(in.nextDouble());
			family.setPointLawIndex(in.nextInt());
			family.setStiffnessDefined(in.nextBoolean());
			family.setSoilDeformingDefined(in.nextBoolean());
			// The family's three tables follow its own line, in the order layers, springs,
			// deformings.
			in.readRows(family.getLayers());
			in.readRows(family.getStiffness());
			in.readRows(family.getSoilDeforming());
		}

		in.readRows(variant.getLoads());
		in.readRows(variant.getMovements());
		in.readRows(variant.getSockLoads());
		in.readRows(variant.getSoilDeforming());
	}
}
