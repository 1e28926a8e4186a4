// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class MappingDeviceType {
	private List<MappingProcessorIdType> processor = new ArrayList<>();

	public List<MappingProcessorIdType> getProcessor() {
		return processor;
	}
}
