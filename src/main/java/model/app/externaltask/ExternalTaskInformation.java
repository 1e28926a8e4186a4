package model.app.externaltask;

/**
 * The name, period, priority and deadline of a task whose graph is loaded from outside the SDF3
 * files.
 */
public class ExternalTaskInformation {

	/**
	 * The name is never set here, so it stays null unless a subclass assigns it.
	 */
	protected String name;
	private int period;
	private int priority;
	private int deadlineConst;

	public ExternalTaskInformation(int period, int priority, int deadlineConst) {
		this.period = period;
		this.priority = priority;
		this.deadlineConst = deadlineConst;
	}

	public String getName() {
		return name;
	}

	public int getPeriod() {
		return period;
	}

	public int getPriority() {
		return priority;
	}

	public int getDeadlineConst() {
		return deadlineConst;
	}
}
