/*
 * Checks SADF's conversion of constraints and values into microsecond units. It also covers
 * telling multi-mode SADFs apart, finding a graph by mode name, and clone.
 */
package model.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import model.architecture.Tuple;

import org.junit.Test;

public class SADFTest {

	/**
	 * Adds one empty SDFGraph per mode name, in the given order.
	 */
	private static SADF sadfWithModes(String... modeNames) {
		SADF sadf = new SADF("g");
		for (String modeName : modeNames) {
			SDFGraph graph = new SDFGraph();
			graph.setModeName(modeName);
			sadf.getGraphs().add(graph);
		}
		return sadf;
	}

	@Test
	public void convertsConstraintValuesToMicroseconds() {
		// Rates are divided and times multiplied: 30 per second is 30/1000000 = 0.00003 per us,
		// and 2 ms is 2000 us.
		assertEquals(0.00003, SADF.calculateThroughputValue(new Tuple<>(30.0, "1/s")), 1e-12);
		assertEquals(0.002, SADF.calculateThroughputValue(new Tuple<>(2.0, "1/ms")), 1e-12);
		assertEquals(2000.0, SADF.calculateLatencyValue(new Tuple<>(2.0, "ms")), 0.0);
		assertEquals(500000.0, SADF.calculateLatencyValue(new Tuple<>(0.5, "s")), 0.0);
		assertEquals(3000, Util.convertValueWithUnit(3, "ms"));
		assertEquals(2000000, Util.convertValueWithUnit(2, "s"));
		assertEquals(5, Util.convertValueWithUnit(5, "us"));
	}

	@Test
	public void findsModesAndClones() throws CloneNotSupportedException {
		SADF sadf = sadfWithModes("Idle", "Active");
		assertTrue(sadf.isMTMTask());
		assertFalse(sadfWithModes("Default").isMTMTask());
		// Two modes make an MTM task and one does not. No modes at all is an error.
		assertThrows(IllegalArgumentException.class, () -> sadfWithModes().isMTMTask());

		assertSame(sadf.getGraphs().get(1), sadf.getGraphByModeName("Active"));
		assertThrows(RuntimeException.class, () -> sadf.getGraphByModeName("Off"));
		assertEquals("[Idle, Active]", sadf.getModeList().toString());

		SADF copy = (SADF) sadf.clone();
		// Clone copies the graph list, so removing a mode from the copy leaves the original with
		// 2.
		assertNotSame(sadf.getGraphs(), copy.getGraphs());
		copy.getGraphs().remove(0);
		assertEquals(2, sadf.getGraphs().size());
	}
}
