// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlAttribute;

public class ExternalTaskType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String networkFile;
	@XmlAttribute
	private String profileFile;

	public String getName() {
		return name;
	}

	public String getNetworkFile() {
		return networkFile;
	}

	public String getProfileFile() {
		return profileFile;
	}
}
