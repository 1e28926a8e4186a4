/*
 * Writes CIC algorithm, mapping and profile XML to temporary files and has SDF3WriteHandler build
 * the SDF3 document of task G in mode M. The document is saved, read back with SDF3ReadHandler,
 * and the test checks which tasks and channels survive and how their attributes carry over.
 */
package model.app.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.CICAlgorithmType;
import hopes.cic.xml.CICAlgorithmTypeLoader;
import hopes.cic.xml.handler.CICAlgorithmXMLHandler;
import hopes.cic.xml.handler.CICMappingXMLHandler;
import hopes.cic.xml.handler.CICProfileXMLHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import model.app.Actor;
import model.app.Channel;
import model.app.SDFGraph;

import org.apache.crimson.tree.XmlDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SDF3WriteHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String write(String xml) throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), xml);
		return file.getPath();
	}

	/**
	 * A data-driven task without internal state, with one port whose rate is given for one mode
	 * only.
	 */
	private static String task(String name, String direction, String port, String mode, int rate) {
		return "<task name=\"" + name + "\" runCondition=\"data_driven\" hasInternalStates=\"No\"><port name=\"" + port
				+ "\" direction=\"" + direction + "\"><rate mode=\"" + mode + "\" rate=\"" + rate + "\"/></port></task>";
	}

	/**
	 * Every channel gets buffer size 6, sample size 4 and initial data 2. These read back as
	 * chanSize, token size and initial delay.
	 */
	private static String channel(String src, String srcPort, String dst, String dstPort) {
		return "<channel size=\"6\" sampleSize=\"4\" initialDataSize=\"2\"><src task=\"" + src + "\" port=\"" + srcPort
				+ "\"/><dst task=\"" + dst + "\" port=\"" + dstPort + "\"/></channel>";
	}

	private static String mapping(String task, String processors) {
		return "<task name=\"" + task + "\"><device>" + processors + "</device></task>";
	}

	@Test
	public void writesOneModeThatReadsBack() throws IOException, CICXMLException {
		// A has rates for N and M, B only for Default, C only for N and D only for M. The mode
		// block gives the graph G priority 7, and A priority 3 with a 10 ms period.
		String algorithmFile = write("<algorithm><tasks>"
				+ "<task name=\"A\" runCondition=\"time_driven\" hasInternalStates=\"Yes\"><port name=\"o\" direction=\"output\">"
				+ "<rate mode=\"N\" rate=\"5\"/><rate mode=\"M\" rate=\"2\"/></port></task>"
				+ task("B", "input", "i", "Default", 1) + task("C", "input", "i", "N", 1) + task("D", "input", "i", "M", 1)
				+ "</tasks><channels>" + channel("A", "o", "B", "i") + channel("A", "o", "C", "i") + channel("A", "o", "D", "i")
				+ "</channels><mode><task name=\"G\" priority=\"7\"/>"
				+ "<task name=\"A\" priority=\"3\"><period value=\"10\" metric=\"ms\"/></task></mode></algorithm>");
		String processor = "<processor pool=\"p\" localId=\"0\"/>";
		// A is mapped to two processors of pool p, read back as DP 2. D has no mapping entry.
		String mappingFile = write("<mapping>" + mapping("A", processor + "<processor pool=\"p\" localId=\"1\"/>")
				+ mapping("B", processor) + mapping("C", processor) + "</mapping>");
		// Only A is profiled: 2 ms in mode Default, with a Minimum bound of 1 ms.
		String profileFile = write("<profile><task name=\"A\"><mode name=\"Default\">"
				+ "<profile processorType=\"p\" value=\"2\" unit=\"ms\"><bound type=\"Minimum\" value=\"1\" unit=\"ms\"/></profile>"
				+ "</mode></task></profile>");

		CICAlgorithmXMLHandler algorithm = new CICAlgorithmXMLHandler();
		algorithm.loadXMLfileToHandler(algorithmFile);
		CICMappingXMLHandler mappingHandler = new CICMappingXMLHandler();
		mappingHandler.loadXMLfileToHandler(mappingFile);
		CICProfileXMLHandler profile = new CICProfileXMLHandler();
		profile.loadXMLfileToHandler(profileFile);
		// The task list is loaded separately with CICAlgorithmTypeLoader and passed to
		// makeSDF3xmlfile beside the graph and mode names.
		CICAlgorithmType tasks = new CICAlgorithmTypeLoader().loadResource(algorithmFile);

		XmlDocument document = (XmlDocument) new SDF3WriteHandler(algorithm, mappingHandler, profile)
				.makeSDF3xmlfile("G", "M", tasks.getTasks().getTask());
		File sdf3File = folder.newFile();
		try (OutputStream out = new FileOutputStream(sdf3File)) {
			document.write(out);
		}
		SDFGraph graph = new SDF3ReadHandler().makeSDFGraph(sdf3File.getPath());

		// C has no rate in mode M and D no mapping: both are dropped with their channels.
		assertEquals("[A, B]", graph.getActorList().toString());
		assertEquals(7, graph.sdfPrio.intValue());
		Actor a = graph.findActorByName("A");
		Actor b = graph.findActorByName("B");
		assertFalse(a.isDataDriven());
		// hasInternalStates "Yes" comes back as internal state, and runCondition time_driven as
		// not data-driven.
		assertTrue(a.getActorIS());
		assertEquals(2, a.getActorDP().intValue());
		assertEquals(3, a.getActorPrio().intValue());
		assertEquals("10ms", a.getActorRunPeriod());
		assertEquals(2000, a.getExecTime("p").intValue());
		// The profiled value becomes the upper bound and the Minimum bound the lower one, both in
		// microseconds.
		assertEquals("(1000, 2000)", a.mappingInfo.getExecTimeBound().get("p").toString());
		// B has no profile: one virtual processor of 1 ms.
		assertEquals(1000, b.getExecTime("virtual").intValue());
		assertEquals("(1000, 1000)", b.mappingInfo.getExecTimeBound().get("virtual").toString());
		assertEquals(1, a.getActorRunRate().intValue());
		// B is kept although its only rate is under Default, unlike C. A's rate of 2 in M against
		// B's 1 gives B two firings per A.
		assertEquals(2, b.getActorRunRate().intValue());

		// The one surviving channel is A->B, read back under the name ch0.
		Channel channel = graph.findChannelByName("ch0");
		assertEquals("[A->B]", graph.getChannelList().toString());
		assertEquals(2, channel.getChanInitDelay().intValue());
		assertEquals(4, channel.getChanTokenSize().intValue());
		assertEquals(6, channel.getChanSize().intValue());
	}
}
