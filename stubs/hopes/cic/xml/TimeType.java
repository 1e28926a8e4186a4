// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class TimeType {
	@XmlAttribute
	private BigInteger value;
	@XmlAttribute
	private TimeMetricType metric;

	public BigInteger getValue() {
		return value;
	}

	public TimeMetricType getMetric() {
		return metric;
	}
}
