/*
 * Holds every SADF application keyed by name, together with the target architecture, the
 * task-graph information and the libraries, and converts between global processor indices and
 * pool-relative mapping entries. The full constructor loads the generated XML files, reads the
 * architecture and profile XML, builds each SADF with one SDF graph per mode, and then loads the
 * external tasks. That order matters because graph building takes loop counts from the task-graph
 * information, and external loading uses its mapping handler. Mapping methods either copy
 * processors from the mapping XML or apply a supplied index map. Clustered SADF lists grow
 * separately for external and non-external tasks and are joined only when read.
 */
package model.app;

import builder.Builder;

import data_structure.Library;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.CICAlgorithmType;
import hopes.cic.xml.CICAlgorithmTypeLoader;
import hopes.cic.xml.MappingProcessorIdType;
import hopes.cic.xml.MappingTaskType;
import hopes.cic.xml.handler.CICMappingXMLHandler;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import model.app.externaltask.ExternalTaskInformation;
import model.app.handler.SDF3ReadHandler;
import model.architecture.GenericArch;
import model.architecture.Pool;

import dorverio.DLApplicationLoader;
import dorverio.ExternalTaskLoader;

public class SADFSet {

    /**
     * SADFs keyed by the names the builder assigns. The field stays null after the no-argument
     * constructor until init or makeSADFList sets it, so every method that streams it needs one of
     * those calls first.
     */
    private Map<String, SADF> sadfgs;
    private GenericArch arch;

    private TaskGraphInformation taskGraphInfo;
    private Map<String, ArrayList<Library>> libraries;

    // Clustered SADF lists used for mapping and scheduling, kept here rather than in SADF.
    private List<SADF> externalClusteredSadfList;
    private List<SADF> nonExternalClusteredSadfList;

    /**
     * Loads no files. The map and libraries stay null until init supplies them, and the task-graph
     * information has empty directory strings.
     */
    public SADFSet(){
        this.taskGraphInfo = new TaskGraphInformation();
        this.arch = new GenericArch();

        this.externalClusteredSadfList = new ArrayList<>();
        this.nonExternalClusteredSadfList = new ArrayList<>();
    }

    /**
     * Each step needs the one before it: loadXMLFiles fills the handlers and external task list
     * that the architecture reads and loadExternalTask rely on.
     */
    public SADFSet(String targetDirectory, String baseFileName, String convertedSDF3XMLDirectory){
        this.taskGraphInfo = new TaskGraphInformation(targetDirectory, baseFileName, convertedSDF3XMLDirectory);
        taskGraphInfo.loadXMLFiles();
        this.arch = new GenericArch();
        arch.readFromArchitectureXML(taskGraphInfo.getArchitectureXMLLocation());
        arch.readFromProfileXML(taskGraphInfo.getProfileXMLLocation());

        // The app name is the target directory joined to the base file name, so the algorithm XML
        // is read from that prefix plus "_algorithm.xml". SDF3 files come from the converted
        // directory through its information.xml.
        makeSADFList(convertedSDF3XMLDirectory, "information.xml", targetDirectory +"/"+baseFileName);
        // load external task to get SDF dependency graph
        loadExternalTask();

        this.externalClusteredSadfList = new ArrayList<>();
        this.nonExternalClusteredSadfList = new ArrayList<>();
    }

    public Map<String, SADF> getSadfgs() { return this.sadfgs; }

    /**
     * Replaces the map, libraries and architecture without loading anything; the task-graph
     * information from the constructor is kept.
     */
    public void init(HashMap<String, SADF> sadfgs, HashMap<String, ArrayList<Library>> libraries, GenericArch arch) {
        this.sadfgs = sadfgs;
        this.libraries = libraries;
        this.arch = arch;
    }

    /**
     * The builder first fills the new map and library lists from the SDF3 files. Then each mode
     * entry in a SADF's file info is parsed into its own SDFGraph. If the algorithm XML fails to
     * load, only the stack trace is printed and buildCodeSize receives a null algorithm.
     */
    public void makeSADFList(String inputPath, String infoFile, String appName) {
        Builder builder = new Builder();
        this.sadfgs = new HashMap<String, SADF>();
        this.libraries = new HashMap<String, ArrayList<Library>>();
        builder.parseSDF3Files(inputPath, infoFile, sadfgs, this.getLibraries());

        CICAlgorithmTypeLoader algorithmLoader = new CICAlgorithmTypeLoader();
        CICAlgorithmType mAlgorithm = null;
        try {
            mAlgorithm = algorithmLoader.loadResource(appName + "_algorithm.xml");
        } catch (CICXMLException e) {
            e.printStackTrace();
        }

        for (SADF sadfg : sadfgs.values()) {
            Set<String> keySet = sadfg.getFileInfo().keySet();
            Iterator<String> iterator = keySet.iterator();

            while (iterator.hasNext()) {
                String modeName = iterator.next();
                String filePath = sadfg.getFileInfo().get(modeName);
                SDF3ReadHandler sdf3ReadHandler = new SDF3ReadHandler();
                SDFGraph sdfg = sdf3ReadHandler.makeSDFGraph(filePath);
                // Every graph receives the same loop-count map object held by the task-graph
                // information, not a copy.
                sdfg.setLoopCounts(taskGraphInfo.getLoopCounts());

                // Called after parsing so that the actors already in the graph are stamped with
                // this mode; actors added later would not be.
                sdfg.setModeName(modeName);
                sadfg.getGraphs().add(sdfg);
            }

            // build node list, sharing count, and code size
            sadfg.setNodeList(builder.buildNodeList(sadfg));
            // Code size is derived from the SDF3 input directory and the loaded algorithm model
            // for this SADF.
            sadfg.setCodeSize(builder.buildCodeSize(inputPath, sadfg, mAlgorithm));
            sadfg.setSharingCount(builder.buildSharingCount(sadfg));
        }

        // build SDF dependency Graph
        for(ArrayList<Library> libs : this.getLibraries().values()){
            for(Library library : libs){
                // Runs only after every SADF has all its graphs, because each library is set up
                // against the whole map.
                library.setupLibraryInfo(sadfgs);
            }
        }
    }

    // Load all external task and make SDF dependency graph.
    private void loadExternalTask() {

        // Requires loadXMLFiles to have run, since both the mapping handler and the external task
        // list come from it.
        CICMappingXMLHandler mappingHandler = taskGraphInfo.getMappingHandler();

        List<ExternalTaskInformation> externalTaskInfoList = taskGraphInfo.getExternalTaskInfoList();
        ExternalTaskLoader externalTaskLoader = new DLApplicationLoader(mappingHandler);

        for (ExternalTaskInformation externalTaskInfo : externalTaskInfoList){
            // The loader receives this set, so it works on the same map and architecture that were
            // just built.
            externalTaskLoader.load(externalTaskInfo, this);
        }
    }

    public TaskGraphInformation getTaskGraphInfo(){
        return this.taskGraphInfo;
    }

    public GenericArch getArch() {
        return arch;
    }

    /**
     * Builds a new list on each call. Its order follows the map's iteration order, which is
     * unspecified when the map is a HashMap built by makeSADFList.
     */
    public List<SADF> getNonExternalSadfList(){
        List<SADF> sadfList = sadfgs.values().stream().collect(Collectors.toList());
        return sadfList.stream().filter(sadf -> !sadf.isExternalTask()).collect(Collectors.toList());
    }
    public List<SADF> getExternalSadfList(){
        List<SADF> sadfList = sadfgs.values().stream().collect(Collectors.toList());
        return sadfList.stream().filter(sadf -> sadf.isExternalTask()).collect(Collectors.toList());
    }

    /**
     * Covers actors in all SADFs, external ones included. An actor present in several mode graphs
     * is set once per graph.
     */
    public void setDefaultMapping(){
        List<SADF> sadfList = sadfgs.values().stream().collect(Collectors.toList());
        getAllActors(sadfList).forEach(actor -> setActorMappedProcessors(actor));
    }
    /**
     * Precondition: the mapping XML has an entry for the actor's name with at least one device,
     * because only the first device's processor list is used.
     */
    private void setActorMappedProcessors(Actor actor) {
        CICMappingXMLHandler mappingHandler = taskGraphInfo.getMappingHandler();
        MappingTaskType mappingTaskType = mappingHandler.getTaskMappingByTaskName(actor.getActorName());

        List<MappingProcessorIdType> mappedProcessors = mappingTaskType.getDevice().get(0).getProcessor();
        actor.setMappedProcessors(mappedProcessors);
    }

    //update non-fixed actor mapping
    public void updateNonFixedActorMapping(Map<String, List<Integer>> actorMapping) {
        List<SADF> sadfList = getNonExternalSadfList();
        final List<Actor> mappedActors = getAllActors(sadfList).stream()
                .filter(a -> actorMapping.keySet().contains(a.getActorName()))
                .collect(Collectors.toList());
        mappedActors.forEach(actor -> setActorMappedProcessors(actor, actorMapping));
    }
    private void setActorMappedProcessors(Actor actor, Map<String, List<Integer>> actorMapping) {
        // Starts from an empty list, so processors set earlier are dropped rather than kept
        // alongside the new ones.
        actor.setMappedProcessors(new ArrayList());
        for(Integer procIndex : actorMapping.get(actor.getActorName())){
            actor.getMappedProcessors().add(findMappingTypeByLocalIndex(procIndex));
        }
    }

    /**
     * Flattens SADFs to graphs and then to actors. An actor appearing in several modes is returned
     * once per mode.
     */
    public List<Actor> getAllActors(List<SADF> sadfList){
        return sadfList.stream().map(SADF::getGraphs)
                .flatMap(Collection::stream)
                .map(SDFGraph::getActorList)
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }
    public List<String> getTaskList(){
        List<SADF> sadfList = sadfgs.values().stream().collect(Collectors.toList());
        // Removes duplicate names, keeping the order in which each name is first seen.
        return getAllActors(sadfList).stream().map(Actor::getActorName).distinct().collect(Collectors.toList());
    }

    public List<String> getRemappableTaskList(){
        List<String> remappableTaskList = new ArrayList<>();
        for(String task : getTaskList()){
            Boolean isRemappable = taskGraphInfo.getMappingHandler().getTaskMappingByTaskName(task).isRemappable();
            // A task whose mapping entry leaves remappable unset is treated as remappable.
            if(isRemappable == null || isRemappable){
                remappableTaskList.add(task);
            }
        }
        return remappableTaskList;
    }

    /**
     * Converts a global processor index into a pool name plus a local id. For example, if the pool
     * owning index 6 has offset 4, the result is local id 2 in that pool.
     */
    public MappingProcessorIdType findMappingTypeByLocalIndex(int localIndex){
        Pool pool = arch.getPoolByProcessorId(localIndex);
        String poolName = pool.getName();
        int localId = localIndex - arch.getPoolOffset(pool);

        MappingProcessorIdType processor = new MappingProcessorIdType();
        processor.setPool(poolName);
        processor.setLocalId(BigInteger.valueOf(localId));
        return processor;
    }
    public int findLocalIndexByMappingType(MappingProcessorIdType mappingType){
        String poolName = mappingType.getPool();
        Pool pool = arch.getPoolByName(poolName);
        // This is the inverse of findMappingTypeByLocalIndex: local id 2 in a pool at offset 4
        // gives 6. intValueExact throws ArithmeticException if the local id does not fit in an
        // int.
        int localIndex = mappingType.getLocalId().intValueExact()+arch.getPoolOffset(pool);

        return localIndex;
    }

    public Map<String, ArrayList<Library>> getLibraries() {
        return libraries;
    }

    /**
     * Appends without checking for duplicates, so adding the same SADFs twice lists them twice.
     */
    public void addExternalClusteredSadfList(List<SADF> sadfList) {
        this.externalClusteredSadfList.addAll(sadfList);
    }
    public void addNonExternalClusteredSadfList(List<SADF> sadfList) {
        this.nonExternalClusteredSadfList.addAll(sadfList);
    }
    /**
     * Returns a new list each time, with external SADFs first and then non-external ones. Changing
     * it does not affect the stored lists.
     */
    public List<SADF> getClusteredSadfList() {
        List<SADF> result = new ArrayList<>();
        result.addAll(externalClusteredSadfList);
        result.addAll(nonExternalClusteredSadfList);
        return result;
    }

    /**
     * Clears only the non-external list; external clustered SADFs are kept.
     */
    public void clearNonExternalClusteredSadfList(){
        nonExternalClusteredSadfList.clear();
    }

}
