package model.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import model.architecture.Tuple;

/**
 * Groups one SDFGraph per mode under a single graph name, along with its timing constraints and
 * build data.
 */
public class SADF implements Cloneable {

    private String graphName;
    private String graphType;

    private boolean isExternalTask;

    private ArrayList<Tuple<Double, String>> throughputConstraints;
    private ArrayList<Tuple<Double, String>> latencyConstraints;
    private double currentThroughputConstraint;

    private HashMap<String, String> fileInfo;
    private List<SDFGraph> sdfGraphs;

    // Transitions between modes and run rate
    private ArrayList<String[]> transitionList;

    // List of activated actors
    private ArrayList<String> nodeList;

    private HashMap<String, Double> frequency;

    private HashMap<String, Integer> sharingCount;
    private HashMap<String, Integer> codeSize;
    private boolean isStaticTransition;

    // List containing static transitions
    private ArrayList<String[]> staticTransition;

    /**
     * Only the listed collections are created here. nodeList, sharingCount, codeSize and
     * staticTransition stay null until their setters run, graphType stays null, and
     * currentThroughputConstraint starts at 0.0.
     */
    public SADF(String name) {
        this.graphName = name;

        this.fileInfo = new HashMap<>();
        this.throughputConstraints = new ArrayList<Tuple<Double, String>>();
        this.latencyConstraints = new ArrayList<Tuple<Double, String>>();
        this.sdfGraphs = new ArrayList<SDFGraph>();
        this.transitionList = new ArrayList<String[]>();
        this.frequency = new HashMap<String, Double>();
        this.isExternalTask = false;
    }

    public void setName(String name) {
        this.graphName = name;
    }

    public String getName() {
        return this.graphName;
    }

    public String getGraphType() {
        return graphType;
    }

    public void setGraphType(String graphType) {
        this.graphType = graphType;
    }

    public boolean isExternalTask() {
        return isExternalTask;
    }

    public void setExternalTask(boolean isExternalTask) {
        this.isExternalTask = isExternalTask;
    }

    public ArrayList<Tuple<Double, String>> getThroughputConstraints() {
        return this.throughputConstraints;
    }

    public ArrayList<Tuple<Double, String>> getLatencyConstraints() {
        return this.latencyConstraints;
    }

    public double getCurrentThroughputConstraint() {
        return this.currentThroughputConstraint;
    }

    /**
     * get the list of SDFGraphs contained in this SADFGraph
     *
     * @return the list of SDFGraphs contained in this SADFGraph
     */
    public List<SDFGraph> getGraphs() {
        return this.sdfGraphs;
    }

    /**
     * get an SDFGraph contained in this SADFGraph with the specified mode name
     * <p>
     * if no SDFGraph with the mode name exists, RuntimeException is thrown if
     * more than one SDFGraphs with the mode name exists, RuntimeException is
     * thrown
     *
     * @param modeName SDFGraph mode name
     * @return SDFGraph with the specified mode name
     */
    public SDFGraph getGraphByModeName(String modeName) {
        // Mode names must be unique within this SADF. Every graph must have its mode name set
        // before this is called, or equals is called on null.
        List<SDFGraph> resultList = sdfGraphs.stream()
                .filter(sdf -> sdf.getModeName().equals(modeName)).collect(Collectors.toList());
        if (resultList == null || resultList.size() == 0)
            throw new RuntimeException("Error : no graph with mode " + modeName + "exists");
        else if (resultList.size() > 1)
            throw new RuntimeException("Error : more than one graph with mode " + modeName + "exists");

        return resultList.get(0);
    }

    public List<Mode> getModeList() {
        // Builds a fresh Mode for each graph, in list order, on every call. Duplicate mode names
        // are not collapsed.
        List<Mode> resultList = sdfGraphs.stream().map(sdf -> sdf.getModeName())
                .map(modeName -> new Mode(modeName)).collect(Collectors.toList());
        return resultList;
    }

    public HashMap<String, String> getFileInfo() {
        return this.fileInfo;
    }

    public ArrayList<String[]> getTransitionList() {
        return this.transitionList;
    }

    public HashMap<String, Double> getFrequency() {
        return this.frequency;
    }

    public void setCurrentThroughputConstraint(double value) {
        this.currentThroughputConstraint = value;
    }

    public void setNodeList(ArrayList<String> nodes) {
        this.nodeList = nodes;
    }

    public void setSharingCount(HashMap<String, Integer> cnt) {
        this.sharingCount = cnt;
    }

    public void setCodeSize(HashMap<String, Integer> size) {
        this.codeSize = size;
    }

    public void setTransitionList(ArrayList<String[]> transInfo) {
        this.transitionList = transInfo;
    }

    public void setFrequency(HashMap<String, Double> freq) {
        this.frequency = freq;
    }

    public void setIsStaticTransition(boolean val) {
        this.isStaticTransition = val;
    }

    public void setStaticTransition(ArrayList<String[]> staticTrans) {
        this.staticTransition = staticTrans;
    }

    public ArrayList<String> getNodeList() {
        return this.nodeList;
    }

    public HashMap<String, Integer> getSharingCount() {
        return this.sharingCount;
    }

    public HashMap<String, Integer> getCodeSize() {
        return this.codeSize;
    }

    public boolean getIsStaticTransition() {
        return this.isStaticTransition;
    }

    public ArrayList<String[]> getStaticTransition() {
        return this.staticTransition;
    }

    @Override
    public String toString() {
        return graphName;
    }

    /**
     * Get the value of throughput from throughputConstraint. The original data type of throughputConstraint is
     * Tuple<Double, String> but this is not the actual throughput value.
     * To find the proper schedule, we need to transform this value to throughput value.
     *
     * This method covers throughput constraint value only at specification XML.
     *
     * @param throughputConstraint data type Tuple<Double, String> from specification XML
     * @return throughput constraint
     */
    public static Double calculateThroughputValue(Tuple<Double, String> throughputConstraint) {
        // Converts to events per microsecond. For example, 30 "1/s" gives 30 / 1e6 = 0.00003, and
        // 2 "1/ms" gives 0.002. Any other unit string is returned unchanged. A null unit makes the
        // switch throw NullPointerException.
        switch (throughputConstraint.getY()) {
            case "1/s":
            case "1/sec":
                return throughputConstraint.getX() / 1000.0 / 1000.0;
            case "1/ms":
            case "1/msec":
                return throughputConstraint.getX() / 1000.0;
            case "1/us":
            case "1/usec":
                return throughputConstraint.getX();
            default:
                return throughputConstraint.getX();
        }
    }

    public static Double calculateLatencyValue(Tuple<Double, String> latencyConstraint) {
        // Converts to microseconds. For example, 2 "ms" gives 2000 and 0.5 "s" gives 500000. Only
        // "s" is matched for seconds; any other string, including "sec", is returned unchanged.
        switch (latencyConstraint.getY()) {
            case "s":
                return latencyConstraint.getX() * 1000.0 * 1000.0;
            case "ms":
            case "msec":
                return latencyConstraint.getX() * 1000.0;
            case "us":
            case "usec":
                return latencyConstraint.getX();
            default:
                return latencyConstraint.getX();
        }
    }

    public boolean isMTMTask() {
        // An SADF with no graphs is rejected rather than treated as single-mode. Exactly one graph
        // means single-mode; two or more means multi-mode.
        if(this.getGraphs().size() == 0){
            throw new IllegalArgumentException("Error : sadf contains no SDFGraph.");
        }
        if(this.getGraphs().size() == 1){
            return false;
        }else{
            return true;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every other field by reference. The constraint lists, fileInfo,
        // transitionList, frequency and the other collections stay shared with the original.
        SADF sadf = (SADF) super.clone();
        // shallow copy of the graph list; the graphs themselves are shared
        sadf.sdfGraphs = new ArrayList<>(sdfGraphs);
        return sadf;
    }
}
