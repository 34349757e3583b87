package evrilio.foxta.file;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Decoder of the Taspie synthesis (.res06): six lines of values, in this order.
 * <pre>
 * forces:      Qtete(kN) EQpieu Ntete(kN) Nmax(kN) zNmax(m) Nbase(kN)
 * stresses:    σm,tete(kPa) σp,tete(kPa) σs,tete(kPa) σp,max(kPa) zσp,max(m) σbase(kPa)
 * settlements: yp,tete(m) ys,tete(m) yp,base(m) ys,base(m) sref(m)
 * stiffnesses: Km(kN/m) Kp(kN/m) Ksol(kPa/m) Kinf(kPa/m)
 * bearing:     Nmax(kN) zNmax(m) Ru(kN) Rcr(kN) Fsult Fscr
 * geogrid:     dgr(m) Ngr1(kN) Ngr2(kN) Ngrm(kN)
 * </pre>
 * Without a file (null stream) every value is NaN.
 */
public class TaspieRes06Decoder {
	private static final int[] COUNTS = { 6, 6, 5, 4, 6, 4 };

	private final double[][] lines = new double[COUNTS.length][];

	public TaspieRes06Decoder(final InputStream stream) throws IOException {
		if (stream == null) {
			for (int i = 0; i < COUNTS.length; i++) {
				lines[i] = new double[COUNTS[i]];
				Arrays.fill(lines[i], Double.NaN);
			}
			return;
		}
		try (TaspieResultReader reader = new TaspieResultReader(stream)) {
			for (int i = 0; i < COUNTS.length; i++)
				lines[i] = reader.nextLine(COUNTS[i]);
		}
	}

	public double getEffortsQtete() {
		return lines[0][0];
	}

	public double getEffortsEqpieu() {
		return lines[0][1];
	}

	public double getEffortsNtete() {
		return lines[0][2];
	}

	public double getEffortsNmax() {
		return lines[0][3];
	}

	public double getEffortsZmax() {
		return lines[0][4];
	}

	public double getEffortsNbase() {
		return lines[0][5];
	}

	public double getContraintesSmtete() {
		return lines[1][0];
	}

	public double getContraintesSptete() {
		return lines[1][1];
	}

	public double getContraintesSstete() {
		return lines[1][2];
	}

	public double getContraintesSpmax() {
		return lines[1][3];
	}

	public double getContraintesZmax() {
		return lines[1][4];
	}

	public double getContraintesSbase() {
		return lines[1][5];
	}

	public double getTassementsYptete() {
		return lines[2][0];
	}

	public double getTassementsYstete() {
		return lines[2][1];
	}

	public double getTassementsYpbase() {
		return lines[2][2];
	}

	public double getTassementsYsbase() {
		return lines[2][3];
	}

	public double getTassementsSref() {
		return lines[2][4];
	}

	public double getRaideursKm() {
		return lines[3][0];
	}

	public double getRaideursKp() {
		return lines[3][1];
	}

	public double getRaideursKsol() {
		return lines[3][2];
	}

	public double getRaideursKinf() {
		return lines[3][3];
	}

	public double getPortanceNmax() {
		return lines[4][0];
	}

	public double getPortanceZmax() {
		return lines[4][1];
	}

	public double getPortanceRu() {
		return lines[4][2];
	}

	public double getPortanceRcr() {
		return lines[4][3];
	}

	public double getPortanceFsult() {
		return lines[4][4];
	}

	public double getPortanceFscr() {
		return lines[4][5];
	}

	public double getGeogrilleDgr() {
		return lines[5][0];
	}

	public double getGeogrilleNgr1() {
		return lines[5][1];
	}

	public double getGeogrilleNgr2() {
		return lines[5][2];
	}

	public double getGeogrilleNgrm() {
		return lines[5][3];
	}
}
