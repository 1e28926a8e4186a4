package model.architecture;

/**
 * A pool of processors of one element type; its processors are numbered from the pool's offset in
 * the architecture.
 */
public class Pool {
	private String name;
	private String type;
	private String subCategory;
	/**
	 * Only the hand-built constructor sets dp; the other leaves it false.
	 */
	private boolean dp;
	private int poolSize;

	public Pool(String name, String type, String subCategory, int poolSize) {
		this.name = name;
		this.type = type;
		this.subCategory = subCategory;
		this.poolSize = poolSize;
	}

	/**
	 * A pool built by hand starts empty and grows with incrementPoolSize.
	 */
	public Pool(String name, String type, boolean dp) {
		// Leaves subCategory null and poolSize 0.
		this.name = name;
		this.type = type;
		this.dp = dp;
	}

	public String getName() {
		return name;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * Grows a hand-built pool by one processor at a time.
	 */
	public void incrementPoolSize() {
		poolSize++;
	}

	@Override
	public String toString() {
		return name;
	}
}
