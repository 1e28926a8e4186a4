/*
 * Locates and loads the generated CIC XML files for one target: algorithm, architecture, mapping
 * and configuration. Each path is the target directory and base file name plus a suffix for the
 * file type. It then builds external task descriptions from the algorithm XML. loadXMLFiles must
 * run before the handlers hold data and before getExternalTaskInfoList returns a list rather than
 * null. It also carries a loop-count map that SADFSet hands to every SDF graph.
 */
package model.app;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.ExternalTaskType;
import hopes.cic.xml.ModeTaskType;
import hopes.cic.xml.handler.CICAlgorithmXMLHandler;
import hopes.cic.xml.handler.CICArchitectureXMLHandler;
import hopes.cic.xml.handler.CICConfigurationXMLHandler;
import hopes.cic.xml.handler.CICMappingXMLHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.app.externaltask.DLApplicationInformation;
import model.app.externaltask.ExternalTaskInformation;

public class TaskGraphInformation {

	public final String targetDirectory;
	private String baseFileName;
	public final String convertedSDF3XMLDirectory;

	/**
	 * Handlers are created empty here and filled only by loadXMLFiles.
	 */
	private CICAlgorithmXMLHandler algorithmHandler = new CICAlgorithmXMLHandler();
	private CICMappingXMLHandler mappingHandler = new CICMappingXMLHandler();
	private CICArchitectureXMLHandler architectureHandler = new CICArchitectureXMLHandler();
	private CICConfigurationXMLHandler configurationHandler = new CICConfigurationXMLHandler();

	private List<ExternalTaskInformation> externalTaskInfoList;

    private Map<String, Integer> loopCounts;

	public TaskGraphInformation(String targetDirectory, String baseFileName, String convertedSDF3XMLDirectory) {
	    this.loopCounts = new HashMap<>();
		this.targetDirectory = targetDirectory;
		this.baseFileName = baseFileName;
		this.convertedSDF3XMLDirectory = convertedSDF3XMLDirectory;
	}
	
	/**
	 * Leaves the base file name null, so generated paths would contain the text "null". The
	 * external task list also stays null.
	 */
	public TaskGraphInformation() {
        this.loopCounts = new HashMap<>();
	    this.convertedSDF3XMLDirectory = "";
	    this.targetDirectory = "";
	}
	
	/**
	 * Any load failure becomes a RuntimeException without its cause, and the external task list is
	 * built only if all four files load. The profile XML is not loaded here; SADFSet reads it
	 * through GenericArch.
	 */
	public void loadXMLFiles() {
		String xmlFileName;
		try {
			xmlFileName = getAlgorithmXMLLocation();
			algorithmHandler.loadXMLfileToHandler(xmlFileName);
			xmlFileName = getArchitectureXMLLocation();
			architectureHandler.loadXMLfileToHandler(xmlFileName);
			xmlFileName = getMappingXMLLocation();
			mappingHandler.loadXMLfileToHandler(xmlFileName);
			xmlFileName = getConfigurationXMLLocation();
			configurationHandler.loadXMLfileToHandler(xmlFileName);
		} catch (CICXMLException e) {
			throw new RuntimeException("Error : cannot load XML files.");
		}

		makeExternalTaskInformationList();
	}

	public String getMappingXMLLocation() {
		return getGeneratedXMLFileLocation(CICXMLGenFile.MAPPING);
	}

	private String getConfigurationXMLLocation() {
		return getGeneratedXMLFileLocation(CICXMLGenFile.CONFIGURATION);
	}

	public String getArchitectureXMLLocation() {
		return getGeneratedXMLFileLocation(CICXMLGenFile.ARCHITECTURE);
	}

	private String getAlgorithmXMLLocation() {
		return getGeneratedXMLFileLocation(CICXMLGenFile.ALGORITHM);
	}

	public String getProfileXMLLocation() {
		return getGeneratedXMLFileLocation(CICXMLGenFile.PROFILE);
	}

	private void makeExternalTaskInformationList(){
		List<ExternalTaskInformation> externalTaskInfoList = new ArrayList<>();

		for(ExternalTaskType taskType : algorithmHandler.getExternalTaskList()){
			// The mode task with the same name as the external task supplies its period, priority
			// and deadline.
			ModeTaskType modeTask = algorithmHandler.findModeTaskTypeByTaskName(taskType.getName());
			String networkTxtName = taskType.getNetworkFile();
			String profileTxtName = taskType.getProfileFile();
			DLApplicationInformation dlApplicationInfo = new DLApplicationInformation(modeTask.getName(), networkTxtName, profileTxtName,
					modeTask.getPeriod().getValue().intValue(), modeTask.getPriority().intValue(), modeTask.getDeadline().getValue().intValue());

			externalTaskInfoList.add(dlApplicationInfo);
		}

		// Replaces the whole list, so loading again does not add entries to earlier ones.
		this.externalTaskInfoList = externalTaskInfoList;
	}

	private String getGeneratedXMLFileLocation(CICXMLGenFile fileType) {
		// For example, target "out" and base "app" give "out/app" followed by the type's suffix.
		return targetDirectory+"/"+baseFileName+fileType.getFileSuffix();
	}

	public String getInformationFileLocation(){
		// No separator is inserted, so the converted directory string must already end with one.
		return convertedSDF3XMLDirectory + "information.xml";
	}

	public CICAlgorithmXMLHandler getAlgorithmHandler(){
		return this.algorithmHandler;
	}

	public CICMappingXMLHandler getMappingHandler(){
		return this.mappingHandler;
	}

	public List<ExternalTaskInformation> getExternalTaskInfoList() {
		return externalTaskInfoList;
	}

	public Map<String, Integer> getLoopCounts() {
		return loopCounts;
	}

	public void setLoopCounts(Map<String, Integer> loopCounts) {
		this.loopCounts = loopCounts;
	}
}
