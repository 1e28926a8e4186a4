// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

public class CICArchitectureTypeLoader extends CICTypeLoader<CICArchitectureType> {
	public CICArchitectureTypeLoader() {
		super(CICArchitectureType.class);
	}
}
