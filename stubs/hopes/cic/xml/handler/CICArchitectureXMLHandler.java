// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml.handler;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.CICArchitectureType;
import hopes.cic.xml.CICTypeLoader;

/**
 * Only loads the file; nothing of it is read through this handler.
 */
public class CICArchitectureXMLHandler {
	public void loadXMLfileToHandler(String file) throws CICXMLException {
		new CICTypeLoader<>(CICArchitectureType.class).loadResource(file);
	}
}
