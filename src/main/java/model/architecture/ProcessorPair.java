package model.architecture;

import java.util.Objects;

/**
 * A source and destination pool; two pairs of the same pools are equal, so a new pair finds a
 * stored entry.
 */
public class ProcessorPair {
	private Pool src;
	private Pool dst;

	public ProcessorPair(Pool src, Pool dst) {
		this.src = src;
		this.dst = dst;
	}

	public Pool getSrc() {
		return src;
	}

	public Pool getDst() {
		return dst;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProcessorPair))
			return false;
		ProcessorPair other = (ProcessorPair) obj;
		// Pool does not override equals, so two pairs match only when they hold the same Pool
		// instances.
		return Objects.equals(src, other.src) && Objects.equals(dst, other.dst);
	}

	@Override
	public int hashCode() {
		return Objects.hash(src, dst);
	}

	@Override
	public String toString() {
		return src + " -> " + dst;
	}
}
