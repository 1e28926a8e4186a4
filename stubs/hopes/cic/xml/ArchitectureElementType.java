// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class ArchitectureElementType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String type;
	@XmlAttribute
	private BigInteger poolSize;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public BigInteger getPoolSize() {
		return poolSize;
	}
}
