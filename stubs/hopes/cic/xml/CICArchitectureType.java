// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

public class CICArchitectureType {
	private ArchitectureElementTypeListType elementTypes;
	private ArchitectureDeviceListType devices;

	public ArchitectureElementTypeListType getElementTypes() {
		return elementTypes;
	}

	public ArchitectureDeviceListType getDevices() {
		return devices;
	}
}
