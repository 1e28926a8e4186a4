/*
 * Reads an XML info file and turns each sdf3file element into an SADF graph with its mode files,
 * frequencies, throughput and deadline constraints and mode transitions, then groups Library
 * objects by parent task. parseSDF3Files is the entry point and fills the caller's maps in place,
 * calling makeSDF3SDFG per graph and parseFraction for throughput values. The other three methods
 * derive per-task data from an SADF that is already built: a list of distinct actor names, a code
 * size per task taken from file lengths, and how many actor entries across the mode graphs carry
 * each task name. buildCodeSize and buildSharingCount read graph.getNodeList(), so that list must
 * already hold every actor name, such as the list buildNodeList returns.
 */
package builder;

import data_structure.Library;

import hopes.cic.xml.CICAlgorithmType;
import hopes.cic.xml.TaskType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import model.app.Actor;
import model.app.SADF;
import model.app.SDFGraph;
import model.architecture.Tuple;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class Builder {
    // find number of tasks
    public ArrayList<String> buildNodeList(SADF graph) {
        // Actor names are gathered across all mode graphs in first-seen order; the contains check
        // keeps a name shared by several modes only once, at a linear cost per check.
        ArrayList<String> nodeList = new ArrayList<>();
        for (SDFGraph sdf : graph.getGraphs()) {
            for (Actor actor : sdf.getActorList()) {
                String node = actor.getActorName();
                if (!nodeList.contains(node)) {
                    nodeList.add(node);
                }
            }
        }
        System.out.println("*. nodeList: " + nodeList);
        return nodeList;
    }

    // get hash-map of task -> code size
    public HashMap<String, Integer> buildCodeSize(final String inputPath, SADF graph, CICAlgorithmType mAlgorithm) {
        // Each node maps to the byte length of its source file. With a CIC algorithm the file name
        // comes from the first task whose name equals the node; without one it is the node name
        // plus ".cic". Both are resolved one directory above inputPath.
        HashMap<String, Integer> codeSize = new HashMap<>();
        ArrayList<String> nodeList = graph.getNodeList();
        for (String node : nodeList) {
            String fileName = "";
            File f = null;
            if (mAlgorithm != null) {
                for (TaskType t : mAlgorithm.getTasks().getTask()) {
                    if (t.getName().equals(node)) {
                        fileName = t.getFile();
                        f = new File(inputPath + "/../" + fileName);
                        break;
                    }
                }
            } else {
                f = new File(inputPath + "/../" + node + ".cic");
            }
            // f stays null when the algorithm lists no task of that name, and both that case and a
            // missing file record a size of 1 instead of failing.
            if (f == null || !f.exists()) {
                codeSize.put(node, 1); // consider if file doesn't exist
                System.out.println("File not Found! [buildCodeSize: "+node+"]");
            } else {
                long len = f.length();
                // The long length passes through its decimal string into Integer, so a file longer
                // than Integer.MAX_VALUE bytes makes Integer.valueOf throw NumberFormatException.
                codeSize.put(node, Integer.valueOf(String.valueOf(len)));
            }
        }
        System.out.println("*. codeSize: " + codeSize);
        return codeSize;
    }

    // get hashmap of task -> num shared by
    public HashMap<String, Integer> buildSharingCount(SADF graph) {
        // Every node starts at 0, so a node found in no graph still appears; each actor entry then
        // adds one, e.g. an actor present in two modes ends at 2.
        HashMap<String, Integer> sharingCount = new HashMap<>();
        ArrayList<String> nodeList = graph.getNodeList();
        for (String node : nodeList) {
            sharingCount.put(node, 0);
        }
        for (SDFGraph sdf : graph.getGraphs()) {
            for (Actor actor : sdf.getActorList()) {
                String node = actor.getActorName();
                // Unboxing throws NullPointerException if an actor name is not in getNodeList(),
                // so that list must cover every actor.
                int curr = sharingCount.get(node);
                curr++;
                sharingCount.put(node, curr);
            }
        }
        System.out.println("*. sharingCount: " + sharingCount);
        return sharingCount;
    }

    /**
     * The graph is named by task_name and its type defaults to "periodic". Each mode child adds a
     * file path prefixed by inputPath and a frequency (0.0 when absent), keyed by mode_name;
     * throughput values go through parseFraction, deadlines through a plain double parse.
     */
    public SADF makeSDF3SDFG(Element sdf3file, Element rootNode, String inputPath) {
        SADF sadfg = new SADF(sdf3file.getAttributeValue("task_name"));
        sadfg.setGraphType(Optional.ofNullable(sdf3file.getAttributeValue("type")).orElse("periodic"));
        for (Element childElement : sdf3file.getChildren()) {
            if (childElement.getName().equals("mode")) {
                sadfg.getFileInfo().put(childElement.getAttributeValue("mode_name"), inputPath + childElement.getAttributeValue("file_name"));
                String freq = childElement.getAttributeValue("frequency");
                if (freq != null) {
                    sadfg.getFrequency().put(childElement.getAttributeValue("mode_name"), Double.valueOf(freq));
                } else {
                    sadfg.getFrequency().put(childElement.getAttributeValue("mode_name"), 0.0);
                }
            } else if (childElement.getName().equals("throughputConstraint")) {
                String con = childElement.getAttributeValue("value");
                String unit = childElement.getAttributeValue("unit");
                Tuple<Double, String> thr = new Tuple<Double, String>(parseFraction(con), unit);
                sadfg.getThroughputConstraints().add(thr);
            } else if (childElement.getName().equals("deadlineConstraint")) {
                String lat = childElement.getAttributeValue("value");
                String unit = childElement.getAttributeValue("unit");
                Tuple<Double, String> latency = new Tuple<Double, String>(Double.parseDouble(lat), unit);
                sadfg.getLatencyConstraints().add(latency);
            } else {
                System.out.println("error : invalid childElement");
            }
            // This lookup runs once per child element, each time rebuilding and setting the list
            // from the first transitions entry whose task_name matches this graph; an sdf3file
            // with no children never sets a transition list.
            Element transitionInfoElement = rootNode.getChild("transitionInfo");
            if (transitionInfoElement != null) {
                List<Element> transitionInfoElements = transitionInfoElement.getChildren("transitions");
                for (Element transitions : transitionInfoElements) {
                    if (transitions.getAttributeValue("task_name").equals(sdf3file.getAttributeValue("task_name"))) {
                        List<Element> transitionElements = transitions.getChildren("transition");
                        ArrayList<String[]> transList = new ArrayList<String[]>();
                        for (Element transition : transitionElements) {
                            // Each pair holds curr_mode at index 0 and next_mode at index 1, in
                            // document order.
                            String[] transInfo = new String[2];
                            transInfo[0] = transition.getAttributeValue("curr_mode");
                            transInfo[1] = transition.getAttributeValue("next_mode");
                            transList.add(transInfo);
                        }
                        sadfg.setTransitionList(transList);
                        break;
                    }
                }
            }
        }
        // A graph with no throughputConstraint child gets 0.0 with unit "1/ms".
        if (sadfg.getThroughputConstraints().size() == 0) {
            sadfg.getThroughputConstraints().add(new Tuple(0.0, "1/ms"));
        }
        return sadfg;
    }

    /**
     * inputPath is joined to infoFile and to every file name by plain concatenation, so it must
     * end with a separator. Graphs are keyed by task_name, and a later entry with the same name
     * replaces an earlier one. JDOM and read errors are printed and swallowed, leaving the maps as
     * far as they were filled.
     */
    public void parseSDF3Files(String inputPath, String infoFile, Map<String, SADF> sadfgs, Map<String, ArrayList<Library>> libraries) {
        try {
            File input = new File(inputPath + infoFile);
            SAXBuilder saxBuilder = new SAXBuilder();
            // do not resolve external entities
            saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = saxBuilder.build(input);
            Element rootNode = document.getRootElement();
            // Without an sdf3files element getChild returns null and the next line throws
            // NullPointerException, which the catch does not handle.
            Element sdf3filesElement = rootNode.getChild("sdf3files");
            List<Element> sdf3fileElements = sdf3filesElement.getChildren("sdf3file");
            // parse sdf3 files
            for (Element sdf3file : sdf3fileElements) {
                SADF sadf = makeSDF3SDFG(sdf3file, rootNode, inputPath);
                sadfgs.put(sdf3file.getAttributeValue("task_name"), sadf);
            }
            // parse library files
            Element libraryfilesElement = rootNode.getChild("libraryfiles");
            if (libraryfilesElement != null) {
                List<Element> libraryfileElements = libraryfilesElement.getChildren("libraryfile");
                // Ids count every libraryfile in document order from 0, so they are unique across
                // all parents within one call.
                int id = 0;
                for (Element libraryfile : libraryfileElements) {
                    String name = libraryfile.getAttributeValue("library_name");
                    String parent = libraryfile.getAttributeValue("task_name");
                    // Libraries without a task_name are grouped under the key "__top__".
                    if (parent == null) parent = "__top__";
                    // level must be present and an integer, otherwise a NumberFormatException
                    // escapes this method.
                    int depth = Integer.valueOf(libraryfile.getAttributeValue("level"));
                    String filename = libraryfile.getAttributeValue("file_name");
                    // The first library of a parent creates its list; later ones append, keeping
                    // document order.
                    if (!libraries.containsKey(parent)) {
                        ArrayList<Library> libs = new ArrayList<>();
                        Library library = new Library(id, name, parent, depth, inputPath + filename);
                        libs.add(library);
                        libraries.put(parent, libs);
                    } else {
                        Library library = new Library(id, name, parent, depth, inputPath + filename);
                        libraries.get(parent).add(library);
                    }
                    id++;
                }
            }
        } catch (JDOMException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts "a" or "a/b": "10" gives 10.0 and "3/2" gives 1.5, while "1/0" gives Infinity
     * through double division. Two or more slashes throw IllegalArgumentException.
     */
    public Double parseFraction(String fraction) {
        String[] fractions = fraction.split("/");
        if (fractions.length == 1) {
            return Double.parseDouble(fractions[0]);
        } else if (fractions.length == 2) {
            return Double.parseDouble(fractions[0]) / Double.parseDouble(fractions[1]);
        } else {
            throw new IllegalArgumentException("invalid number");
        }
    }

}
