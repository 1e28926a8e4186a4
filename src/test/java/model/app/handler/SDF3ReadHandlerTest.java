/*
 * Wraps hand-written actors, channels and properties in an SDF3 file and reads it back with
 * SDF3ReadHandler. It checks graph attributes, actor types and timing, channel sizes and defaults,
 * and that run rates stay unset for an inconsistent graph.
 */
package model.app.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import model.app.Actor;
import model.app.Channel;
import model.app.SDFGraph;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDF3ReadHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The application is always named "app" and the graph "g". Only the attributes, body and
	 * properties vary between tests.
	 */
	private SDFGraph read(String sdfAttributes, String body, String properties) throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), "<sdf3><applicationGraph name=\"app\"><sdf name=\"g\" " + sdfAttributes + ">"
				+ body + "</sdf><sdfProperties>" + properties + "</sdfProperties></applicationGraph></sdf3>");
		return new SDF3ReadHandler().makeSDFGraph(file.getPath());
	}

	@Test
	public void readsActorsChannelsAndProperties() throws IOException {
		SDFGraph graph = read("period=\"40\" deadline=\"50\" maxii=\"60\" prio=\"2\"",
				"<actor name=\"A\" type=\"time_driven\" prio=\"3\" dp=\"2\" runPeriod=\"10\" runPeriodUnit=\"ms\">"
						+ "<port name=\"o\" type=\"out\" rate=\"3\"/><port name=\"b\" type=\"in\" rate=\"3\"/></actor>"
						+ "<actor name=\"B\" type=\"DATA_DRIVEN\" intState=\"true\">"
						+ "<port name=\"i\" type=\"in\" rate=\"1\"/><port name=\"b\" type=\"out\" rate=\"1\"/></actor>"
						+ "<channel name=\"c0\" srcActor=\"A\" srcPort=\"o\" dstActor=\"B\" dstPort=\"i\"/>"
						+ "<channel name=\"c1\" srcActor=\"B\" srcPort=\"b\" dstActor=\"A\" dstPort=\"b\" initialTokens=\"3\"/>",
				"<actorProperties actor=\"A\"><processor type=\"p\"><executionTime time=\"2\" unit=\"ms\">"
						+ "<bound type=\"Maximum\" time=\"3\" unit=\"ms\"/><bound type=\"Minimum\" time=\"1500\"/>"
						+ "</executionTime></processor></actorProperties>"
						+ "<channelProperties channel=\"c0\"><tokenSize sz=\"4\"/><bufferSize sz=\"6\"/></channelProperties>");
		assertEquals("app", graph.appName);
		assertEquals(40, graph.sdfPeriod.intValue());
		assertEquals(60, graph.sdfMaxII.intValue());
		assertEquals(2, graph.sdfPrio.intValue());

		Actor a = graph.findActorByName("A");
		Actor b = graph.findActorByName("B");
		// "time_driven" makes an actor not data-driven, while the upper-case "DATA_DRIVEN" still
		// counts as data-driven.
		assertFalse(a.isDataDriven());
		assertTrue(b.isDataDriven());
		assertEquals(2, a.getActorDP().intValue());
		assertTrue(b.getActorIS());
		// The run period and its unit are joined as text.
		assertEquals("10ms", a.getActorRunPeriod());
		// 2 ms is read as 2000 and the 3 ms maximum as 3000. The Minimum bound without a unit
		// stays 1500.
		assertEquals(2000, a.getExecTime("p").intValue());
		// Maps A to pool p, since the min and max lookups below go by pool.
		a.setMappedProcessors("p", null);
		assertEquals(1500, a.getMinExecTime("p"));
		assertEquals(3000, a.getMaxExecTime("p"));
		// On c0, A puts out 3 and B takes 1, so B fires 3 times per A. On c1, B's 1 per firing
		// times 3 matches A's input rate 3.
		assertEquals(1, a.getActorRunRate().intValue());
		assertEquals(3, b.getActorRunRate().intValue());

		Channel c0 = graph.findChannelByName("c0");
		assertEquals(4, c0.getChanTokenSize().intValue());
		assertEquals(6, c0.getChanSize().intValue());
		// A channel without initialTokens starts empty.
		assertEquals(0, c0.getChanInitDelay().intValue());
		assertEquals(3, graph.findChannelByName("c1").getChanInitDelay().intValue());
		// c1 has no channelProperties, and its buffer size is read as 1.
		assertEquals(1, graph.findChannelByName("c1").getChanSize().intValue());
	}

	@Test
	public void typesActorsByInputPortAndTakesDefaults() throws IOException {
		// S has type "other" and only an output port, so it is not data-driven. T and U each have
		// an input port, and both are data-driven even without a type or with an unknown one. V
		// has neither and is not.
		SDFGraph graph = read("", "<actor name=\"S\" type=\"other\"><port name=\"o\" type=\"out\" rate=\"1\"/></actor>"
				+ "<actor name=\"T\"><port name=\"i\" type=\"in\" rate=\"1\"/></actor>"
				+ "<actor name=\"U\" type=\"odd\"><port name=\"i\" type=\"in\" rate=\"1\"/></actor>"
				+ "<actor name=\"V\"/>", "");
		assertFalse(graph.findActorByName("S").isDataDriven());
		assertTrue(graph.findActorByName("T").isDataDriven());
		assertTrue(graph.findActorByName("U").isDataDriven());
		assertFalse(graph.findActorByName("V").isDataDriven());
		// Missing graph attributes fall back to the handler's defaults, and the deadline takes the
		// default period value. An actor without a run period reads "1us".
		assertEquals(SDF3ReadHandler.DEFAULT_PERIOD, graph.sdfPeriod.intValue());
		assertEquals(SDF3ReadHandler.DEFAULT_PERIOD, graph.sdfDeadline.intValue());
		assertEquals(SDF3ReadHandler.DEFAULT_PRIORITY, graph.sdfPrio.intValue());
		assertEquals(SDF3ReadHandler.DEFAULT_PRIORITY, graph.findActorByName("S").getActorPrio().intValue());
		assertEquals("1us", graph.findActorByName("S").getActorRunPeriod());
	}

	@Test
	public void leavesRunRatesUnsetForAnInconsistentGraph() throws IOException {
		// A puts out 2 on c0 but 1 on c1 while B takes 1 on each, so no repetition vector exists.
		// The run rates are left null rather than set partly.
		SDFGraph graph = read("", "<actor name=\"A\"><port name=\"o\" type=\"out\" rate=\"2\"/><port name=\"p\" type=\"out\" rate=\"1\"/></actor>"
				+ "<actor name=\"B\"><port name=\"i\" type=\"in\" rate=\"1\"/><port name=\"j\" type=\"in\" rate=\"1\"/></actor>"
				+ "<channel name=\"c0\" srcActor=\"A\" srcPort=\"o\" dstActor=\"B\" dstPort=\"i\"/>"
				+ "<channel name=\"c1\" srcActor=\"A\" srcPort=\"p\" dstActor=\"B\" dstPort=\"j\"/>", "");
		assertFalse(graph.isConsistent());
		assertNull(graph.findActorByName("A").getActorRunRate());
	}
}
