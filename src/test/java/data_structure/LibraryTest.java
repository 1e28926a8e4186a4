/*
 * Runs Library.setupLibraryInfo on example/sdf3/MathLib.xml against a map holding one SADF. It
 * checks the library's flags, its single call from Stream's Filter task, and the per-processor
 * WCETs and data sizes of the call's two functions.
 */
package data_structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import model.app.SADF;

import org.junit.Test;

public class LibraryTest {

	@Test
	public void readsFunctionsAndConnections() {
		SADF stream = new SADF("Stream");
		// The node list holds the task names a call may come from.
		stream.setNodeList(new ArrayList<>(Arrays.asList("Source", "Filter")));
		Map<String, SADF> sadfs = new HashMap<>();
		sadfs.put("Stream", stream);

		Library library = new Library(0, "MathLib", "Stream", 0, "example/sdf3/MathLib.xml");
		library.setupLibraryInfo(sadfs);

		assertTrue(library.getDuplicatable());
		assertEquals(1, library.getLibcallList().size());
		LibraryCall call = library.getLibcallList().get(0);
		// assertSame shows that the call's source graph is the SADF object from the map, not a
		// copy.
		assertSame(stream, call.getSrcGraph());
		assertEquals("Filter", call.getSrcTask());
		Function fft = call.getFunction().get(0);
		Function scale = call.getFunction().get(1);
		assertEquals(Map.of("i7", 120, "cuda_gpu_sm20", 30), fft.getWCET());
		assertTrue(fft.getReadOnly());
		assertEquals(64, fft.getRetDataSize());
		// WCET maps only hold the processor types listed for a function; scale has just i7.
		assertEquals(Map.of("i7", 15), scale.getWCET());
		assertEquals(16, scale.getArgDataSize());
	}
}
