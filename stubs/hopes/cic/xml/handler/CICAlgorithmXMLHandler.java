// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml.handler;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.CICAlgorithmType;
import hopes.cic.xml.CICAlgorithmTypeLoader;
import hopes.cic.xml.ChannelListType;
import hopes.cic.xml.ExternalTaskType;
import hopes.cic.xml.ModeTaskType;
import hopes.cic.xml.ModeType;

import java.util.List;
import java.util.stream.Collectors;

public class CICAlgorithmXMLHandler {
	private CICAlgorithmType algorithm;

	public void loadXMLfileToHandler(String file) throws CICXMLException {
		algorithm = new CICAlgorithmTypeLoader().loadResource(file);
	}

	public List<ExternalTaskType> getExternalTaskList() {
		return algorithm.getExternalTask();
	}

	/**
	 * Null when the file has no channels.
	 */
	public ChannelListType getChannels() {
		return algorithm.getChannels();
	}

	public ModeTaskType findModeTaskTypeByTaskName(String taskName) {
		return findModeTaskTypeByTaskNameFirst(taskName);
	}

	/**
	 * The first mode task of that name over all modes, or null.
	 */
	public ModeTaskType findModeTaskTypeByTaskNameFirst(String taskName) {
		return algorithm.getMode().stream().flatMap(mode -> mode.getTask().stream())
				.filter(task -> task.getName().equals(taskName)).findFirst().orElse(null);
	}

	public List<ModeTaskType> findModeTaskTypeListByTaskNameInFirstIndex(String taskName) {
		List<ModeType> modes = algorithm.getMode();
		return modes.isEmpty() ? List.of() : modes.get(0).getTask().stream()
				.filter(task -> task.getName().equals(taskName)).collect(Collectors.toList());
	}
}
