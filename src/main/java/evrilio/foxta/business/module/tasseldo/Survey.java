package evrilio.foxta.business.module.tasseldo;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * A survey of the survey mode: its place, the cotations of the ground and of the groundwater there, and the base
 * cotation there of each soil layer of the variant (in the order of the layers).
 */
public class Survey {

	private String name;
	private double x;
	private double y;
	private double topCotation;
	private double groundwaterCotation;
	private final List2<Double> layerCotations = new SmartList<Double>();

	public Survey(final String name, final double x, final double y, final double topCotation, final double groundwaterCotation) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.topCotation = topCotation;
		this.groundwaterCotation = groundwaterCotation;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public double getX() {
		return x;
	}

	public void setX(final double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(final double y) {
		this.y = y;
	}

	/** Cotation of the ground (the top of the first layer). */
	public double getTopCotation() {
		return topCotation;
	}

	public void setTopCotation(final double topCotation) {
		this.topCotation = topCotation;
	}

	public double getGroundwaterCotation() {
		return groundwaterCotation;
	}

	public void setGroundwaterCotation(final double groundwaterCotation) {
		this.groundwaterCotation = groundwaterCotation;
	}

	/** The base cotation of the layer of that index at this survey. */
	public double getLayerCotation(final int index) {
		return layerCotations.get(index);
	}

	public void setLayerCotation(final int index, final double cotation) {
		layerCotations.set(index, cotation);
	}

	void addLayerCotation(final double cotation) {
		layerCotations.add(cotation);
	}

	void removeLayerCotation(final int index) {
		layerCotations.remove(index);
	}
}
