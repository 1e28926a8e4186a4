// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlEnumValue;

public enum ArchitectureElementCategoryType {
	@XmlEnumValue("processor")
	PROCESSOR("processor"),
	@XmlEnumValue("memory")
	MEMORY("memory");

	private final String value;

	ArchitectureElementCategoryType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
