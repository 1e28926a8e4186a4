/*
 * Computes the repetition vector of an SDF graph: how often each actor fires per iteration so that
 * production and consumption balance on every channel. computeRepetitionVector seeds each
 * unvisited actor with 1/1 and spreads rate ratios across channels as Fractions. An inconsistent
 * graph is marked by setting every entry to 0/0, and loop counts then rescale connected actors.
 * calcRepetitionVector multiplies by the lcm of the denominators to get integers, and minimize
 * divides them by a common divisor. In the fraction map, 0/1 means not yet visited.
 */
package model.app;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class RepetitionVector {
	/**
	 * Depth-first spread from targetActor: for each channel touching it, the neighbour's fraction
	 * is the target's fraction times the target's port rate over the neighbour's port rate. E.g. a
	 * target at 1/1 producing 2 per firing into a port that consumes 3 gives the neighbour 2/3.
	 * Actors are matched by identity, since Actor does not override equals. A self-loop takes the
	 * first branch and is consistent only when both port rates are equal.
	 */
	public static void calcFractionsConnectedActors(SDFGraph g, HashMap<Actor, Fraction> actorFractionMap,
			Actor targetActor) {
		Fraction fractionA = actorFractionMap.get(targetActor); /* actor A */
		// A 0/0 target means another branch already found the graph inconsistent, so there is
		// nothing to spread.
		if (fractionA.equals(Fraction.createFraction(0, 0)))
			return;

		for (Channel channel : g.getChannelList()) {
			int actorARate = 0;
			int actorBRate = 0;

			Actor actorB;
			if (channel.getSrcActor().equals(targetActor)) {
				actorB = channel.getDstActor(); /* actor B */
				ActorPort actorAPort = channel.getChanSrcPort(); /* port A */
				ActorPort actorBPort = channel.getChanDstPort(); /* port B */
				actorARate = actorAPort.getPortRate();
				actorBRate = actorBPort.getPortRate();
			} else if (channel.getDstActor().equals(targetActor)) {
				actorB = channel.getSrcActor(); /* actor B */
				ActorPort actorAPort = channel.getChanDstPort(); /* port A */
				ActorPort actorBPort = channel.getChanSrcPort(); /* port B */
				actorARate = actorAPort.getPortRate();
				actorBRate = actorBPort.getPortRate();
			} else {
				continue;
			}

			// fractionB : (fractionA * RateA) / RateB
			Fraction ratioAB = Fraction.createFraction(actorARate, actorBRate);
			Fraction fractionB = fractionA.multiply(ratioAB); /* RepetitionVector[actor B] */
			Fraction knownFractionB = actorFractionMap.get(actorB);

			// Because Fraction compares doubles, 2/3 and 4/6 count as agreeing here.
			if ((!knownFractionB.equals(Fraction.createFraction(0, 1))) && !fractionB.equals(knownFractionB)) {
				// 이전에 계산된 fractionB 값과 fractionA*RateA/RateB 값이 다르면 inconsistent graph
				// 모든 repetitionVector 값을 0/0 으로 설정
				Iterator<Map.Entry<Actor, Fraction>> it = actorFractionMap.entrySet().iterator();
				while (it.hasNext()) {
					it.next().setValue(Fraction.createFraction(0, 0));
				}
				return;
			}
			if (knownFractionB.equals(Fraction.createFraction(0, 1))) {
				// 이전에 계산한 적 없다면?
				actorFractionMap.put(actorB, fractionB);
				calcFractionsConnectedActors(g, actorFractionMap, actorB);
				// Stops at once if the recursive call marked the graph inconsistent, leaving every
				// entry at 0/0.
				if (actorFractionMap.get(actorB).equals(Fraction.createFraction(0, 0))) {
					return;
				}
			}
		}
	}

	public static HashMap<Actor, BigInteger> calcRepetitionVector(HashMap<Actor, Fraction> actorFractionMap,
			Map<String, Integer> loopCounts) {
		HashMap<Actor, BigInteger> repetitionVector = new HashMap<>();

		// initialize repetition vector
		for (Actor actor : actorFractionMap.keySet()) {
			repetitionVector.put(actor, BigInteger.ZERO);
		}

		// Any 0/0 entry has a zero denominator, and lcm then returns zero, so an inconsistent
		// graph yields an all-zero vector.
		BigInteger l = BigInteger.ONE;
		for (Fraction f : actorFractionMap.values()) {
			l = lcm(l, f.getDenominator());
		}
		if (l.signum() == 0)
			return repetitionVector; // sdf graph error

		for (Actor actor : actorFractionMap.keySet()) {
			Fraction f = actorFractionMap.get(actor);
			// Changes the map's fractions in place; e.g. with l = 3, fractions 1/1 and 2/3 become
			// 3/1 and 6/3, giving values 3 and 2.
			f.multiplyNumerator(l);
			BigInteger repetitionValue = f.value();
			repetitionVector.put(actor, repetitionValue);
		}

		minimize(actorFractionMap, repetitionVector, loopCounts);

		return repetitionVector;
	}

	private static void minimize(HashMap<Actor, Fraction> actorFractionMap, HashMap<Actor, BigInteger> repetitionVector,
			Map<String, Integer> loopCounts) {
		Iterator<BigInteger> repetitionIterator = repetitionVector.values().iterator();

		// The starting divisor is the largest repetition-to-loop-count quotient, or zero without
		// loop counts (gcd(0, x) = x); the gcd below reduces it to a common divisor of all values.
		BigInteger g = loopCounts.keySet().stream()
								.map(name -> findActorByName(name, repetitionVector.keySet()))
								.filter(Objects::nonNull)
								.map(actor -> repetitionVector.get(actor)
																.divide(BigInteger.valueOf(loopCounts.get(actor.getActorName()))))
								.reduce(BigInteger.ZERO, BigInteger::max);

		// With no loop counts, values 6 and 4 give a divisor of 2 and the vector becomes 3 and 2.
		// With a loop count of 2 on the actor at 6, the start is 3, and gcd(3, 6, 4) = 1 leaves
		// the values unchanged.
		while (repetitionIterator.hasNext()) {
			g = gcd(g, repetitionIterator.next());
		}

		for (Actor actor : actorFractionMap.keySet()) {
			repetitionVector.put(actor, repetitionVector.get(actor).divide(g));
		}
	}

	/**
	 * Returns null when no actor has the name; the caller filters that out, so loop counts for
	 * unknown names are ignored.
	 */
	private static Actor findActorByName(String name, Set<Actor> source) {
		return source.stream()
				.filter(actor -> actor.getActorName().equals(name))
				.findAny()
				.orElse(null);
	}

	public static HashMap<Actor, BigInteger> computeRepetitionVector(SDFGraph g) {
		HashMap<Actor, Fraction> actorFractionMap = new HashMap<>();
		for (Actor actor : g.getActorList()) {
			actorFractionMap.put(actor, Fraction.createFraction(0, 1));
		}
		// Actors still at 0/1 were not reached from an earlier seed, so each one starts a new
		// connected component at 1/1.
		for (Actor actor : g.getActorList()) {
			// Get fraction for actor A
			Fraction f = actorFractionMap.get(actor);
			if (f.equals(Fraction.createFraction(0, 1))) {
				actorFractionMap.put(actor, Fraction.createFraction(1, 1));

				calcFractionsConnectedActors(g, actorFractionMap, actor);
			}

			// Do the loop counts
			// setting the repetition value
			if (g.getLoopCounts().containsKey(actor.getActorName())) {
				Fraction actual = actorFractionMap.get(actor);
				// The ratio is loop count over the current fraction, e.g. count 4 and fraction 2/3
				// give 12/2, refined to 6/1. Scaling makes the actor 4/1 and multiplies every
				// actor reachable through delay-free channels by the same ratio.
				Fraction ratio = Fraction
						.createFraction(g.getLoopCounts().get(actor.getActorName()), 1)
						.multiply(actual.reverse());
				multiplyConnected(g, actorFractionMap, actor, ratio, new ArrayList<Actor>(Arrays.asList(actor)));
			}
		}

		// Check if all repetition values are valid
		for (Fraction f : actorFractionMap.values()) {
			// 0/0 passes this check, so inconsistency shows up as the zero vector, not as this
			// exception.
			if (f.getNumerator().signum() >= 0 && f.getDenominator().signum() >= 0)
				continue;

			throw new IllegalArgumentException("error : repetitionVector < 0" + f.getNumerator() +
					", " + f.getDenominator());
		}

		return calcRepetitionVector(actorFractionMap, g.getLoopCounts());
	}

	public static boolean isSDFgraphConsistent(SDFGraph g) {
		// An inconsistent graph yields an all-zero vector, so testing the first value is enough; a
		// graph with no actors makes next() throw NoSuchElementException.
		HashMap<Actor, BigInteger> repVec = computeRepetitionVector(g);
		// consistent SDF test 할 것.

		return repVec.values().iterator().next().signum() != 0;
	}

	private static BigInteger gcd(BigInteger i, BigInteger j) {
		// Euclid's algorithm; gcd(0, x) returns x, which minimize needs for its zero start.
		return j.signum() == 0 ? i : gcd(j, i.remainder(j));
	}

	private static BigInteger lcm(BigInteger a, BigInteger b) {
		// Returning zero for a zero argument is what carries the 0/0 marker into
		// calcRepetitionVector; otherwise e.g. lcm(4, 6) = 4 * (6 / 2) = 12.
		if (a.signum() == 0 || b.signum() == 0)
			return BigInteger.ZERO;

		return a.multiply(b.divide(gcd(a, b)));
	}

	/**
	 * Scales targetActor's fraction by ratio, then recurses to neighbours through channels without
	 * initial tokens. The updated list, seeded by the caller with the start actor, keeps any actor
	 * from being scaled twice.
	 */
	private static void multiplyConnected(SDFGraph g, HashMap<Actor, Fraction> actorFractionMap, Actor targetActor,
			Fraction ratio, List<Actor> updated) {


		Fraction fractionA = actorFractionMap.get(targetActor);
		actorFractionMap.put(targetActor, fractionA.multiply(ratio));

		for (Channel channel : g.getChannelList()) {
			// channels with initial tokens are not followed
			if (channel.getChanInitDelay() > 0)
				continue;

			Actor actorB;
			if (channel.getSrcActor().equals(targetActor)) {
				actorB = channel.getDstActor(); /* actor B */
			} else if (channel.getDstActor().equals(targetActor)) {
				actorB = channel.getSrcActor(); /* actor B */
			} else {
				continue;
			}

			if (updated.contains(actorB))
				continue;

			// Marked before recursing, so cycles in the graph cannot revisit this actor.
			updated.add(actorB);
			multiplyConnected(g, actorFractionMap, actorB, ratio, updated);
		}
	}
}
