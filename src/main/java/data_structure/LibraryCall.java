/*
 * Records one connection from a task in a source graph to a library: the calling function, the
 * task_lib type, minDist and the ordered sequence of library functions called.
 * Library.setupLibraryInfo creates these, and getFunction returns that sequence list itself.
 */
package data_structure;

import java.util.ArrayList;

import model.app.SADF;

public class LibraryCall {
    private Library library;
    private String type;
    private SADF srcGraph;
    private String srcTask;
    private String srcFunc;
    private int minDist;
    private ArrayList<Function> callSequence;

    public LibraryCall(Library library, String type, SADF srcGraph, String srcTask, String srcFunc, int minDist, ArrayList<Function> callSequence) {
        this.library = library;
        this.type = type;
        this.srcGraph = srcGraph;
        this.srcTask = srcTask;
        this.srcFunc = srcFunc;
        this.minDist = minDist;
        this.callSequence = callSequence;
    }

    public SADF getSrcGraph() {
        return srcGraph;
    }

    public String getSrcTask() {
        return srcTask;
    }

    public Library getLibrary() {
        return library;
    }

    public ArrayList<Function> getFunction() {
        return callSequence;
    }

}
