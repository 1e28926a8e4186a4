// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlAttribute;

public class ProfileCommType {
	@XmlAttribute
	private String src;
	@XmlAttribute
	private String dst;
	@XmlAttribute
	private String secondPowerCoef;
	@XmlAttribute
	private String firstPowerCoef;
	@XmlAttribute
	private String constant;
	@XmlAttribute
	private TimeMetricType timeunit;

	public String getSrc() {
		return src;
	}

	public String getDst() {
		return dst;
	}

	public String getSecondPowerCoef() {
		return secondPowerCoef;
	}

	public String getFirstPowerCoef() {
		return firstPowerCoef;
	}

	public String getConstant() {
		return constant;
	}

	public TimeMetricType getTimeunit() {
		return timeunit;
	}
}
