// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class ModeTaskType {
	@XmlAttribute
	private String name;
	@XmlAttribute
	private BigInteger priority;
	private TimeType period;
	private TimeType deadline;

	public String getName() {
		return name;
	}

	public BigInteger getPriority() {
		return priority;
	}

	public TimeType getPeriod() {
		return period;
	}

	public TimeType getDeadline() {
		return deadline;
	}
}
