// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class ProfileType {
	@XmlAttribute
	private String processorType;
	@XmlAttribute
	private BigInteger value;
	@XmlAttribute
	private TimeMetricType unit;
	private List<ProfileExecutionBoundType> bound = new ArrayList<>();

	public String getProcessorType() {
		return processorType;
	}

	public BigInteger getValue() {
		return value;
	}

	public TimeMetricType getUnit() {
		return unit;
	}

	public List<ProfileExecutionBoundType> getBound() {
		return bound;
	}
}
