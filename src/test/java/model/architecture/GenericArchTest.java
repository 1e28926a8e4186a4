/*
 * Checks GenericArch against the sample architecture and profile files and against its built-in
 * sample1 setup. The first test checks pool and processor counts, the global processor numbering
 * and the CPU and GPU core lists. It also checks migration delay details and the communication
 * time the calculator returns for each ordered pool pair. The second test checks that processor
 * ids map back to their pools.
 */
package model.architecture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import model.architecture.communication.CommunicationCalculator;

import org.junit.Test;

public class GenericArchTest {

	@Test
	public void readsPoolsMigrationAndCommunication() {
		GenericArch arch = new GenericArch();
		arch.readFromArchitectureAndProfileXML("example/sample");
		Pool cpu = arch.getPoolByName("i7");
		Pool gpu = arch.getPoolByName("cuda_gpu_sm20");

		// the memory element is not a processor pool
		assertEquals(2, arch.nrOfPools());
		assertEquals(6, arch.nrOfProcs());
		// Global ids run through the pools in order, so the GPU pool starts after the CPU ids 0 to
		// 3.
		assertEquals(4, arch.getPoolOffset(gpu));
		assertEquals(Arrays.asList(0, 1, 2, 3), arch.getCPUCores());
		assertEquals(Arrays.asList(4, 5), arch.getGPUCores());
		assertArrayEquals(new int[] {1024, 40}, arch.getMigrationDelayDetails(cpu, gpu));
		assertArrayEquals(new int[] {1, 1}, arch.getMigrationDelayDetails(cpu, cpu));

		CommunicationCalculator comm = arch.getCommCalculator();
		assertEquals("(3, 2)", comm.getCommTime(new ProcessorPair(cpu, cpu), 100, 0).toString());
		// CPU and GPU: the buffer sits on the CPU side
		assertEquals("(20, 3)", comm.getCommTime(new ProcessorPair(cpu, gpu), 200, 100).toString());
		assertEquals("(2, 22)", comm.getCommTime(new ProcessorPair(gpu, cpu), 0, 200).toString());
		// an equation in ms
		assertEquals("(105, 5)", comm.getCommTime(new ProcessorPair(gpu, gpu), 100, 0).toString());
	}

	@Test
	public void numbersProcessorsAcrossPools() {
		GenericArch arch = new GenericArch();
		arch.sample1();
		arch.addProc(1);
		assertEquals(5, arch.nrOfProcs());
		// Ids 0 and 1 fall in pool 0 and ids 2 to 4 in pool 1, which agrees with the offset of 2
		// checked below.
		assertSame(arch.getPool(0), arch.getPoolByProcessorId(0));
		assertSame(arch.getPool(0), arch.getPoolByProcessorId(1));
		assertSame(arch.getPool(1), arch.getPoolByProcessorId(2));
		assertSame(arch.getPool(1), arch.getPoolByProcessorId(4));
		assertEquals(2, arch.getPoolOffset(arch.getPool(1)));
	}
}
