// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

public class CICAlgorithmTypeLoader extends CICTypeLoader<CICAlgorithmType> {
	public CICAlgorithmTypeLoader() {
		super(CICAlgorithmType.class);
	}
}
