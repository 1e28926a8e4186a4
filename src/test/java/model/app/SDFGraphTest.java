/*
 * Builds small SDF graphs by hand and checks RepetitionVector and the graph's consistency and
 * deadlock checks. It covers loop counts, large rates, inconsistent rates and cycles that need
 * initial tokens.
 */
package model.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SDFGraphTest {

	/**
	 * Actors are added straight to the actor list, with no ports or channels.
	 */
	private static SDFGraph graph(String... actorNames) {
		SDFGraph graph = new SDFGraph();
		for (String name : actorNames)
			graph.getActorList().add(new Actor(name));
		return graph;
	}

	/** Joins src to dst through new ports of the given rates, as channel name. */
	private static void connect(SDFGraph graph, String name, String src, int srcRate, String dst, int dstRate) {
		ActorPort out = new ActorPort(name + "o");
		out.setPortType("out");
		out.setPortRate(srcRate);
		graph.findActorByName(src).getPortList().add(out);
		ActorPort in = new ActorPort(name + "i");
		in.setPortType("in");
		in.setPortRate(dstRate);
		graph.findActorByName(dst).getPortList().add(in);
		// Called only after both ports are on their actors, and passed their names.
		graph.makeChannel(name, src, dst, out.getPortName(), in.getPortName());
	}

	/**
	 * Turns the actor keys into names so the result can be compared with Map.of.
	 */
	private static Map<String, Integer> vector(SDFGraph graph) {
		Map<String, Integer> result = new HashMap<>();
		for (Map.Entry<Actor, BigInteger> entry : RepetitionVector.computeRepetitionVector(graph).entrySet())
			result.put(entry.getKey().getActorName(), entry.getValue().intValue());
		return result;
	}

	/**
	 * isDeadlockFree is checked only after this has stored each actor's run rate.
	 */
	private static void setRunRates(SDFGraph graph) {
		RepetitionVector.computeRepetitionVector(graph).forEach((actor, rate) -> actor.setActorRunRate(rate.intValue()));
	}

	@Test
	public void analysesAConsistentGraph() {
		SDFGraph graph = graph("A", "B");
		connect(graph, "c", "A", 2, "B", 4);
		// A produces 2 and B consumes 4 per firing, so 2 firings of A balance 1 of B (2*2 = 4*1).
		assertEquals(Map.of("A", 2, "B", 1), vector(graph));
		assertTrue(graph.isConsistent());
		setRunRates(graph);
		assertTrue(graph.isDeadlockFree());
	}

	@Test
	public void scalesTheConnectedPartToItsLoopCount() {
		SDFGraph graph = graph("A", "B", "C");
		connect(graph, "c", "A", 2, "B", 4);
		// A loop count of 3 on B scales the connected pair to 6 and 3, while C, which has no
		// channel, stays at 1.
		graph.setLoopCounts(Map.of("B", 3));
		assertEquals(Map.of("A", 6, "B", 3, "C", 1), vector(graph));
	}

	@Test
	public void staysConsistentWhenTheRatesGrowLarge() {
		SDFGraph graph = graph("A", "B", "C");
		connect(graph, "ab", "A", 2000, "B", 1280);
		connect(graph, "bc", "B", 2000, "C", 1280);
		// These are the smallest balancing counts: 256*2000 = 400*1280 = 512000 and 400*2000 =
		// 625*1280 = 800000. Their intermediate products must not overflow.
		assertEquals(Map.of("A", 256, "B", 400, "C", 625), vector(graph));
		assertTrue(graph.isConsistent());
	}

	@Test
	public void detectsAnInconsistentGraph() {
		SDFGraph graph = graph("A", "B", "C");
		connect(graph, "ab", "A", 1, "B", 1);
		connect(graph, "bc", "B", 1, "C", 1);
		// Along A, B, C every actor fires equally often, but channel ac needs C to fire twice per
		// A.
		connect(graph, "ac", "A", 2, "C", 1);
		assertFalse(graph.isConsistent());
	}

	@Test
	public void needsInitialTokensOnACycle() {
		SDFGraph graph = graph("A", "B");
		connect(graph, "ab", "A", 1, "B", 2);
		// The vector is A=2, B=1. Without tokens on ba, A can never start.
		connect(graph, "ba", "B", 2, "A", 1);
		setRunRates(graph);
		assertFalse(graph.isDeadlockFree());

		graph.findChannelByName("ba").setChanInitDelay(1);
		// One token lets A fire once and put 1 token on ab, but B needs 2, so the cycle stalls.
		// Two tokens let A fire twice and B once.
		assertFalse(graph.isDeadlockFree());
		graph.findChannelByName("ba").setChanInitDelay(2);
		assertTrue(graph.isDeadlockFree());
	}
}
