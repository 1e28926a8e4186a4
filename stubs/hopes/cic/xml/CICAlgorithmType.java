// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class CICAlgorithmType {
	private TaskListType tasks;
	private ChannelListType channels;
	private List<ModeType> mode = new ArrayList<>();
	private List<ExternalTaskType> externalTask = new ArrayList<>();

	public TaskListType getTasks() {
		return tasks;
	}

	public ChannelListType getChannels() {
		return channels;
	}

	public List<ModeType> getMode() {
		return mode;
	}

	public List<ExternalTaskType> getExternalTask() {
		return externalTask;
	}
}
