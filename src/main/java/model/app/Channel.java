/*
 * A directed edge between two actors' ports, holding a size, an initial delay and a mutable token
 * count used in the firing simulation. Equality and hashing depend only on the endpoint actors'
 * names, while ordering uses the channel name.
 */
package model.app;

public class Channel implements Comparable{
	private String chanName;
	private Integer chanSize;
	private ActorPort chanSrcPort;
	private ActorPort chanDstPort;
	private Integer chanInitDelay;
	private Integer chanTokenSize;
	
	/**
	 * Hash uses only the two actors' names, as equals does, so channels between the same pair
	 * collide.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((dstActor == null) ? 0 : dstActor.getActorName().hashCode());
		result = prime * result + ((srcActor == null) ? 0 : srcActor.getActorName().hashCode());
		return result;
	}

	/**
	 * Two channels match when both endpoint actor names match, or the endpoints are null on both
	 * sides; ports, name and tokens are ignored, so parallel channels between the same actors are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		System.out.println("equals!");
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Channel other = (Channel) obj;
		if (dstActor == null) {
			if (other.dstActor != null)
				return false;
		} else if (other.dstActor == null || !dstActor.getActorName().equals(other.dstActor.getActorName()))
			return false;
		if (srcActor == null) {
			if (other.srcActor != null)
				return false;
		} else if (other.srcActor == null || !srcActor.getActorName().equals(other.srcActor.getActorName()))
			return false;
		return true;
	}

	/**
	 * Current token count, set from the initial delay by initToken and changed by Actor.fire.
	 */
	public int token = 0;
	public void initToken() {
		// chanInitDelay is unboxed, so it must be set before this call.
		this.token = chanInitDelay;
	}
	
	public boolean isFireable() {
		// The same per-channel test Actor.isFireable applies: enough tokens for one firing of the
		// consumer.
		return this.token >= chanDstPort.getPortRate();
	}
	
	public int getToken() {
		return token;
	}

	public void setToken(int token) {
		this.token = token;
	}

	public Channel(String name) {
		this.chanName = name;
	}
	private Actor srcActor;
	private Actor dstActor;

	public Actor getSrcActor() {
		return srcActor;
	}

	public void setSrcActor(Actor srcActor) {
		this.srcActor = srcActor;
	}

	public Actor getDstActor() {
		return dstActor;
	}

	public void setDstActor(Actor dstActor) {
		this.dstActor = dstActor;
	}
	
	public String getChanName() {
		return chanName;
	}
	
	public String getChannelConnectionName() {
		// Both actors must be set; e.g. actors A and B give "A -> B".
		return this.srcActor.getActorName() + " -> " + this.dstActor.getActorName();
	}

	public void setChanName(String chanName) {
		this.chanName = chanName;
	}

	public Integer getChanSize() {
		return chanSize;
	}

	public void setChanSize(Integer chanSize) {
		this.chanSize = chanSize;
	}

	public ActorPort getChanSrcPort() {
		return chanSrcPort;
	}

	public void setChanSrcPort(ActorPort chanSrcPort) {
		this.chanSrcPort = chanSrcPort;
	}

	public ActorPort getChanDstPort() {
		return chanDstPort;
	}

	public void setChanDstPort(ActorPort chanDstPort) {
		this.chanDstPort = chanDstPort;
	}

	public Integer getChanInitDelay() {
		return chanInitDelay;
	}

	public void setChanInitDelay(Integer chanInitDelay) {
		this.chanInitDelay = chanInitDelay;
	}

	public Integer getChanTokenSize() {
		return chanTokenSize;
	}

	public void setChanTokenSize(Integer chanTokenSize) {
		this.chanTokenSize = chanTokenSize;
	}

	@Override
	public String toString() {
		return getSrcActor() + "->" + getDstActor();
	}

	@Override
	public int compareTo(Object o) {
		// Orders by channel name only; comparing with a non-Channel throws ClassCastException.
		return chanName.compareTo(((Channel)o).chanName);
	}
}
