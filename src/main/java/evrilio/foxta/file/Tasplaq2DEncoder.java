package evrilio.foxta.file;

import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;

/**
 * Writes the input of the Tasdisq and Tasplan kernels (.tdq, .tpn): the plate's zones cut at the nodes of the
 * automatic mesh along the x axis. Format (numbers separated by spaces, one record a line):
 * <pre>
 * mode iterative direct tolerance       mode 1 Tasdisq (x is the radius) or 2 Tasplan (plane strain), iterative calculation
 *                                       (automatic unsticking and plasticization) 1 or 0, direct resolution 1 or 0, relative tolerance
 * zRef unstick plast sigma0 xkur manual cotation of the base of the plate (top of the soil, m), unsticking and plasticization
 *                                       thresholds (kPa), initial stress at the surface (kPa), xkur (0: none), manual unstuck and
 *                                       plasticized nodes 1 or 0
 * n                                     nodes, then n lines "i x" (x in m, increasing)
 * n-1                                   elements, then lines "i E nu h q k active": element i between nodes i and i+1, modulus E (kPa),
 *                                       Poisson ratio, thickness h (m), distributed load q (kPa), distributed stiffness k (kPa/m),
 *                                       active 0 for a disabled element or one without material
 * c                                     node loads, then lines "node F M K C": force F (kN/m), moment M (kN.m/m), stiffness K (kN/m/m),
 *                                       rotational stiffness C (kN.m/rad/m)
 * s                                     soil layers, then lines "cotation E nu": base cotation (m), modulus (kPa), Poisson ratio
 * e                                     loads on the soil, then lines "x y length width orientation q z": corner (m), lengths along x
 *                                       and y (m), orientation (rad), pressure (kPa), cotation (m)
 * u                                     unstuck nodes, then lines "node"
 * p                                     plasticized nodes, then lines "node"
 * </pre>
 */
public class Tasplaq2DEncoder extends Encoder<TasplaqVariant> {

	public Tasplaq2DEncoder(final TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public void encode(final File file) throws IOException {
		final double[] x = variant.generateAutomaticMesh().getX();
		try (InputFileWriter writer = new InputFileWriter(file)) {
			writer.appendValue(variant.getPlate().getPlateMode().isUsableInTasdisq() ? 1 : 2)
				.appendValue(variant.getCalculIteratif())
				.appendValue(variant.isDirectResolution() ? 1 : 0)
				.appendValue(variant.getRelativeTolerance())
				.endLine();
			writer.appendValue(variant.getZP())
				.appendValue(variant.getSeuilDecollement())
				.appendValue(variant.getSeuilPlastification())
				.appendValue(variant.getContrainteIni())
				.appendValue(variant.isXkurDefined() ? variant.getXkur() : 0.0)
				.appendValue(variant.getPlate().isDecollementPlastificationManuel() ? 1 : 0)
				.endLine();

			writer.appendValue(x.length).endLine();
			for (int i = 0; i < x.length; i++) {
				writer.appendValue(i + 1).appendValue(x[i]).endLine();
			}

			writer.appendValue(x.length - 1).endLine();
			for (int i = 0; i + 1 < x.length; i++) {
				final double middle = (x[i] + x[i + 1]) / 2;
				ZoneValue material = null;
				for (ZoneValue zone : variant.getPlate().getZonesMateriau()) {
					if (contains(zone, middle)) {
						material = zone;
					}
				}
				boolean active = material != null;
				for (ZoneValue zone : variant.getPlate().getZonesDesactivees()) {
					active &= !contains(zone, middle);
				}
				double load = 0;
				double stiffness = 0;
				for (ZoneValue zone : variant.getPlate().getZonesChargementsRepartis()) {
					if (contains(zone, middle)) {
						load += zone.get(ZoneValue.ValueType.CHARGE_ZONE);
						stiffness += zone.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE);
					}
				}
				writer.appendValue(i + 1)
					.appendValue(material == null ? 0.0 : material.get(ZoneValue.ValueType.MODULE_ZONE))
					.appendValue(material == null ? 0.0 : material.get(ZoneValue.ValueType.NU_ZONE))
					.appendValue(material == null ? 0.0 : material.get(ZoneValue.ValueType.EPAISSEUR_ZONE))
					.appendValue(load)
					.appendValue(stiffness)
					.appendValue(active ? 1 : 0)
					.endLine();
			}

			writer.appendValue(variant.getPlate().getZonesChargementsNoeuds().size()).endLine();
			for (ZoneValue zone : variant.getPlate().getZonesChargementsNoeuds()) {
				writer.appendValue(nearestNode(x, zone.getMinX()) + 1)
					.appendValue(zone.get(ZoneValue.ValueType.EFFORT_NOEUD))
					.appendValue(zone.get(ZoneValue.ValueType.MX_NOEUD))
					.appendValue(zone.get(ZoneValue.ValueType.RAIDEUR_NOEUD))
					.appendValue(zone.get(ZoneValue.ValueType.CX_NOEUD))
					.endLine();
			}

			writer.appendValue(variant.getTerrain().getSoilLayerCount()).endLine();
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				writer.appendValue(variant.getTerrain().getCotationAt(i))
					.appendValue(variant.getTerrain().getSoilLayerAt(i).getYoungModulus())
					.appendValue(variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient())
					.endLine();
			}

			final int externalLoadCount = variant.isExternalLoadsEnabled() ? variant.getExternalLoadCount() : 0;
			writer.appendValue(externalLoadCount).endLine();
			for (int i = 0; i < externalLoadCount; i++) {
				final SoilDistributedLoad load = variant.getExternalLoad(i);
				writer.appendValue(load.getCoordinates().getX())
					.appendValue(load.getCoordinates().getY())
					.appendValue(load.getXLength())
					.appendValue(load.getYWidth())
					.appendValue(load.getOrientation() * Math.PI / 180)
					.appendValue(load.getCharge())
					.appendValue(load.getZHeight())
					.endLine();
			}

			final boolean manual = variant.getPlate().isDecollementPlastificationManuel();
			writeNodes(writer, x, manual ? variant.getPlate().getZonesNoeudsDecolles() : null);
			writeNodes(writer, x, manual ? variant.getPlate().getZonesNoeudsPlastifies() : null);
		}
	}

	private static boolean contains(final ZoneValue zone, final double x) {
		return zone.getMinX() <= x && x <= zone.getMaxX();
	}

	private static int nearestNode(final double[] x, final double position) {
		int nearest = 0;
		for (int i = 1; i < x.length; i++) {
			if (Math.abs(x[i] - position) < Math.abs(x[nearest] - position)) {
				nearest = i;
			}
		}
		return nearest;
	}

	/** The count and the numbers of the nodes within the zones (none when zones is null). */
	private static void writeNodes(final InputFileWriter writer, final double[] x, final Iterable<ZoneValue> zones) throws IOException {
		int count = 0;
		final boolean[] selected = new boolean[x.length];
		if (zones != null) {
			for (int i = 0; i < x.length; i++) {
				for (ZoneValue zone : zones) {
					selected[i] |= contains(zone, x[i]);
				}
				count += selected[i] ? 1 : 0;
			}
		}
		writer.appendValue(count).endLine();
		for (int i = 0; i < x.length; i++) {
			if (selected[i]) {
				writer.appendValue(i + 1).endLine();
			}
		}
	}
}
