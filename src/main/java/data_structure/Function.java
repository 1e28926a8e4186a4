/*
 * Holds one library function's parsed properties: name, return type, read-only flag, execution
 * time per processor type, input and output data sizes and the variables it accesses.
 */
package data_structure;

import java.util.ArrayList;
import java.util.HashMap;

public class Function {
    private String name;
    private String returnType;
    private boolean readOnly;
    /**
     * Keyed by processor type; empty when the library file has no functionProperties entry for
     * this function.
     */
    private HashMap<String,Integer> wcet;
    private int arg_data_size;  // data in size
    private int ret_data_size;  // data out size
    private ArrayList<String> varAccessList;

    public Function(String name, String returnType, boolean readOnly, HashMap<String,Integer> wcet, int arg_data_size, int ret_data_size, ArrayList<String> varAccessList) {
        this.name = name;
        this.returnType = returnType;
        this.readOnly = readOnly;
        this.wcet = wcet;
        this.varAccessList = varAccessList;
        this.arg_data_size = arg_data_size;
        this.ret_data_size = ret_data_size;
    }

    //getters
    public HashMap<String,Integer> getWCET() {
        return wcet;
    }

    public int getArgDataSize() {
        return arg_data_size;
    }

    public int getRetDataSize() {
        return ret_data_size;
    }

    public boolean getReadOnly() {
        return readOnly;
    }
}
