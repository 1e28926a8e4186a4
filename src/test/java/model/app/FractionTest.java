/*
 * Redirects System.out while Fraction.main runs and compares its exact output line by line, using
 * the platform line separator. The finally block restores the console even if main throws.
 */
package model.app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class FractionTest {

	@Test
	public void mainPrintsItsDemonstration() {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			Fraction.main(new String[0]);
		} finally {
			System.setOut(console);
		}
		String n = System.lineSeparator();
		assertEquals("1/2" + n + Double.valueOf(0.5).hashCode() + n + "0" + n + "true" + n + "true" + n, out.toString());
	}
}
