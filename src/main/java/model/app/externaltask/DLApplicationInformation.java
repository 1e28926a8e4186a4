/*
 * Describes an external task by its name and two file names, and passes the period, priority and
 * deadline constant to ExternalTaskInformation; the constructor sets every field, and the setters
 * can change the two file names later.
 */
package model.app.externaltask;

public class DLApplicationInformation extends ExternalTaskInformation{
	
	private String networkFile;
	private String profileFile;
	
	public String getNetworkFile() {
		return networkFile;
	}

	public void setNetworkFile(String networkFile) {
		this.networkFile = networkFile;
	}

	public String getProfileFile() {
		return profileFile;
	}

	public void setProfileFile(String profileFile) {
		this.profileFile = profileFile;
	}

	public DLApplicationInformation(String externalTaskName, String networkTxtName, String profileTxtName, int period, int priority, int deadlineConst) {
		super(period, priority, deadlineConst);
		this.name = externalTaskName;
		this.networkFile = networkTxtName;
		this.profileFile = profileTxtName;		
	}
	
}
