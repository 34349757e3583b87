package evrilio.foxta.business.entity;

/**
 * What the surface roles put on an element of a mesh (triangle or rectangle); loads and stiffnesses accumulate.
 */
public abstract class DefaultElement {
	private double youngModulus;
	private double poissonCoefficient;
	private double thickness;
	private double baseCotation;
	private boolean withoutPlate;
	private double load;
	private double stiffness;
	private boolean unstuck;
	private boolean plasticized;

	/** Sets the plate's material on the element, unless the element has been taken out of the plate. */
	public void setMaterial(double youngModulus, double poissonCoefficient, double thickness, double baseCotation) {
		if (!withoutPlate) {
			this.youngModulus = youngModulus;
			this.poissonCoefficient = poissonCoefficient;
			this.thickness = thickness;
			this.baseCotation = baseCotation;
		}
	}

	/** Takes the element out of the plate: no material (zero modulus, coefficient and thickness) from now on. */
	public void removePlate() {
		withoutPlate = true;
		youngModulus = 0;
		poissonCoefficient = 0;
		thickness = 0;
	}

	public void addLoad(double load) {
		this.load += load;
	}

	public void addStiffness(double stiffness) {
		this.stiffness += stiffness;
	}

	public void setUnstuck() {
		unstuck = true;
	}

	public void setPlasticized() {
		plasticized = true;
	}

	public double getYoungModulus() {
		return youngModulus;
	}

	public double getPoissonCoefficient() {
		return poissonCoefficient;
	}

	public double getThickness() {
		return thickness;
	}

	public double getBaseCotation() {
		return baseCotation;
	}

	public double getLoad() {
		return load;
	}

	public double getStiffness() {
		return stiffness;
	}

	/** No role gives an element its own threshold: 0, the variant's thresholds apply. */
	public double getUnstickingThreshold() {
		return 0;
	}

	/** No role gives an element its own threshold: 0, the variant's thresholds apply. */
	public double getPlasticizationThreshold() {
		return 0;
	}

	/** An element is linear unless it is unstuck or plasticized. */
	public boolean isLinearBehavior() {
		return !unstuck && !plasticized;
	}

	public boolean isUnstuck() {
		return unstuck;
	}

	public boolean isPlasticized() {
		return plasticized;
	}
}
