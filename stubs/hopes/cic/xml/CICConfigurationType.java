// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

/**
 * Nothing of the configuration is read; the file is only loaded.
 */
public class CICConfigurationType {
}
