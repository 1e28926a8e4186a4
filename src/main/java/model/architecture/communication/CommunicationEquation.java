/*
 * A quadratic a·x² + b·x + c in a given time unit that gives a transfer time in microseconds.
 */
package model.architecture.communication;

import hopes.cic.xml.TimeMetricType;

public class CommunicationEquation {
	private double secondPowerCoef;
	private double firstPowerCoef;
	private double constant;
	private TimeMetricType unit;
	
	public CommunicationEquation(double secondPowerCoef, double firstPowerCoef, double constant, TimeMetricType unit) {
		this.secondPowerCoef = secondPowerCoef;
		this.firstPowerCoef = firstPowerCoef;
		this.constant = constant;
		this.unit = unit;
	}
	
	public CommunicationEquation(double secondPowerCoef, double firstPowerCoef, double constant) {
		// Coefficients without a unit are taken as microseconds.
		this(secondPowerCoef, firstPowerCoef, constant, TimeMetricType.US);
	}
	
	/**
	 * For example, a = 0.001, b = 0.5, c = 10 and size 100 give 10 + 50 + 10 = 70 µs, or 70000
	 * when the unit is MS. Any other unit throws an exception.
	 */
	double getCommunicationTime(double dataSize) {
		double secondOrderTerm = dataSize * this.secondPowerCoef * dataSize;
		double firstOrderTerm = dataSize * this.firstPowerCoef;
		double result = secondOrderTerm + firstOrderTerm + this.constant;
		if(this.unit.equals(TimeMetricType.US)) {
			return result;
		} else if (this.unit.equals(TimeMetricType.MS)) {
			return result * 1000.0;
		}
		throw new RuntimeException("Error : invalid timeMetric exists.");
	}

	@Override
	public String toString() {
		return secondPowerCoef + "x^2 + " + firstPowerCoef + "x + " + constant;
	}
}
