/*
 * Represents one mode of an SADF as a list of actors. Channels are not stored separately but are
 * collected from the actors' source-channel lists. Besides name lookups, the graph checks
 * consistency through RepetitionVector and checks deadlock freedom by resetting run rates and
 * tokens, then firing fireable actors in rounds until none can fire. makeChannel adds a new edge
 * between two actors that already exist.
 */
package model.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SDFGraph {

    public String appName;
    public String sdfName;

    // Mode
    public String modeName;

    // Period for throughput scheduling
    public Integer sdfPeriod;

    // Dead line for real-time scheduling
    public Integer sdfDeadline;

    // Maximum value of II for data-driven scheduling
    public Integer sdfMaxII;

    // Priority for prioritized scheduling
    public Integer sdfPrio;

    private ArrayList<Actor> actorList = null;
    /**
     * Replaced by reference in setLoopCounts; in SADFSet it is the map shared with the task-graph
     * information.
     */
    private Map<String, Integer> loopCounts;

    public SDFGraph() {
        this.loopCounts = new HashMap<>();
        this.actorList = new ArrayList<>();
    }

    public String getModeName() {
        return this.modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
        // Each actor gets a new Mode object carrying the name.
        this.actorList.forEach(a -> a.setMode(new Mode(modeName)));
    }

    public ArrayList<Actor> getActorList() {
        return this.actorList;
    }

    /**
     * makeChannel adds a channel to its destination actor's source list, so channels are collected
     * from the actors they enter. Each channel appears once if it enters exactly one actor of this
     * graph. The list is rebuilt on every call.
     */
    public List<Channel> getChannelList() {
        List<Channel> channelList = new ArrayList<>();
        this.actorList.stream().forEach(actor ->
                channelList.addAll(actor.getSrcChannels()));
        return channelList;
    }

    public int getSize() {
        return this.actorList.size();
    }

    public Map<String, Integer> getLoopCounts() {
        return loopCounts;
    }

    public void setLoopCounts(Map<String, Integer> loopCounts) {
        this.loopCounts = loopCounts;
    }

    @Override
    public String toString() {
        return sdfName;
    }

    /**
     * Linear search over a freshly built channel list. Returns the first match and throws if none
     * matches.
     */
    public Channel findChannelByName(String channelName) {
        for (Channel channel : getChannelList()) {
            if (channel.getChanName().equals(channelName))
                return channel;
        }
        throw new IllegalArgumentException("Error : no channelName named " + channelName + " exists");
    }

    public boolean isActorExists(String actorName) {
        for (Actor actor : actorList) {
            if (actor.getActorName().equals(actorName))
                return true;
        }
        return false;
    }

    /**
     * Fireable actors are all found before any of them fires, so an actor enabled by a firing
     * waits until the next round. The loop ends only when a round finds no fireable actor.
     */
    public void deadLockSimulation() {
        int simulationIteration = 0;
        while (true) {
            System.out.println("simulationIteration : " + simulationIteration);
            ArrayList<Actor> firableActorList = this.findFirableActorList();
            if (firableActorList.size() <= 0)
                break;
            for (Actor actor : firableActorList) {
                actor.fire();
                System.out.println("fired : " + actor.getActorName() + ", runRate : " + actor.getRunRate());
            }
            simulationIteration++;
        }
    }

    public ArrayList<Actor> findFirableActorList() {
        ArrayList<Actor> fireableActorList = new ArrayList<Actor>();
        for (Actor actor : actorList) {
            if (actor.isFireable()){
                fireableActorList.add(actor);
            }else{
                System.out.println("actor : " + actor.getActorName() + " is not fireable!");
            }
        }
        return fireableActorList;
    }

    /**
     * Throws on duplicate names instead of picking one, as well as on a missing name.
     */
    public Actor findActorByName(String actorName) {
        List<Actor> actors = actorList.stream()
                .filter(a -> a.getActorName().equals(actorName))
                .collect(Collectors.toList());

        if (actors.size() > 1) {
            throw new IllegalArgumentException("Error : multiple actors exist of : " + actorName);
        } else if (actors.isEmpty()) {
            throw new IllegalArgumentException("Error : no actor named " + actorName + " exists");
        } else {
            return actors.get(0);
        }
    }

    public Boolean isConsistent(){
        return RepetitionVector.isSDFgraphConsistent(this);
    }

    /**
     * Mutates the run rates and tokens of every actor and channel. The reset first makes repeated
     * calls start from the same state. Afterwards, a positive run rate means an actor could not
     * complete its firings. A channel whose token count differs from its initial delay means the
     * graph did not return to its initial state; for example, a delay of 1 ending with 1 token
     * passes.
     */
    public boolean isDeadlockFree(){
        //Initialization
        for(Actor actor : this.actorList){
            actor.initRunRate();
        }
        for(Channel channel : this.getChannelList()){
            channel.initToken();
        }

        deadLockSimulation();

        for(Actor actor : this.actorList){
            if(actor.getRunRate()>0){
                System.out.println("deadlock 1 : " + actor.getActorName() + ", runRate : "+ actor.getRunRate());
                return false;
            }
        }

        for (Channel channel : this.getChannelList()){
            if(channel.getToken() != channel.getChanInitDelay().intValue()){
                System.out.println("deadlock 2 : " + channel.getChanName());
                return false;
            }
        }
        return true;
    }

    // connects two existing actors through a new channel with default sizes
    // and no initial delay; the destination actor becomes data-driven
    public void makeChannel(String channelName, String srcActorName, String dstActorName, String channelSrcPortName, String channelDstPortName){
        // The actor lookups throw before any actor's channel list changes, so a bad actor name
        // leaves the graph untouched.
        Channel channel = new Channel(channelName);

        final Actor srcActor = findActorByName(srcActorName);
        final Actor dstActor = findActorByName(dstActorName);

        final ActorPort srcActorPort = srcActor.findPortByName(channelSrcPortName);
        final ActorPort dstActorPort = dstActor.findPortByName(channelDstPortName);

        channel.setSrcActor(srcActor);
        channel.setDstActor(dstActor);
        channel.setChanSrcPort(srcActorPort);
        channel.setChanDstPort(dstActorPort);

        channel.setChanInitDelay(0);

        int DEFAULT_CHANSIZE = 1;
        int DEFAULT_TOKSIZE = 1;
        channel.setChanSize(DEFAULT_CHANSIZE);
        channel.setChanTokenSize(DEFAULT_TOKSIZE);

        srcActor.getDstChannels().add(channel);
        dstActor.getSrcChannels().add(channel);

        // The destination becomes data-driven because it now has an incoming channel.
        dstActor.setDataDriven(true);
    }
}
