// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class ProfileMigrationType {
	@XmlAttribute
	private String src;
	@XmlAttribute
	private String dst;
	@XmlAttribute
	private BigInteger size;
	@XmlAttribute
	private BigInteger cost;

	public String getSrc() {
		return src;
	}

	public String getDst() {
		return dst;
	}

	public BigInteger getSize() {
		return size;
	}

	public BigInteger getCost() {
		return cost;
	}
}
