/*
 * Lists the generated CIC XML file kinds, each with the file-name suffix that getFileSuffix
 * returns.
 */
package model.app;

public enum CICXMLGenFile {
	ALGORITHM("_algorithm.xml"), 
	ARCHITECTURE("_architecture.xml"), 
	MAPPING("_mapping.xml"), 
	GPUSETUP("_gpusetup.xml"), 
	PROFILE("_profile.xml"), 
	CONFIGURATION("_configuration.xml");

	private String suffix;

	public String getFileSuffix() {
		return suffix;
	}

	CICXMLGenFile(String suffix) {
		this.suffix = suffix;
	}
}
