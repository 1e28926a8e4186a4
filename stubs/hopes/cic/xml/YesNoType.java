// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum YesNoType {
	@XmlEnumValue("Yes")
	YES,
	@XmlEnumValue("No")
	NO
}
