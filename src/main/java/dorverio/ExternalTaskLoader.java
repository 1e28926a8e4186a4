/*
 * Contract for loading described external task information into an SADF set.
 */
package dorverio;

import model.app.SADFSet;
import model.app.externaltask.ExternalTaskInformation;

public interface ExternalTaskLoader {

	public void load(ExternalTaskInformation externalTaskInfo, SADFSet sadfs);

}
