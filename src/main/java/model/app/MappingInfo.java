/*
 * Records where an actor is mapped and how long it runs there: a list of mapped processor ids, one
 * execution time per pool name, and a min/max time range per pool name. Queries without a pool
 * name use the pool of the only mapped processor. Named queries look the pool up directly, and
 * range queries first require that pool to be among the mapped processors.
 */
package model.app;

import hopes.cic.xml.MappingProcessorIdType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.architecture.Tuple;

public class MappingInfo {
	private List<MappingProcessorIdType> mappedProcessors = new ArrayList<>();
	private Map<String, Integer> procExecTimeMap = new HashMap<>();
	private Map<String, Tuple<Integer, Integer>> procExecTimeBound = new HashMap<>();

	public Map<String, Tuple<Integer, Integer>> getProcExecTimeBound() {
		return procExecTimeBound;
	}

	public List<MappingProcessorIdType> getMappedProcessors() {
		return mappedProcessors;
	}

	public void setMappedProcessors(List<MappingProcessorIdType> mappedProcessors) {
		this.mappedProcessors = mappedProcessors;
	}

	public Map<String, Integer> getProcExecTimeMap() {
		return procExecTimeMap;
	}

	public void setProcExecTimeMap(Map<String, Integer> procExecTimeMap) {
		this.procExecTimeMap = procExecTimeMap;
	}

	public Map<String, Tuple<Integer, Integer>> getExecTimeBound() {
		return procExecTimeBound;
	}

	public void setExecTimeBound(Map<String, Tuple<Integer, Integer>> execTimeBound) {
		this.procExecTimeBound = execTimeBound;
	}

	/**
	 * Throws when more than one processor is mapped; an empty list fails at get(0) with
	 * IndexOutOfBoundsException. The lookup key is the pool name, not the local id.
	 */
	public Integer getExecTime() {
		if (mappedProcessors.size() > 1)
			throw new RuntimeException("Error : need to specify mapped processor.");

		String mappedProcName = mappedProcessors.get(0).getPool();
		return getExecTime(mappedProcName);
	}

	/**
	 * Returns null when no time was stored for the name.
	 */
	public Integer getExecTime(String procName) {
		return procExecTimeMap.get(procName);
	}

	public Integer getMinExecTime() {
		if (mappedProcessors.size() > 1)
			throw new RuntimeException("Error : need to specify mapped processor.");

		String mappedProcName = mappedProcessors.get(0).getPool();
		return getMinExecTime(mappedProcName);
	}

	/**
	 * Throws unless some mapped processor belongs to the pool; a mapped pool with no range entry
	 * fails with NullPointerException. The first tuple element is the minimum.
	 */
	public int getMinExecTime(String procName) {
		if (mappedProcessors.stream()
				.filter(p -> p.getPool().equals(procName))
				.count() == 0) {
			throw new RuntimeException("Error : " + this + "not mapped to " + procName);
		}
		return procExecTimeBound.get(procName).getX();
	}

	public Integer getMaxExecTime() {
		if (mappedProcessors.size() > 1)
			throw new RuntimeException("Error : need to specify mapped processor.");

		String mappedProcName = mappedProcessors.get(0).getPool();
		return getMaxExecTime(mappedProcName);
	}

	public int getMaxExecTime(String procName) {
		if (mappedProcessors.stream()
				.filter(p -> p.getPool().equals(procName))
				.count() == 0) {
			throw new RuntimeException("Error : " + this + "not mapped to " + procName);
		}

		// The second tuple element is the range maximum.
		return procExecTimeBound.get(procName).getY();
	}

	@Override
	public String toString() {
		// Joins the range tuples with no separator, in HashMap order; this text appears inside the
		// not-mapped error messages.
		String result = "";
		for (String proc : procExecTimeBound.keySet()) {
			result += procExecTimeBound.get(proc);
		}
		return result;
	}
}
