// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlAttribute;

public class ArchitectureElementTypeType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private ArchitectureElementCategoryType category;
	@XmlAttribute
	private String subcategory;

	public String getName() {
		return name;
	}

	public ArchitectureElementCategoryType getCategory() {
		return category;
	}

	public String getSubcategory() {
		return subcategory;
	}
}
