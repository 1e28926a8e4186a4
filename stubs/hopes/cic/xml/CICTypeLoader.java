// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import hopes.cic.exception.CICXMLException;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Binds one CIC XML file to its root type; every loader and handler reads through this.
 */
public class CICTypeLoader<T> {
	private final Class<T> type;

	public CICTypeLoader(Class<T> type) {
		this.type = type;
	}

	public T loadResource(String fileName) throws CICXMLException {
		try {
			return JAXBContext.newInstance(type).createUnmarshaller()
					.unmarshal(new StreamSource(new File(fileName)), type).getValue();
		} catch (JAXBException e) {
			throw new CICXMLException("cannot load " + fileName, e);
		}
	}
}
