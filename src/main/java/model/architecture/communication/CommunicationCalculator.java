/*
 * Estimates the read and write times of a buffer transfer between two pools from per-pair
 * quadratic equations, rounded to whole microseconds. A pair of the same category uses its own
 * equation for both sides. A CPU-GPU pair places the buffer on the CPU side and times each side
 * against that CPU pool. Two different GPU pools get zero without any lookup.
 */
package model.architecture.communication;

import java.util.HashMap;
import java.util.Map;

import model.architecture.Pool;
import model.architecture.ProcessorPair;
import model.architecture.Tuple;

public class CommunicationCalculator {
	/**
	 * Keys are (writer, reader) pairs, that is (src, dst), and adding the same pair again replaces
	 * its equation.
	 */
	public Map<ProcessorPair, CommunicationEquation> commDelayTable = new HashMap<>();
	public static final String PROCESSORTYPE_CPU = "CPU";
	public static final String PROCESSORTYPE_GPU = "GPU"; 
	
	public void addCommEquation(ProcessorPair processorPair, CommunicationEquation commEq) {
		commDelayTable.put(processorPair, commEq);
	}
	
	private CommunicationEquation getCommEquation(ProcessorPair processorPair) {
		// Fails loudly instead of returning null, so every pair that getCommTime derives must have
		// been added first.
		if(! commDelayTable.containsKey(processorPair))
			throw new RuntimeException("Error : no commDelay information added about " + processorPair);
		return commDelayTable.get(processorPair);
	}
	
	private Tuple<Integer,Integer> getReadWriteCommTime(ProcessorPair readProcessorPair, ProcessorPair writeProcessorPair,
			double readDataSize, double writeDataSize) {
		// Rounds to the nearest integer, so 12.6 µs becomes 13. The Tuple holds the reader time
		// first and the writer time second.
		Integer readerCommTime = (int) Math.round(getMemcpyTime(readProcessorPair, readDataSize));
		Integer writerCommTime = (int) Math.round(getMemcpyTime(writeProcessorPair, writeDataSize));
		if (readerCommTime >= 0 && writerCommTime >= 0)
			return new Tuple<>(readerCommTime, writerCommTime);
		throw new RuntimeException("Error : commtime is negative.");
	}

	public Tuple<Integer, Integer> getCommTime(ProcessorPair processorPair, double readDataSize, double writeDataSize) {
		// 0. GPU to GPU cross communication , set as 0 for now. TODO : implement GPU communication time mechanism. current, supports only intra GPU communcation except 0. 
		Pool readProcessor = processorPair.getDst();
		Pool writeProcessor = processorPair.getSrc();
		
		// This test comes before any lookup, so different GPU pools need no equation.
		if(writeProcessor.getSubCategory().equals(PROCESSORTYPE_GPU)
				&& readProcessor.getSubCategory().equals(PROCESSORTYPE_GPU)
				&& !writeProcessor.equals(readProcessor)) {
			System.out.println("Warning : currntly not supports different GPU communication time calculation. implicitly set as 0");
			return new Tuple<>(0,0);
		}
		
		
		// 1. same processor category communcation
		if(writeProcessor.getSubCategory().equals(readProcessor.getSubCategory())) { // reader and writer have the same processor category
			return getReadWriteCommTime(processorPair, processorPair, readDataSize, writeDataSize);
		} else {// 2. CPU + GPU communcation
			// find the CPU processor
			Pool bufferMappedProcessor = readProcessor.getSubCategory().equals(PROCESSORTYPE_CPU)? readProcessor : writeProcessor;
			ProcessorPair readerPair = new ProcessorPair(bufferMappedProcessor, readProcessor);
			ProcessorPair writerPair = new ProcessorPair(writeProcessor, bufferMappedProcessor);
			return getReadWriteCommTime(readerPair, writerPair, readDataSize, writeDataSize);
		}
	}
	
	private double getMemcpyTime(ProcessorPair processorPair, double dataSize) {
		return getCommEquation(processorPair).getCommunicationTime(dataSize);
	}
}
