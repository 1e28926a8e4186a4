// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.exception;

/**
 * A CIC XML file that cannot be read or bound.
 */
public class CICXMLException extends Exception {
	public CICXMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
