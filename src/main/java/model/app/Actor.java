/*
 * Models one dataflow actor: its ports, the channels it reads from and writes to, its scheduling
 * attributes, and per-processor execution times kept in a MappingInfo. Timing queries go to
 * MappingInfo and add the actor's own communication time. A token simulation calls initRunRate to
 * load the remaining firings from actorRunRate. isFireable then checks that run budget and the
 * input tokens. fire consumes from srcChannels and produces into dstChannels, changing Channel
 * token counts that neighbouring actors also read.
 */
package model.app;

import hopes.cic.xml.MappingProcessorIdType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.architecture.Tuple;

public class Actor {
	private String actorName;
	private Integer actorDP;
	private Boolean actorIS;
	private Integer actorPrio;
	private Integer actorRunRate;
	private String actorRunPeriod;

	// mode information
	private Mode mode;

	private boolean dataDriven;

	/**
	 * srcChannels hold the channels this actor consumes from and dstChannels those it produces
	 * into, as fire and isFireable treat them; the getters return these lists live, and callers
	 * fill them.
	 */
	private ArrayList<ActorPort> portList;
	private ArrayList<Channel> srcChannels;
	private ArrayList<Channel> dstChannels;

	/**
	 * Public and created in the constructor, so the timing methods never meet a null MappingInfo.
	 */
	public MappingInfo mappingInfo;
	private int commTime;

	/**
	 * Firings left in the current simulated iteration, counted down by fire and kept apart from
	 * the configured actorRunRate.
	 */
	public int runRate;
	private int clusteredTasksMaxExecTime;

	public Actor(String actorName) {
		portList = new ArrayList<>();
		srcChannels = new ArrayList<>();
		dstChannels = new ArrayList<>();
		mappingInfo = new MappingInfo();
		this.actorName = actorName;
	}

	// port
	public boolean hasInputActorPort() {
		for (ActorPort port : portList) {
			if (port.getPortType().equals("in")) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Counts ports whose type string is exactly "in", compared case-sensitively.
	 */
	public int getInActorPortNum() {
		return (int) portList.stream()
				.filter(p -> p.getPortType().equals("in"))
				.count();
	}

	public int getOutActorPortNum() {
		return (int) portList.stream()
				.filter(p -> p.getPortType().equals("out"))
				.count();
	}

	/**
	 * Returns the first port with a matching name; a missing name throws IllegalArgumentException
	 * instead of returning null.
	 */
	public ActorPort findPortByName(String portName) {
		for (ActorPort port : portList) {
			if (port.getPortName().equals(portName)) {
				return port;
			}
		}

		throw new IllegalArgumentException("Error : no port named " + portName + " exists in actor " + actorName);
	}

	// dataDriven?
	public boolean isDataDriven() {
		return dataDriven;
	}

	public void setDataDriven(boolean dataDriven) {
		this.dataDriven = dataDriven;
	}

	/**
	 * Needs exactly one mapped processor in MappingInfo; the result is the lower end of its time
	 * range plus commTime, e.g. range (10, 15) and commTime 3 give 13.
	 */
	public Integer getMinExecTime() {
		return mappingInfo.getMinExecTime() + this.commTime;
	}

	public Integer getMaxExecTime() {
		return mappingInfo.getMaxExecTime() + this.commTime;
	}

	/**
	 * Range bound for a named pool plus commTime; MappingInfo throws if the actor is not mapped to
	 * that pool.
	 */
	public int getMinExecTime(String poolName) {
		return mappingInfo.getMinExecTime(poolName) + this.commTime;
	}

	public int getMaxExecTime(String poolName) {
		return mappingInfo.getMaxExecTime(poolName) + this.commTime;
	}

	public ArrayList<ActorPort> getPortList() {
		return portList;
	}

	public void setPortList(ArrayList<ActorPort> portList) {
		this.portList = portList;
	}

	public Integer getExecTime() {
		return mappingInfo.getExecTime();
	}

	public Integer getExecTime(String procName) {
		return mappingInfo.getExecTime(procName);
	}

	public int getCommTime() {
		return this.commTime;
	}

	public Map<String, Integer> getExecTimeMap() {
		return mappingInfo.getProcExecTimeMap();
	}

	/**
	 * Replaces the whole execution-time map with a one-entry map, dropping earlier entries;
	 * addExecTime adds to the existing map instead.
	 */
	public void setExecTimeMap(String procName, Integer execTime) {
		Map<String, Integer> procExecTimeMap = new HashMap<>();
		procExecTimeMap.put(procName, execTime);
		mappingInfo.setProcExecTimeMap(procExecTimeMap);
	}

	public void addExecTime(String procName, Integer execTime) {
		mappingInfo.getProcExecTimeMap().put(procName, execTime);
	}

	public void addExecTimeBound(String procName, Tuple<Integer, Integer> execTimeBound) {
		mappingInfo.getProcExecTimeBound().put(procName, execTimeBound);
	}

	/**
	 * Like setExecTimeMap, this discards every earlier range; the tuple holds the minimum first
	 * and the maximum second, as MappingInfo reads them.
	 */
	public void setExecTimeBound(String procName, Tuple<Integer, Integer> execTimeBound) {
		Map<String, Tuple<Integer, Integer>> procExecTimeBound = new HashMap<>();
		procExecTimeBound.put(procName, execTimeBound);
		mappingInfo.setExecTimeBound(procExecTimeBound);
	}

	public List<MappingProcessorIdType> getMappedProcessors() {
		return mappingInfo.getMappedProcessors();
	}

	public void setMappedProcessors(List<MappingProcessorIdType> mappedProcessors) {
		mappingInfo.setMappedProcessors(mappedProcessors);
	}

	/**
	 * Arrays.asList yields a fixed-size list, so a later add on the mapped-processor list throws
	 * UnsupportedOperationException.
	 */
	public void setMappedProcessors(String poolName, BigInteger localIndex) {
		MappingProcessorIdType mappedProc = new MappingProcessorIdType();
		mappedProc.setPool(poolName);
		mappedProc.setLocalId(localIndex);
		setMappedProcessors(Arrays.asList(mappedProc));
	}

	public int getClusteredTasksMaxExecTime() {
		return this.clusteredTasksMaxExecTime;
	}

	public void setClusteredTasksMaxExecTime(int clusteredTasksMaxExecTime) {
		this.clusteredTasksMaxExecTime = clusteredTasksMaxExecTime;
	}

	public int getRunRate() {
		return runRate;
	}

	public void setRunRate(int runRate) {
		this.runRate = runRate;
	}

	/**
	 * actorRunRate is unboxed here, so it must be set first or a NullPointerException follows.
	 */
	public void initRunRate() {
		this.runRate = actorRunRate;
	}

	public boolean isRunRateNotZero() {
		return runRate>0;
	}

	/**
	 * Each input channel loses its destination-port rate and each output channel gains its
	 * source-port rate; e.g. an input holding 3 tokens with rate 2 drops to 1. No bounds are
	 * checked here, so isFireable must be consulted first to keep token counts and runRate
	 * non-negative.
	 */
	public void fire() {
		runRate--;
		for (Channel srcChannel : srcChannels) {
			srcChannel.setToken(srcChannel.getToken() - srcChannel.getChanDstPort().getPortRate());
		}
		for (Channel dstChannel : dstChannels) {
			dstChannel.setToken(dstChannel.getToken() + dstChannel.getChanSrcPort().getPortRate());
		}
	}

	/**
	 * Fireable only with firings left and, on every input channel, at least as many tokens as the
	 * consuming port takes per firing; with no input channels a positive runRate is enough.
	 */
	public boolean isFireable() {
		if (runRate <= 0)
			return false;

		for (Channel srcChannel : srcChannels) {
			if (srcChannel.getToken() < srcChannel.getChanDstPort().getPortRate()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * dataDriven defaults to false, so a newly built actor counts as time-driven.
	 */
	public boolean isTimeDriven() {
		return !isDataDriven();
	}

	// getters & setters
	public String getActorName() {
		return actorName;
	}

	public void setActorName(String actorName) {
		this.actorName = actorName;
	}

	public Integer getActorDP() {
		return actorDP;
	}

	public void setActorDP(Integer actorDP) {
		this.actorDP = actorDP;
	}

	public Boolean getActorIS() {
		return actorIS;
	}

	public void setActorIS(Boolean actorIS) {
		this.actorIS = actorIS;
	}

	public Integer getActorPrio() {
		return actorPrio;
	}

	public void setActorPrio(Integer actorPrio) {
		this.actorPrio = actorPrio;
	}

	public Integer getActorRunRate() {
		return actorRunRate;
	}

	public void setActorRunRate(Integer actorRunRate) {
		this.actorRunRate = actorRunRate;
	}

	public String getActorRunPeriod() {
		return actorRunPeriod;
	}

	public void setActorRunPeriod(String actorRunPeriod) {
		this.actorRunPeriod = actorRunPeriod;
	}

	public ArrayList<Channel> getSrcChannels() {
		return srcChannels;
	}

	public ArrayList<Channel> getDstChannels() {
		return dstChannels;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	@Override
	public String toString() {
		return actorName;
	}

	public void setCommTime(int commTime) {
		this.commTime = commTime;
	}

}
