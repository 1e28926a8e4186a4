// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class ModeType {
	private List<ModeTaskType> task = new ArrayList<>();

	public List<ModeTaskType> getTask() {
		return task;
	}
}
