// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum RunConditionType {
	@XmlEnumValue("data_driven")
	DATA_DRIVEN,
	@XmlEnumValue("time_driven")
	TIME_DRIVEN,
	@XmlEnumValue("control_driven")
	CONTROL_DRIVEN
}
