// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class ProfileTaskType {
	@XmlAttribute
	private String name;
	private List<ProfileTaskModeType> mode = new ArrayList<>();

	public String getName() {
		return name;
	}

	public List<ProfileTaskModeType> getMode() {
		return mode;
	}
}
