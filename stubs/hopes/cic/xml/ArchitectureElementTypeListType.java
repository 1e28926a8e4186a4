// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class ArchitectureElementTypeListType {
	private List<ArchitectureElementTypeType> elementType = new ArrayList<>();

	public List<ArchitectureElementTypeType> getElementType() {
		return elementType;
	}
}
