// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml.handler;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.CICMappingType;
import hopes.cic.xml.CICTypeLoader;
import hopes.cic.xml.MappingTaskType;

public class CICMappingXMLHandler {
	private CICMappingType mapping;

	public void loadXMLfileToHandler(String file) throws CICXMLException {
		mapping = new CICTypeLoader<>(CICMappingType.class).loadResource(file);
	}

	/**
	 * Null when the task has no mapping.
	 */
	public MappingTaskType getTaskMappingByTaskName(String taskName) {
		return mapping.getTask().stream().filter(task -> task.getName().equals(taskName))
				.findFirst().orElse(null);
	}
}
