/*
 * Checks that DLApplicationLoader turns a described network into one SDF graph inside an existing
 * SADF of the set. The graph's actors, channels, ports and execution times are checked, and wrong
 * input is rejected. A CIC mapping file is loaded into a handler before each loader is built.
 */
package dorverio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.handler.CICMappingXMLHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.stream.Collectors;

import model.app.Actor;
import model.app.ActorPort;
import model.app.Channel;
import model.app.SADF;
import model.app.SADFSet;
import model.app.SDFGraph;
import model.app.externaltask.DLApplicationInformation;
import model.app.externaltask.ExternalTaskInformation;
import model.architecture.GenericArch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DLApplicationLoaderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The values 1000, 2 and 800 are asserted below as graph deadline, graph priority and a
	 * latency constraint of 800 us.
	 */
	private static final DLApplicationInformation DETECTOR = new DLApplicationInformation("Detector",
			"example/dl/detector_network.txt", "example/dl/detector_profile.xml", 1000, 2, 800);

	/**
	 * The loader fills an SADF already in the set under the same name. The placeholder's graph
	 * type "periodic" is asserted to survive loading. The set starts with no libraries and a bare
	 * GenericArch.
	 */
	private static SADFSet setWithTask(String name) {
		SADF placeholder = new SADF(name);
		placeholder.setGraphType("periodic");
		HashMap<String, SADF> sadfs = new HashMap<>();
		sadfs.put(name, placeholder);
		SADFSet set = new SADFSet();
		set.init(sadfs, new HashMap<>(), new GenericArch());
		return set;
	}

	/**
	 * loadXMLfileToHandler can throw CICXMLException, which is why the tests declare it.
	 */
	private static DLApplicationLoader loader(String mappingFile) throws CICXMLException {
		CICMappingXMLHandler mapping = new CICMappingXMLHandler();
		mapping.loadXMLfileToHandler(mappingFile);
		return new DLApplicationLoader(mapping);
	}

	@Test
	public void loadsANetworkAsOneGraph() throws CICXMLException {
		SADFSet set = setWithTask("Detector");
		loader("example/sample_mapping.xml").load(DETECTOR, set);

		SADF sadf = set.getSadfgs().get("Detector");
		assertTrue(sadf.isExternalTask());
		assertEquals("periodic", sadf.getGraphType());
		assertEquals("[(800.0, us)]", sadf.getLatencyConstraints().toString());
		SDFGraph graph = sadf.getGraphs().get(0);
		assertEquals(1000, graph.sdfDeadline.intValue());
		assertEquals(2, graph.sdfPrio.intValue());
		// Actor names are the task name, an underscore and the layer name, in the order of the
		// network file.
		assertEquals("[Detector_data, Detector_conv1, Detector_conv2, Detector_concat]", graph.getActorList().toString());
		assertEquals(4, graph.getChannelList().size());
		// profile values / 100, at least 1
		assertEquals(1, graph.findActorByName("Detector_data").getExecTime().intValue());
		assertEquals(61, graph.findActorByName("Detector_conv1").getExecTime().intValue());
		assertEquals(4, graph.findActorByName("Detector_concat").getMaxExecTime().intValue());
	}

	@Test
	public void givesEachBranchItsOwnPort() throws CICXMLException {
		SADFSet set = setWithTask("Detector");
		loader("example/sample_mapping.xml").load(DETECTOR, set);
		SDFGraph graph = set.getSadfgs().get("Detector").getGraphs().get(0);

		Actor data = graph.findActorByName("Detector_data");
		Actor concat = graph.findActorByName("Detector_concat");
		// Data feeds two branches and concat joins two, so each end needs two ports. The distinct
		// counts show that no two channels share a port.
		assertEquals("[out0, out1]", portNames(data));
		assertEquals("[in0, in1]", portNames(concat));
		assertEquals(2, data.getDstChannels().stream().map(Channel::getChanSrcPort).distinct().count());
		assertEquals(2, concat.getSrcChannels().stream().map(Channel::getChanDstPort).distinct().count());
	}

	private static String portNames(Actor actor) {
		// Sorted so that the comparison does not depend on the order of the port list.
		return actor.getPortList().stream().map(ActorPort::getPortName).sorted().collect(Collectors.toList()).toString();
	}

	@Test
	public void rejectsOtherTasksAndUnknownPools() throws CICXMLException, IOException {
		SADFSet set = setWithTask("Detector");
		// A plain ExternalTaskInformation, not a DL one, must be refused with a RuntimeException.
		assertThrows(RuntimeException.class,
				() -> loader("example/sample_mapping.xml").load(new ExternalTaskInformation(1, 1, 1), set));

		File mapping = folder.newFile();
		// A one-task mapping that names pool "arm", which the loader is expected to refuse with
		// IllegalArgumentException.
		Files.writeString(mapping.toPath(), "<mapping><task name=\"Detector_data\"><device>"
				+ "<processor pool=\"arm\" localId=\"0\"/></device></task></mapping>");
		DLApplicationLoader armLoader = loader(mapping.getPath());
		assertThrows(IllegalArgumentException.class, () -> armLoader.load(DETECTOR, set));
	}
}
