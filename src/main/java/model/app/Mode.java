package model.app;

/**
 * One mode of an SADF, known by its name.
 */
public class Mode {
	private String name;

	public Mode(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// The name is the whole printed form, so lists of modes print as names.
		return name;
	}
}
