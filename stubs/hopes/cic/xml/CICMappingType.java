// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class CICMappingType {
	private List<MappingTaskType> task = new ArrayList<>();

	public List<MappingTaskType> getTask() {
		return task;
	}
}
