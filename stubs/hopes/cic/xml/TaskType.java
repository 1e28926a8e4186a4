// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class TaskType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String file;
	@XmlAttribute
	private RunConditionType runCondition;
	@XmlAttribute
	private YesNoType hasInternalStates;
	private List<TaskPortType> port = new ArrayList<>();

	public String getName() {
		return name;
	}

	public String getFile() {
		return file;
	}

	public RunConditionType getRunCondition() {
		return runCondition;
	}

	public YesNoType getHasInternalStates() {
		return hasInternalStates;
	}

	public List<TaskPortType> getPort() {
		return port;
	}
}
