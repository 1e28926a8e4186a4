// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

public class ArchitectureDeviceType {
	private ArchitectureElementListType elements;

	public ArchitectureElementListType getElements() {
		return elements;
	}
}
