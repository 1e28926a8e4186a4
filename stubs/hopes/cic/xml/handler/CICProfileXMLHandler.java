// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml.handler;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.BoundType;
import hopes.cic.xml.CICProfileType;
import hopes.cic.xml.CICProfileTypeLoader;
import hopes.cic.xml.ProfileExecutionBoundType;
import hopes.cic.xml.ProfileTaskModeType;
import hopes.cic.xml.ProfileTaskType;
import hopes.cic.xml.ProfileType;
import hopes.cic.xml.TimeMetricType;

import java.math.BigInteger;
import java.util.List;

public class CICProfileXMLHandler {
	private CICProfileType profile;

	public void loadXMLfileToHandler(String file) throws CICXMLException {
		profile = new CICProfileTypeLoader().loadResource(file);
	}

	public List<ProfileTaskType> getTaskList() {
		return profile.getTask();
	}

	public ProfileTaskType findTaskByName(String taskName) {
		return profile.getTask().stream().filter(task -> task.getName().equals(taskName))
				.findFirst().orElse(null);
	}

	/**
	 * The task's mode of that name, else its "Default" mode, else null.
	 */
	public ProfileTaskModeType getProfileTaskModeTypeByModeName(ProfileTaskType task, String modeName) {
		ProfileTaskModeType defaultMode = null;
		for (ProfileTaskModeType mode : task.getMode()) {
			if (mode.getName().equals(modeName))
				return mode;
			if (mode.getName().equals("Default"))
				defaultMode = mode;
		}
		return defaultMode;
	}

	/**
	 * The profile's bound of that type, else one of the profile's own value and unit; a null
	 * profile gets 1 ms.
	 */
	public ProfileExecutionBoundType getOrMakeExecutionBound(ProfileType profile, BoundType boundType) {
		if (profile == null)
			return new ProfileExecutionBoundType(boundType, BigInteger.ONE, TimeMetricType.MS);
		return profile.getBound().stream().filter(bound -> bound.getType() == boundType).findFirst()
				.orElse(new ProfileExecutionBoundType(boundType, profile.getValue(), profile.getUnit()));
	}
}
