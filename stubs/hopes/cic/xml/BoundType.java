// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum BoundType {
	@XmlEnumValue("Minimum")
	MINIMUM("Minimum"),
	@XmlEnumValue("Maximum")
	MAXIMUM("Maximum");

	private final String value;

	BoundType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
