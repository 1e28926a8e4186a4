// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class TaskRateType {
	@XmlAttribute
	private String mode;
	@XmlAttribute
	private BigInteger rate;

	public String getMode() {
		return mode;
	}

	public BigInteger getRate() {
		return rate;
	}
}
