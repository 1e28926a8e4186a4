/*
 * Builds a synchronous dataflow graph for a deep-learning application from a text-format protobuf
 * network description and an XML profile, wraps it in an SADF and stores it in the set under the
 * application's name. load drives makeNewSDFGraph, which reads both files, collects layers,
 * producer-to-consumer edges and per-layer processor and execution time, then creates actors and
 * finally channels between them. Layer names are prefixed with the task name and "_", which is how
 * network layers, profile tasks and entries of the shared mapping handler are matched. Actors must
 * exist before channels are made, because channels look actors up by name.
 */
package dorverio;

import com.google.protobuf.TextFormat;

import hopes.cic.xml.MappingProcessorIdType;
import hopes.cic.xml.MappingTaskType;
import hopes.cic.xml.ProfileTaskType;
import hopes.cic.xml.ProfileType;
import hopes.cic.xml.handler.CICMappingXMLHandler;
import hopes.cic.xml.handler.CICProfileXMLHandler;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.app.Actor;
import model.app.ActorPort;
import model.app.Mode;
import model.app.SADF;
import model.app.SADFSet;
import model.app.SDFGraph;
import model.app.externaltask.DLApplicationInformation;
import model.app.externaltask.ExternalTaskInformation;
import model.app.handler.SDF3ReadHandler;
import model.architecture.Tuple;

import performanceEstimation.dlApplication.network.DLApplicationNetwork;

public class DLApplicationLoader implements ExternalTaskLoader {

	/**
	 * Gives the processor each prefixed layer name is mapped to; only the first processor of the
	 * first device is used.
	 */
	private CICMappingXMLHandler mappingHandler;

	private static String DEFAULT_MODE = "Default";

	public DLApplicationLoader(CICMappingXMLHandler mappingHandler){
		this.mappingHandler = mappingHandler;
	}

	@Override
	public void load(ExternalTaskInformation externalTaskInfo, SADFSet sadfSet) {

		// Any other information type is rejected before the cast.
		if(!(externalTaskInfo instanceof DLApplicationInformation)) {throw new RuntimeException("Error : invalid externalTask input"); }

		DLApplicationInformation information = (DLApplicationInformation)externalTaskInfo;
		SDFGraph sdf = makeNewSDFGraph(information);
		SADF sadf = makeNewSADF(sadfSet, information, sdf);

		// This replaces the entry already stored under the task name, after makeNewSADF has read
		// that entry's graph type.
		sadfSet.getSadfgs().put(information.getName(), sadf);

	}

	/**
	 * Appends every layer in network order and maps each prefixed bottom name to the layers that
	 * consume it; for task "net", layer "conv1" with bottom "data" adds "net_conv1" and maps
	 * "net_data" to ["net_conv1"].
	 */
	private void parseNetwork(String taskName, DLApplicationNetwork.NetParameter np, List<String> layerNameList, Map<String, List<String>> channelMap){

		String layerNamePrefix = taskName+"_";


		for(DLApplicationNetwork.LayerParameter layerParameter : np.getLayerList()){

			String layerName = layerParameter.getName();
			layerNameList.add(layerNamePrefix + layerName);

			if(layerParameter.getBottomCount()>0) {

				for(String bottomLayerName:layerParameter.getBottomList()) {

					// A producer read by several layers keeps one list that grows, and a bottom
					// listed twice adds the consumer twice, giving two channels later.
					if(channelMap.containsKey(layerNamePrefix + bottomLayerName)){
						channelMap.get(layerNamePrefix + bottomLayerName).add(layerNamePrefix + layerName);
					}
					else {
						List<String> dstLayerList = new ArrayList<>();
						dstLayerList.add(layerNamePrefix + layerName);
						channelMap.put(layerNamePrefix + bottomLayerName, dstLayerList);
					}

				}

			}

		}

	}

	/**
	 * Fills mappingMap for every profiled layer with its mapped processor and an execution time of
	 * at least 1.
	 */
	private void parseProfile(CICProfileXMLHandler profileHandler, String taskName, Map<String, Tuple<MappingProcessorIdType,Integer>> mappingMap){

		String layerNamePrefix = taskName+"_";

		for(ProfileTaskType layer : profileHandler.getTaskList()){

			String layerName = layerNamePrefix + layer.getName();

			MappingTaskType mappingTaskType = mappingHandler.getTaskMappingByTaskName(layerName);
			MappingProcessorIdType mappedProcessor = mappingTaskType.getDevice().get(0).getProcessor().get(0);

			int execTime = getLayerExecTime(mappedProcessor.getPool(),layer);
			Tuple<MappingProcessorIdType, Integer> execTimeMap = new Tuple<>(mappedProcessor,Math.max(execTime, 1));

			mappingMap.put(layerName, execTimeMap);
		}

	}

	/**
	 * The pool name is matched by substring, with "i7" tested first, and the profiled value is
	 * divided by 100 with integer division and floored at 1, so 250 gives 2 and 80 gives 1; any
	 * other pool throws.
	 */
	private int getLayerExecTime(String mappedProcessorPoolName, ProfileTaskType layer){

		int execTime = 0;

		if(mappedProcessorPoolName.contains("i7")){

			int cpuExecTime = getProcessorAverageExecTime(layer,"i7");
			execTime = Math.max(cpuExecTime/100,1);

		}
		else if(mappedProcessorPoolName.contains("cuda_gpu_sm20")){

			int gpuExecTime = getProcessorAverageExecTime(layer,"cuda_gpu_sm20");
			execTime = Math.max(gpuExecTime/100,1);

		}
		else{
			throw new IllegalArgumentException("Error : unrecognizable core type " + mappedProcessorPoolName);
		}

		return execTime;
	}

	private int getProcessorAverageExecTime(ProfileTaskType layer, String processorType){

		// Takes the first profile of the first mode whose processor type contains the given text;
		// if none matches, get throws NoSuchElementException, and the value is truncated to an
		// int.
		ProfileType pt = layer.getMode().get(0).getProfile().stream().filter(p->p.getProcessorType().contains(processorType)).findFirst().get();

		return pt.getValue().intValue();

	}

	/**
	 * Reads the file as ASCII and merges its text format into a fresh builder; both streams are
	 * closed by try-with-resources, and any failure becomes a RuntimeException without the
	 * original cause.
	 */
	private DLApplicationNetwork.NetParameter readNetwork(DLApplicationInformation information){

		DLApplicationNetwork.NetParameter.Builder netBuilder = DLApplicationNetwork.NetParameter.newBuilder();

		try(FileInputStream networkTxtFile = new FileInputStream(information.getNetworkFile());
			InputStreamReader netReader = new InputStreamReader(networkTxtFile, "ASCII")){
			TextFormat.merge(netReader,netBuilder);
		}
		catch(Exception e){
			throw new RuntimeException("Error : cannot parse network file.");
		}

		return netBuilder.build();
	}

	private CICProfileXMLHandler readProfile(DLApplicationInformation information){

		CICProfileXMLHandler profileHandler=new CICProfileXMLHandler();

		try {
			profileHandler.loadXMLfileToHandler(information.getProfileFile());
		
		}catch (Exception e) {
			throw new RuntimeException("Error : unable to read profile file.");
		}

		return profileHandler;

	}

	private SDFGraph makeNewSDFGraph(DLApplicationInformation information){

		String sdfName = information.getName();

		Map<String, List<String>> channelMap = new HashMap<>(); //Key : srcLayerName, value : dstLayerName List

		Map<String, Tuple<MappingProcessorIdType,Integer>> mappingMap = new HashMap<>(); //Key : layerName, Value : <mapped processor, execution time>

		List<String> layerNameList = new ArrayList<String>();

		DLApplicationNetwork.NetParameter network = readNetwork(information);
		CICProfileXMLHandler profileHandler = readProfile(information);

		// Layer order from the network later sets actor priorities, and every network layer needs
		// a mappingMap entry from the profile or makeActors fails on it.
		parseNetwork(sdfName, network, layerNameList, channelMap);
		parseProfile(profileHandler,sdfName,mappingMap);

		SDFGraph newSDF = new SDFGraph();
		newSDF.sdfName = sdfName;
		newSDF.sdfPeriod= information.getPeriod();
		// The deadline equals the period; the separate deadline constraint goes to the SADF as a
		// latency constraint instead.
		newSDF.sdfDeadline = information.getPeriod();
		newSDF.sdfPrio = information.getPriority();
		newSDF.sdfMaxII = SDF3ReadHandler.DEFAULT_PERIOD;
		newSDF.setModeName(DEFAULT_MODE);

		makeActors(newSDF, layerNameList, mappingMap,information.getPeriod());

		makePortsAndChannels(newSDF, channelMap);

		return newSDF;

	}

	private SADF makeNewSADF(SADFSet sadfSet, DLApplicationInformation information, SDFGraph sdf){

		String taskName = information.getName();

		SADF newSADF = new SADF(taskName);
		newSADF.setExternalTask(true);
		newSADF.getGraphs().add(sdf);

		Tuple<Double, String> constraint = new Tuple<>((double)information.getDeadlineConst(), "us");
		newSADF.getLatencyConstraints().add(constraint);

		// An entry under the same task name must already be in the set, since its graph type is
		// read here.
		newSADF.setGraphType(sadfSet.getSadfgs().get(taskName).getGraphType()); //follow the existing graph's type.
		
		return newSADF;
	}

	/**
	 * The single execution time is used as both lower and upper bound, keyed by the processor's
	 * pool.
	 */
	private void setActorExecTime(MappingProcessorIdType mappedProcessor, int execTime, Actor actor){

		actor.setExecTimeMap(mappedProcessor.getPool(), execTime);
		actor.setMappedProcessors(Arrays.asList(mappedProcessor));

		Tuple<Integer,Integer> execTimeBound = new Tuple<>(execTime, execTime);
		actor.setExecTimeBound(mappedProcessor.getPool(), execTimeBound);

	}

	/**
	 * Priority is the layer's index in network order, and the run period is the period with "us"
	 * appended, so 5000 gives "5000us".
	 */
	private void makeActors(SDFGraph newSDF, List<String> layerNameList, Map<String, Tuple<MappingProcessorIdType,Integer>> mappingMap, int dlAppRunPeriod){

		for(String layerName : layerNameList ){

			Actor actor = new Actor(layerName);

			MappingProcessorIdType mappedProcessor = mappingMap.get(layerName).getX();
			int execTime = mappingMap.get(layerName).getY();

			setActorExecTime(mappedProcessor,execTime,actor);

			actor.setActorPrio(layerNameList.indexOf(layerName));
			actor.setActorRunRate(1);
			actor.setActorRunPeriod(dlAppRunPeriod+"us");
			actor.setActorDP(1);
			actor.setActorIS(false);
			// Starts every actor as not data-driven; makePortsAndChannels switches on each actor
			// that receives a channel, so only layers without inputs stay off.
			actor.setDataDriven(false);

			actor.setMode(new Mode(DEFAULT_MODE));

			newSDF.getActorList().add(actor);
		}

	}


	/**
	 * The out-port is numbered by the source's out-port count and the in-port by the destination's
	 * in-port count; both ports are added before the names are returned.
	 */
	private Tuple<String,String> makePorts(Actor srcActor, Actor dstActor){

		ActorPort srcActorPort = new ActorPort("out"+srcActor.getOutActorPortNum());

		srcActorPort.setPortType("out");
		// Rate 1 on both ends means one token is produced and consumed per firing on this channel.
		srcActorPort.setPortRate(1);

		srcActor.getPortList().add(srcActorPort);

		ActorPort dstActorPort = new ActorPort("in"+dstActor.getInActorPortNum());

		dstActorPort.setPortType("in");
		dstActorPort.setPortRate(1);

		dstActor.getPortList().add(dstActorPort);

		return new Tuple<>(srcActorPort.getPortName(),dstActorPort.getPortName());

	}

	/**
	 * Each producer-consumer pair gets its own channel and a new port on each actor, numbered ch0,
	 * ch1 and so on in HashMap key order rather than network order.
	 */
	private void makePortsAndChannels(SDFGraph newSDF, Map<String, List<String>> channelMap){

		int channelNum = 0;

		for(String srcLayerName : channelMap.keySet()){

			for(String dstLayerName : channelMap.get(srcLayerName)){

				String channelName = "ch"+channelNum;

				Actor srcActor = newSDF.findActorByName(srcLayerName);
				Actor dstActor = newSDF.findActorByName(dstLayerName);

				Tuple<String,String> portName = makePorts(srcActor,dstActor);

				String srcPortName = portName.getX();
				String dstPortName = portName.getY();

				// A layer with at least one input is driven by arriving data.
				dstActor.setDataDriven(true);

				newSDF.makeChannel(channelName, srcLayerName, dstLayerName, srcPortName, dstPortName);

				channelNum++;

			}
		}

	}


}
