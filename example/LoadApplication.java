/*
 * Loads an SADF set from the three arguments, applies the default mapping, then builds one text
 * report and prints it. The report lists the architecture's pools, then each SADF with its mode
 * graphs, actors, channels and analysis results, and finally every library call.
 */
import data_structure.Library;
import data_structure.LibraryCall;

import hopes.cic.xml.MappingProcessorIdType;

import java.util.ArrayList;

import model.app.Actor;
import model.app.Channel;
import model.app.SADF;
import model.app.SADFSet;
import model.app.SDFGraph;
import model.architecture.GenericArch;
import model.architecture.Pool;

/**
 * Loads a whole application and prints what was loaded. Arguments: the directory of the CIC XML
 * files, their base name and the SDF3 directory (ending with a separator), e.g.
 * "example sample example/sdf3/".
 */
public class LoadApplication {
	public static void main(String[] args) {
		SADFSet sadfSet = new SADFSet(args[0], args[1], args[2]);
		// Runs before the report so that the processor list printed for each actor comes from the
		// default mapping.
		sadfSet.setDefaultMapping();

		// The whole report goes into one builder and is written by a single print at the end.
		StringBuilder out = new StringBuilder("\n== Pools\n");
		GenericArch arch = sadfSet.getArch();
		// Each pool line shows its size and its offset, the number from which that pool's
		// processors are numbered in the architecture.
		for (Pool pool : arch.getPools())
			out.append(pool + " (" + pool.getSubCategory() + "): " + pool.getPoolSize() + " processors from "
					+ arch.getPoolOffset(pool) + "\n");

		for (SADF sadf : sadfSet.getSadfgs().values()) {
			out.append("== SADF " + sadf.getName() + ": " + sadf.getGraphType() + (sadf.isExternalTask() ? ", external" : "")
					+ ", throughput " + sadf.getThroughputConstraints() + ", latency " + sadf.getLatencyConstraints()
					+ ", modes " + sadf.getModeList() + "\n");
			for (SDFGraph graph : sadf.getGraphs()) {
				out.append("-- mode " + graph.getModeName() + "\n");
				for (Actor actor : graph.getActorList()) {
					out.append("   actor " + actor + ": run rate " + actor.getActorRunRate() + ", on");
					// Execution times are looked up by pool name, not by processor. Two processors
					// of the same pool therefore print the same min..max range, as for Filter
					// mapped to i7 local ids 1 and 2 in the sample.
					for (MappingProcessorIdType proc : actor.getMappedProcessors())
						out.append(" " + proc.getPool() + "[" + proc.getLocalId() + "] " + actor.getMinExecTime(proc.getPool())
								+ ".." + actor.getMaxExecTime(proc.getPool()) + " us");
					out.append("\n");
				}
				for (Channel channel : graph.getChannelList())
					out.append("   channel " + channel.getChanName() + ": " + channel + ", initial tokens "
							+ channel.getChanInitDelay() + ", token size " + channel.getChanTokenSize() + "\n");
				out.append("   consistent " + graph.isConsistent() + ", deadlock free " + graph.isDeadlockFree() + "\n");
			}
		}

		out.append("== Libraries\n");
		// Every list is walked whatever its key. Keys are task names, and "__top__" for libraries
		// read without a task.
		for (ArrayList<Library> libraries : sadfSet.getLibraries().values())
			for (Library library : libraries)
				for (LibraryCall call : library.getLibcallList()) {
					out.append(library.getLibraryName() + " called from " + call.getSrcGraph() + "." + call.getSrcTask()
							+ ", WCETs of the calls:");
					// Each function's WCET is a map from processor type to time, printed with the
					// map's own toString, in call order.
					call.getFunction().forEach(function -> out.append(" " + function.getWCET()));
					out.append("\n");
				}
		System.out.print(out);
	}
}
