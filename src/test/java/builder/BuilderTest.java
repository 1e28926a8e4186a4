/*
 * Checks two parts of Builder. parseFraction turns "a/b" or a plain number into a double.
 * parseSDF3Files reads an information XML written to a temporary folder and fills the SADF and
 * library maps the caller passes in.
 */
package builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import data_structure.Library;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import model.app.SADF;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuilderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void parsesFractions() {
		Builder builder = new Builder();
		assertEquals(0.25, builder.parseFraction("1/4"), 0.0);
		assertEquals(3.0, builder.parseFraction("3"), 0.0);
		// Two slashes make the input invalid, so it must raise an error rather than parse part of
		// it.
		assertThrows(IllegalArgumentException.class, () -> builder.parseFraction("1/2/3"));
	}

	@Test
	public void readsTheInformationFile() throws IOException {
		File info = folder.newFile("information.xml");
		Files.writeString(info.toPath(), "<information><sdf3files>"
				+ "<sdf3file task_name=\"T\"><mode mode_name=\"m\" file_name=\"t.xml\"/>"
				+ "<deadlineConstraint value=\"2.5\" unit=\"ms\"/></sdf3file></sdf3files><libraryfiles>"
				+ "<libraryfile library_name=\"L1\" task_name=\"T\" level=\"1\" file_name=\"l1.xml\"/>"
				+ "<libraryfile library_name=\"L2\" level=\"0\" file_name=\"l2.xml\"/>"
				+ "<libraryfile library_name=\"L3\" task_name=\"T\" level=\"0\" file_name=\"l3.xml\"/>"
				+ "</libraryfiles></information>");
		// The trailing separator matters: the expected mode file path is this string joined
		// directly to "t.xml".
		String dir = folder.getRoot().getPath() + "/";
		Map<String, SADF> sadfs = new HashMap<>();
		Map<String, ArrayList<Library>> libraries = new HashMap<>();
		new Builder().parseSDF3Files(dir, "information.xml", sadfs, libraries);

		SADF t = sadfs.get("T");
		assertEquals("periodic", t.getGraphType());
		assertEquals(dir + "t.xml", t.getFileInfo().get("m"));
		// With no throughput element the task gets frequency 0.0 for its mode and a default
		// throughput of (0.0, 1/ms).
		assertEquals(0.0, t.getFrequency().get("m"), 0.0);
		assertEquals("[(0.0, 1/ms)]", t.getThroughputConstraints().toString());
		assertEquals("[(2.5, ms)]", t.getLatencyConstraints().toString());
		// Two of the three library entries name task T. L2 has no task_name and is stored under
		// "__top__" instead.
		assertEquals(2, libraries.get("T").size());
		assertEquals(2, libraries.get("T").get(1).getLibraryId());
		assertEquals("L2", libraries.get("__top__").get(0).getLibraryName());
	}
}
