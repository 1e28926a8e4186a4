// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class TaskPortType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private PortDirectionType direction;
	private List<TaskRateType> rate = new ArrayList<>();

	public String getName() {
		return name;
	}

	public PortDirectionType getDirection() {
		return direction;
	}

	public List<TaskRateType> getRate() {
		return rate;
	}
}
