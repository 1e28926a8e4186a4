/*
 * Describes one library file, created by Builder.parseSDF3Files with an id, name, parent task,
 * depth and path. setupLibraryInfo then parses that file, storing the duplicatable flag, variable
 * names, functions by name and one LibraryCall per connection. It must run after all graphs are
 * parsed and their node lists set, because each connection is checked against the graph map and
 * that graph's node list. The getters return the internal lists, so callers share and can change
 * them.
 */
package data_structure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.app.SADF;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Library {
    private int id;
    private String name;
    private String parent_task_name;
    private int depth;
    private String filename;
    private boolean duplicatable;
    /**
     * Functions are keyed by name, so a later function with the same name replaces an earlier one.
     */
    private HashMap<String, Function> funcList;
    private List<String> varList;
    private List<LibraryCall> libCallList;

    public Library(int id, String name, String parent_task, int depth, String filename) {
        this.id = id;
        this.name = name;
        this.parent_task_name = parent_task;
        this.depth = depth;
        this.filename = filename;
        this.funcList = new HashMap<>();
        this.varList = new ArrayList<>();
        this.libCallList = new ArrayList<>();
    }

    public int getLibraryId() {
        return id;
    }

    public String getLibraryName() {
        return name;
    }

    public boolean getDuplicatable() {
        return duplicatable;
    }

    public List<LibraryCall> getLibcallList() {
        return libCallList;
    }


    /**
     * The functions, connections, sdfProperties and libraryProperties elements are required: if
     * any is missing, getChild returns null and a NullPointerException escapes, as only JDOM and
     * read errors are caught. The variables element is optional.
     */
    public void setupLibraryInfo(Map<String, SADF> sadfgs) {
        System.out.println(filename);
        File input = new File(filename);
        SAXBuilder saxBuilder = new SAXBuilder();
        // do not resolve external entities
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            Document document = saxBuilder.build(input);
            // get root node
            Element rootNode = document.getRootElement();
            // get duplicatable flag
            duplicatable = Boolean.valueOf(rootNode.getAttributeValue("duplicatable"));
            // open children tags
            Element functions = rootNode.getChild("functions");
            Element variables = rootNode.getChild("variables");
            Element connections = rootNode.getChild("connections");

            List<Element> functionList = functions.getChildren("function");
            List<Element> variableList = null;
            if (variables != null) {
                variableList = variables.getChildren("variable");
            }
            List<Element> connectionList = connections.getChildren("connection");

            // sdfProperties
            Element sdfproperties = rootNode.getChild("sdfProperties");
            Element libraryproperties = sdfproperties.getChild("libraryProperties");

            if (variables != null) {
                for (Element variable : variableList) {
                    varList.add(variable.getAttributeValue("name"));
                }
            }

            for (Element function : functionList) {
                String funcName = function.getAttributeValue("name");
                String returnType = function.getAttributeValue("return_type");
                boolean readOnly = false;
                if (function.getAttributeValue("read_only") != null) {
                    String read_only = function.getAttributeValue("read_only");
                    // Only the exact value "yes" marks a function read-only; any other value or no
                    // attribute leaves it false.
                    if (read_only.equals("yes"))
                        readOnly = true;
                }
                // Both sizes are required integers; a missing or non-numeric value throws
                // NumberFormatException.
                int arg_size = Integer.valueOf(function.getAttributeValue("arg_data_size"));
                int ret_size = Integer.valueOf(function.getAttributeValue("ret_data_size"));
                ArrayList<String> varAccessList = new ArrayList<>();
                List<Element> varaccesslist = function.getChildren("var_access_list");
                for (Element varaccess : varaccesslist) {
                    varAccessList.add(varaccess.getAttributeValue("variable"));
                }

                // get function properties
                HashMap<String, Integer> wcets = new HashMap<>();
                // The first functionProperties entry whose name matches supplies the times; a
                // later processor of the same type overwrites an earlier one in the map.
                List<Element> functionpropertieslist = libraryproperties.getChildren("functionProperties");
                for (Element functionProper : functionpropertieslist) {
                    if (functionProper.getAttributeValue("name").equals(funcName)) {
                        List<Element> processorlist = functionProper.getChildren("processor");
                        for (Element processor : processorlist) {
                            String procType = processor.getAttributeValue("type");
                            Element execTime = processor.getChild("executionTime");
                            int wcet = Integer.parseInt(execTime.getAttributeValue("time"));
                            wcets.put(procType, wcet);
                        }
                        break;
                    }
                }

                Function func = new Function(funcName, returnType, readOnly, wcets, arg_size, ret_size, varAccessList);
                this.funcList.put(funcName, func);
            }


            // Connections are read only after all functions are stored, so a call can name any
            // function in the file regardless of order.
            for (Element connection : connectionList) {
                String s_graph = connection.getAttributeValue("src_sdf");
                String srcTask = connection.getAttributeValue("src_task");
                String srcFunc = connection.getAttributeValue("src_func");
                String s_task_lib = connection.getAttributeValue("task_lib");

                // A connection naming an unknown graph, or a task missing from that graph's node
                // list, ends the program with exit status -1.
                SADF srcSADF = sadfgs.get(s_graph);
                if (srcSADF == null) {
                    System.out.println("Library:Connection:Graph null");
                    System.exit(-1);
                }
                if (!srcSADF.getNodeList().contains(srcTask)) {
                    System.out.println("Library:Connection:Task null");
                    System.exit(-1);
                }

                Element calls = connection.getChild("calls");
                int minDist = Integer.valueOf(calls.getAttributeValue("minDist"));
                List<Element> callList = calls.getChildren("call");
                ArrayList<Function> callSequence = new ArrayList<Function>();
                // The call sequence keeps document order and may list the same function more than
                // once; an unknown function name ends the program with exit status -1.
                for (Element call : callList) {
                    String funcName = call.getAttributeValue("function");
                    Function func = this.funcList.get(funcName);
                    if (func == null) {
                        System.out.println("Library:Connection:calls:call:func null");
                        System.exit(-1);
                    } else {
                        callSequence.add(func);
                    }
                }
                // The task_lib attribute becomes the call's type, and each call keeps a reference
                // back to this library.
                LibraryCall libcall = new LibraryCall(this, s_task_lib, srcSADF, srcTask, srcFunc, minDist, callSequence);
                libCallList.add(libcall);
            }
        } catch (JDOMException e) {
            // Parse and read failures are rethrown unchecked with the library path, stopping the
            // caller instead of being swallowed.
            throw new RuntimeException("Error : cannot parse library file " + filename, e);
        } catch (IOException e) {
            throw new RuntimeException("Error : cannot read library file " + filename, e);
        }
    }

    public void setupLibraryConnectionInfo(HashMap<String, SADF> sadfgs) {
    }

}
