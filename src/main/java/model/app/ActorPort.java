package model.app;

/**
 * A named port of an actor: its type is "in" or "out", and its rate is the number of tokens one
 * firing moves through it.
 */
public class ActorPort {
	private String portName;
	private String portType;
	/**
	 * The rate stays 0 until setPortRate is called, and the type stays null until setPortType is
	 * called.
	 */
	private int portRate;

	public ActorPort(String portName) {
		this.portName = portName;
	}

	public String getPortName() {
		return portName;
	}

	public String getPortType() {
		return portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}

	public int getPortRate() {
		return portRate;
	}

	public void setPortRate(int portRate) {
		this.portRate = portRate;
	}
}
