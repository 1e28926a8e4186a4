// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class ProfileExecutionBoundType {
	@XmlAttribute
	private BoundType type;
	@XmlAttribute
	private BigInteger value;
	@XmlAttribute
	private TimeMetricType unit;

	ProfileExecutionBoundType() {
	}

	public ProfileExecutionBoundType(BoundType type, BigInteger value, TimeMetricType unit) {
		this.type = type;
		this.value = value;
		this.unit = unit;
	}

	public BoundType getType() {
		return type;
	}

	public BigInteger getValue() {
		return value;
	}

	public TimeMetricType getUnit() {
		return unit;
	}
}
