/*
 * Loads the sample application from example/ and checks what was read for its three tasks. It then
 * checks the default mapping, the conversions between global processor index and (pool, local id),
 * and remapping by actor name.
 */
package model.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import data_structure.LibraryCall;

import hopes.cic.xml.MappingProcessorIdType;

import java.io.File;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

public class SADFSetTest {

	private static SADFSet loadSample() {
		return new SADFSet("example", "sample", "example/sdf3/");
	}

	private static String pools(List<MappingProcessorIdType> processors) {
		// Pool and local id are joined without a separator, so "i71" means pool i7, local id 1.
		return processors.stream().map(p -> p.getPool() + p.getLocalId()).collect(Collectors.joining(","));
	}

	@Test
	public void loadsTheSampleApplication() {
		SADFSet set = loadSample();
		Map<String, SADF> sadfs = set.getSadfgs();
		// The external task Detector is loaded alongside the two SDF3 tasks.
		assertEquals(new HashSet<>(Arrays.asList("Stream", "Control", "Detector")), sadfs.keySet());

		SADF control = sadfs.get("Control");
		assertTrue(control.isMTMTask());
		assertEquals(2, control.getTransitionList().size());
		// The same actor can have a different run rate in each mode: Controller fires 3 times in
		// Active and once in Idle.
		assertEquals(3, control.getGraphByModeName("Active").findActorByName("Controller").getActorRunRate().intValue());
		assertEquals(1, control.getGraphByModeName("Idle").findActorByName("Controller").getActorRunRate().intValue());
		assertEquals(2, control.getSharingCount().get("Sensor").intValue());

		SADF stream = sadfs.get("Stream");
		// The constraint keeps its raw value; getX returns 0.025 before any unit conversion.
		assertEquals(0.025, stream.getThroughputConstraints().get(0).getX(), 1e-9);
		assertEquals(2, stream.getGraphs().get(0).findActorByName("Filter").getActorRunRate().intValue());
		// Source's code size equals the byte length of example/Source.cic.
		assertEquals(new File("example/Source.cic").length(), stream.getCodeSize().get("Source").longValue());
		assertEquals(1, stream.getCodeSize().get("Filter").intValue());

		LibraryCall call = set.getLibraries().get("Stream").get(0).getLibcallList().get(0);
		assertEquals("Filter", call.getSrcTask());
		assertEquals(120, call.getFunction().get(0).getWCET().get("i7").intValue());

		SADF detector = sadfs.get("Detector");
		assertTrue(detector.isExternalTask());
		assertEquals("periodic", detector.getGraphType());
		assertEquals(4, detector.getGraphs().get(0).getActorList().size());
		assertEquals(Arrays.asList(detector), set.getExternalSadfList());
		assertEquals(2, set.getNonExternalSadfList().size());
	}

	@Test
	public void mapsActorsByDefaultAndByIndex() {
		SADFSet set = loadSample();
		set.setDefaultMapping();
		Actor filter = set.getSadfgs().get("Stream").getGraphs().get(0).findActorByName("Filter");
		assertEquals("i71,i72", pools(filter.getMappedProcessors()));
		filter.setCommTime(5);
		// The asserted bounds are for pool i7 after the comm time was set to 5.
		assertEquals(405, filter.getMinExecTime("i7"));
		assertEquals(705, filter.getMaxExecTime("i7"));

		// Global index 5 is cuda_gpu_sm20 with local id 1. The loop then checks that both lookups
		// invert each other for indices 0 to 5.
		MappingProcessorIdType gpu1 = set.findMappingTypeByLocalIndex(5);
		assertEquals("cuda_gpu_sm20", gpu1.getPool());
		assertEquals(BigInteger.ONE, gpu1.getLocalId());
		for (int index = 0; index < 6; index++)
			assertEquals(index, set.findLocalIndexByMappingType(set.findMappingTypeByLocalIndex(index)));

		List<String> remappable = set.getRemappableTaskList();
		// Source is excluded, while Filter, Sink and the external Detector_data are listed as
		// remappable.
		assertFalse(remappable.contains("Source"));
		assertTrue(remappable.containsAll(Arrays.asList("Filter", "Sink", "Detector_data")));
		// Nine tasks in all, over Stream, Control and Detector.
		assertEquals(9, set.getTaskList().size());
	}

	@Test
	public void remapsOnlyNamedNonExternalActors() {
		SADFSet set = loadSample();
		set.setDefaultMapping();
		// Maps actor names to lists of global processor indices: Sensor to 4 and 1, Detector_data
		// to 5.
		set.updateNonFixedActorMapping(Map.of("Sensor", Arrays.asList(4, 1), "Detector_data", Arrays.asList(5)));

		for (SDFGraph mode : set.getSadfgs().get("Control").getGraphs()) {
			// Indices 4 and 1 become cuda_gpu_sm20 0 and i7 1, kept in the given order, in every
			// mode of Control.
			assertEquals("cuda_gpu_sm200,i71", pools(mode.findActorByName("Sensor").getMappedProcessors()));
			assertEquals("cuda_gpu_sm200", pools(mode.findActorByName("Controller").getMappedProcessors()));
		}
		SDFGraph detector = set.getSadfgs().get("Detector").getGraphs().get(0);
		// Detector_data belongs to an external task, so the request is ignored and it keeps i7 1
		// from the default mapping.
		assertEquals("i71", pools(detector.findActorByName("Detector_data").getMappedProcessors()));
	}
}
