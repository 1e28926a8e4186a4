// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

public class ChannelType {
	@XmlAttribute
	private BigInteger size;
	@XmlAttribute
	private BigInteger sampleSize;
	@XmlAttribute
	private BigInteger initialDataSize;
	private List<ChannelPortType> src = new ArrayList<>();
	private List<ChannelPortType> dst = new ArrayList<>();

	public BigInteger getSize() {
		return size;
	}

	public BigInteger getSampleSize() {
		return sampleSize;
	}

	public BigInteger getInitialDataSize() {
		return initialDataSize;
	}

	public List<ChannelPortType> getSrc() {
		return src;
	}

	public List<ChannelPortType> getDst() {
		return dst;
	}
}
