/*
 * Builds a model of processor pools from an architecture XML and attaches migration and
 * communication costs from a profile XML. Processors get global indices in pool order, so a pool's
 * first index is the sum of the sizes of the pools before it, and most lookups here derive from
 * that offset. The architecture must be loaded before the profile, because profile entries find
 * their pools by name and an unmatched name gives null. The pool list is the shared state, and any
 * reordering changes every processor index.
 */
package model.architecture;

import hopes.cic.exception.CICXMLException;
import hopes.cic.xml.ArchitectureDeviceType;
import hopes.cic.xml.ArchitectureElementListType;
import hopes.cic.xml.ArchitectureElementType;
import hopes.cic.xml.ArchitectureElementTypeListType;
import hopes.cic.xml.ArchitectureElementTypeType;
import hopes.cic.xml.CICArchitectureType;
import hopes.cic.xml.CICArchitectureTypeLoader;
import hopes.cic.xml.CICProfileType;
import hopes.cic.xml.CICProfileTypeLoader;
import hopes.cic.xml.ProfileCommType;
import hopes.cic.xml.ProfileMigrationType;
import hopes.cic.xml.TimeMetricType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import model.architecture.communication.CommunicationCalculator;
import model.architecture.communication.CommunicationEquation;

public class GenericArch {
	private List<Pool> pools = new ArrayList<>();

	/**
	 * Looked up by getDelay, which treats a missing pair as zero delay.
	 */
	public Map<ProcessorPair, Integer> migrationDelay = new HashMap<>();
	public Map<ProcessorPair, Double> migrationPower = new HashMap<>();
	private CommunicationCalculator commCalculator = new CommunicationCalculator();
	
	public Map<String, Double[]> compPower = new HashMap<String, Double[]>();
	
	// {size, cost} of migration between two pools
	public HashMap<ProcessorPair, int[]> detailMigrationDelay = new HashMap<ProcessorPair, int[]>();

	/**
	 * Appends pools rather than replacing them, so calling this twice duplicates every pool.
	 */
	public void parseArchitectureElement(CICArchitectureType archi) {
	 // Parse device 

		// device -> pool 

		// elements in device 

		 ArchitectureElementListType elementList = new ArchitectureElementListType();

	        // devices elements to element list 
	        for(ArchitectureDeviceType device: archi.getDevices().getDevice()){
	            
	                // Flattening drops device grouping, so pool order is device order, then
	                // element order within each device.
	                elementList.getElement().addAll(device.getElements().getElement());
	      
	        }
	        // pool를 읽어옴 
		List<ArchitectureElementType> elements = elementList.getElement();
		for (ArchitectureElementType elem : elements) { 
			String type = elem.getType(); // pool type
			boolean found = false; // processor 타입인지 확인
	
			ArchitectureElementTypeListType elementTypeList = archi.getElementTypes();
			for ( ArchitectureElementTypeType elementType : elementTypeList.getElementType()){
				String elementName = elementType.getName(); // "PXA255", "c55x"
				// Only an element type in the "processor" category counts, and the first one with
				// a matching name ends the search.
				if (type.equals(elementName) && elementType.getCategory().value().equals("processor")) {
					found = true;
					break;
				}
			}
			if (found) { // 해당 pool
	

				int poolSize = elem.getPoolSize().intValue();
				// The subcategory, such as "CPU" or "GPU", drives the CPU and GPU core queries
				// here and the CPU or GPU routing in CommunicationCalculator.
				String subCategory = archi.getElementTypes().getElementType().stream()
						.filter(e -> e.getName().equals(type))
						.findFirst().get().getSubcategory();
				Pool pool = new Pool(elem.getName(), type, subCategory, poolSize); // arm,c55x
				pools.add(pool);
			}

		}

	}

	public void parseMigration(CICProfileType profile) {
		List<ProfileMigrationType> migrations = profile.getMigration();
		// A later entry whose pair equals an earlier key overwrites it in the map.
		for (ProfileMigrationType pct : migrations) { //ProfileMigrationType ex : size=0, cost=...
			Pool src = this.getPoolByName(pct.getSrc());
			Pool dst = this.getPoolByName(pct.getDst());
			
			int[] size_unit = new int[2];
			// Both values are raised to at least 1, so size 0 with cost 5 is stored as {1, 5};
			// this matches the {1, 1} default of getMigrationDelayDetails.
			size_unit[0] = Math.max(pct.getSize().intValue(), 1);
			size_unit[1] = Math.max(pct.getCost().intValue(), 1);

			detailMigrationDelay.put(new ProcessorPair(src, dst), size_unit);
			System.out.println("detailMigrationDelay : " + detailMigrationDelay);
		}
	}

	/**
	 * Each entry becomes a quadratic equation keyed by the src-to-dst pair, and
	 * CommunicationCalculator uses it later to estimate copy times.
	 */
	public void parseCommunication(CICProfileType profile) {
		List<ProfileCommType> communications = profile.getComm();
		for (ProfileCommType pct : communications) {
			Pool src = this.getPoolByName(pct.getSrc());
			Pool dst = this.getPoolByName(pct.getDst());
			
			// communication time = a * size^2 + b * size + c
			Double secondPowerCoef = Double.parseDouble(pct.getSecondPowerCoef());
			// Coefficients arrive as strings, and a non-numeric value throws
			// NumberFormatException, which stops parsing part-way.
			Double firstPowerCoef = Double.parseDouble(pct.getFirstPowerCoef());
			Double constant = Double.parseDouble(pct.getConstant());
			TimeMetricType unit = pct.getTimeunit();
			
			CommunicationEquation commEq = new CommunicationEquation(secondPowerCoef, firstPowerCoef, constant, unit);
			commCalculator.addCommEquation(new ProcessorPair(src, dst), commEq);
		}
	}

	/**
	 * For example, "sys" loads "sys_architecture.xml" and then "sys_profile.xml"; the order
	 * matters because the profile refers to pools by name.
	 */
	public void readFromArchitectureAndProfileXML(String xmlname) {
		readFromArchitectureXML(xmlname+"_architecture.xml");
		readFromProfileXML(xmlname+"_profile.xml");
	}

	public void readFromArchitectureXML(String fileName) {
		CICArchitectureTypeLoader archiLoader = new CICArchitectureTypeLoader();
		CICArchitectureType archi = null;
		try {
			archi = archiLoader.loadResource(fileName);
		} catch (CICXMLException e) {
			// The cause is not kept, so only this fixed message reaches the caller.
			throw new RuntimeException("Error : cannot load architecture.xml");
		}
		parseArchitectureElement(archi);
	}

	public void readFromProfileXML(String fileName) {
		CICProfileTypeLoader profileLoader = new CICProfileTypeLoader();
		CICProfileType profile = null;
		try {
			profile = profileLoader.loadResource(fileName);
		} catch (CICXMLException e) {
			throw new RuntimeException("Error : cannot load profile.xml");
		}
		parseMigration(profile);
		parseCommunication(profile);
	}

	/**
	 * Keeps every pool whose offset is at or below the index and returns the last one. With sizes
	 * [2, 2], the offsets are 0 and 2, and index 3 passes both, so it returns the second pool. Any
	 * index past the total still maps to the last pool, and a negative index or an empty list
	 * gives null.
	 */
	public Pool getPoolByProcessorId(int procIdx) {
		return pools.stream()
				.filter(pool -> this.getPoolOffset(pool) <= procIdx) //현재 Pool의 offset이 procidx보다 같거나 작은거 중
				.reduce((first, second) -> second) // 맨 끝만 추출 
				.orElse(null); // 리스트가 없을경우 예외처리 
	}
	
	/**
	 * Two pools of two processors each, giving indices 0-1 in P0 and 2-3 in P1.
	 */
	public void sample1() {
		// P0 : p1 x 2
		// P1 : p1 x 2
		this.addPool("P0", "p1", true);
		this.addPool("P1", "p1", true);
		this.addProc(0);
		this.addProc(0);
		this.addProc(1);
		this.addProc(1);
	}

	public void addPool(String name, String type, boolean DP) {
		pools.add(new Pool(name, type, DP));
	}

	/**
	 * poolIdx is a position in the pool list, not a processor index.
	 */
	public void addProc(int poolIdx) {
		pools.get(poolIdx).incrementPoolSize();
	}
	
	/**
	 * The pool must be in the list: indexOf gives -1 otherwise, and subList(0, -1) throws. The
	 * first equal pool decides the offset.
	 */
	public int getPoolOffset(Pool pool) {
		return pools.subList(0, pools.indexOf(pool)).stream().mapToInt(p -> p.getPoolSize()).sum();
	}

	public int nrOfPools() {
		return pools.size();
	}

	public int nrOfProcs() {
		int nrProcs = 0;
		
		for (Pool pool : pools)
			nrProcs += pool.getPoolSize();
		
		return nrProcs;
	}
	
	public Pool getPool(int index) {
		return this.pools.get(index);
	}

	/**
	 * Returns the live list, so changes made by a caller shift processor indices.
	 */
	public List<Pool> getPools() {
		return this.pools;
	}

	/**
	 * Lists the global index of every processor in "CPU" pools. For example, pools CPU×2, GPU×1,
	 * CPU×1 give [0, 1, 3].
	 */
	public List<Integer> getCPUCores() {
		List<Integer> cpuCores = new ArrayList<>();
		List<Pool> cpuPools = pools.stream().filter(p -> p.getSubCategory().equals("CPU"))
				.collect(Collectors.toList());
		for (Pool cpuPool : cpuPools) {
			for (int i = 0; i < cpuPool.getPoolSize(); i++) {
				cpuCores.add(getPoolOffset(cpuPool) + i);
			}
		}
		return cpuCores;
	}

	public List<Integer> getGPUCores() {
		List<Integer> gpuCores = new ArrayList<>();
		List<Pool> gpuPools = pools.stream().filter(p -> p.getSubCategory().equals("GPU"))
				.collect(Collectors.toList());
		for (Pool gpuPool : gpuPools) {
			for (int i = 0; i < gpuPool.getPoolSize(); i++) {
				gpuCores.add(getPoolOffset(gpuPool) + i);
			}
		}
		return gpuCores;
	}

	public List<String> getUsedProcessorCategories() {
		// Duplicates are removed through a set, so the order of the result is not defined.
		return new ArrayList<String>(pools.stream().map(p -> p.getSubCategory()).collect(Collectors.toSet()));
	}

	/**
	 * Names must match exactly, and the first match wins.
	 */
	public Pool getPoolByName(String name) {
		return pools.stream()
				.filter(pool -> pool.getName().equals(name))
				.findFirst()
				.orElse(null);
	}

	public CommunicationCalculator getCommCalculator() {
		return commCalculator;
	}

	public void setCommCalculator(CommunicationCalculator commCalculator) {
		this.commCalculator = commCalculator;
	}
	
	public int getDelay(Pool src, Pool dst) {
		return Optional.ofNullable(migrationDelay.get(new ProcessorPair(src, dst))).orElse(0);
	}

	public int[] getMigrationDelayDetails(Pool src, Pool dst) {
		// Returns a new {1, 1} array when no entry exists, which equals the smallest value
		// parseMigration stores.
		return Optional.ofNullable(detailMigrationDelay.get(new ProcessorPair(src, dst))).orElse(new int[] {1, 1});
	}
	
	public int getPoolSizeOfProcessorType(String procCategoryName) {
		// Gives the total processor count across all pools of one subcategory.
		return this.pools.stream().filter(p -> p.getSubCategory().equals(procCategoryName)).mapToInt(p -> p.getPoolSize()).sum();
	}
}
