/*
 * Converts a time given in s, ms or us to microseconds, e.g. 3 ms becomes 3000; any other unit
 * keeps the value.
 */
package model.app;

public class Util {
	
	public static int convertValueWithUnit(int value, String unit) {
		int result;
		switch(unit) {
		case "s":
			result = value * 1000 * 1000;
			break;
		case "ms":
			result = value * 1000;
			break;
		case "us":
			result = value;
			break;
		default:
			result = value;				
		}
		return result;
	}
	
}
