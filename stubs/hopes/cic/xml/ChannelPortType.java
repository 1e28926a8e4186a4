// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import javax.xml.bind.annotation.XmlAttribute;

public class ChannelPortType {
	@XmlAttribute
	private String task;
	@XmlAttribute
	private String port;

	public String getTask() {
		return task;
	}

	public String getPort() {
		return port;
	}
}
