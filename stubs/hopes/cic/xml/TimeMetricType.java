// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum TimeMetricType {
	@XmlEnumValue("us")
	US("us"),
	@XmlEnumValue("ms")
	MS("ms"),
	@XmlEnumValue("s")
	S("s");

	private final String value;

	TimeMetricType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
