// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAttribute;

public class MappingProcessorIdType {
	@XmlAttribute
	private String pool;
	@XmlAttribute
	private BigInteger localId;

	public String getPool() {
		return pool;
	}

	public void setPool(String pool) {
		this.pool = pool;
	}

	public BigInteger getLocalId() {
		return localId;
	}

	public void setLocalId(BigInteger localId) {
		this.localId = localId;
	}
}
