// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum PortDirectionType {
	@XmlEnumValue("input")
	INPUT,
	@XmlEnumValue("output")
	OUTPUT
}
