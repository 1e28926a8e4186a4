// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class MappingTaskType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private Boolean remappable;
	private List<MappingDeviceType> device = new ArrayList<>();

	public String getName() {
		return name;
	}

	public Boolean isRemappable() {
		return remappable;
	}

	public List<MappingDeviceType> getDevice() {
		return device;
	}
}
