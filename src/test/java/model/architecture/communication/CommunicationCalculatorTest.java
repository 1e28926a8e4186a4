/*
 * Checks CommunicationCalculator on pools built in place. Two different GPU pools get (0, 0) with
 * no equation. A CPU pool paired with itself fails without an equation, and it still fails once
 * the equation (0, 0, -2) is added.
 */
package model.architecture.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import model.architecture.Pool;
import model.architecture.ProcessorPair;

import org.junit.Test;

public class CommunicationCalculatorTest {

	@Test
	public void givesZeroBetweenGPUsAndFailsWithoutAnEquation() {
		CommunicationCalculator comm = new CommunicationCalculator();
		Pool gpu1 = new Pool("g1", "sm", "GPU", 1);
		Pool gpu2 = new Pool("g2", "sm", "GPU", 1);
		Pool cpu = new Pool("c", "core", "CPU", 2);
		assertEquals("(0, 0)", comm.getCommTime(new ProcessorPair(gpu1, gpu2), 10, 10).toString());
		assertThrows(RuntimeException.class, () -> comm.getCommTime(new ProcessorPair(cpu, cpu), 10, 10));

		comm.addCommEquation(new ProcessorPair(cpu, cpu), new CommunicationEquation(0, 0, -2));
		assertThrows(RuntimeException.class, () -> comm.getCommTime(new ProcessorPair(cpu, cpu), 10, 10));
	}
}
