// Stand-in for the CIC XML binding library: written from its callers in src/main/java, bound with JAXB.
package hopes.cic.xml;

import java.util.ArrayList;
import java.util.List;

public class CICProfileType {
	private List<ProfileTaskType> task = new ArrayList<>();
	private List<ProfileMigrationType> migration = new ArrayList<>();
	private List<ProfileCommType> comm = new ArrayList<>();

	public List<ProfileTaskType> getTask() {
		return task;
	}

	public List<ProfileMigrationType> getMigration() {
		return migration;
	}

	public List<ProfileCommType> getComm() {
		return comm;
	}
}
