/*
 * Builds an SDF3 DOM document for one graph and one mode from a list of CIC tasks, using the three
 * handlers for mode priority and period, task mapping, and profiled execution times.
 * makeSDF3xmlfile first keeps only tasks that have a mapping and at least one port with a usable
 * rate in the mode. It then writes an actor and an actorProperties element for each kept task. It
 * also writes a channel and a channelProperties element for each CIC channel whose two end ports
 * lie on kept tasks and have a usable rate. The attribute names written here, such as prio,
 * runPeriod, dp, intState and initialTokens, are the ones SDF3ReadHandler reads back.
 */
package model.app.handler;

import hopes.cic.xml.BoundType;
import hopes.cic.xml.ChannelPortType;
import hopes.cic.xml.ChannelType;
import hopes.cic.xml.MappingDeviceType;
import hopes.cic.xml.ModeTaskType;
import hopes.cic.xml.PortDirectionType;
import hopes.cic.xml.ProfileExecutionBoundType;
import hopes.cic.xml.ProfileTaskModeType;
import hopes.cic.xml.ProfileTaskType;
import hopes.cic.xml.ProfileType;
import hopes.cic.xml.TaskPortType;
import hopes.cic.xml.TaskRateType;
import hopes.cic.xml.TaskType;
import hopes.cic.xml.YesNoType;
import hopes.cic.xml.handler.CICAlgorithmXMLHandler;
import hopes.cic.xml.handler.CICMappingXMLHandler;
import hopes.cic.xml.handler.CICProfileXMLHandler;

import java.math.BigInteger;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SDF3WriteHandler {

  /**
   * Set once by the constructor and only queried while a document is built.
   */
  CICAlgorithmXMLHandler algorithmHandler;
  CICMappingXMLHandler mappingHandler;
  CICProfileXMLHandler profileHandler;

  public SDF3WriteHandler(
      CICAlgorithmXMLHandler algorithmHandler,
      CICMappingXMLHandler mappingHandler,
      CICProfileXMLHandler profileHandler) {
    this.algorithmHandler = algorithmHandler;
    this.mappingHandler = mappingHandler;
    this.profileHandler = profileHandler;
  }

  /**
   * Builds the whole document in one pass; taskSet is narrowed first, and the channel checks see
   * only the narrowed list.
   */
  public Document makeSDF3xmlfile(String graphName, String modeName, List<TaskType> taskSet) {
    Document document = new XmlDocument(); // DOM Document
    Element root = document.createElement("sdf3"); // root element
    root.setAttribute("type", "sdf");
    root.setAttribute("version", "1.0");
    root.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    root.setAttribute("xsi:noNamespaceSchemaLocation", "http://www.es.ele.tue.nl/sdf3/xsd/sdf3-sdf.xsd");
    document.appendChild(root);

    Element app = document.createElement("applicationGraph");
    // The application name joins graph and mode, e.g. graph "g" and mode "m" give "g_m".
    app.setAttribute("name", graphName + "_" + modeName);
    root.appendChild(app);

    Element sdf = document.createElement("sdf");
    sdf.setAttribute("name", graphName);
    sdf.setAttribute("type", modeName);
    ModeTaskType modeTask = algorithmHandler.findModeTaskTypeByTaskNameFirst(graphName);
    // Without a mode task the prio attribute is left out, and SDF3ReadHandler then uses its
    // default of 1.
    if (modeTask != null)
      sdf.setAttribute("prio", modeTask.getPriority().toString());

    app.appendChild(sdf);

    Element sdfProperties = document.createElement("sdfProperties");
    app.appendChild(sdfProperties);

    // Port elements built here only test for emptiness and are never attached; the loop below
    // builds fresh ones.
    taskSet = taskSet
        .stream()
        .filter(it -> !createPortElementsForTask(document, it, modeName).isEmpty())
        .filter(it -> mappingHandler.getTaskMappingByTaskName(it.getName()) != null)
        .collect(Collectors.toList());

    for (TaskType t : taskSet) {
        Element actor = createActorElementFromTask(document, t);
        List<Element> portElements = createPortElementsForTask(document, t, modeName);

        portElements.forEach(port -> actor.appendChild(port));

        sdf.appendChild(actor);
        sdfProperties.appendChild(createActorPropertiesElements(document, t.getName(), modeName));
    }

    if (algorithmHandler.getChannels() != null) {
      // The counter advances only for channels that are written, so names stay contiguous: with
      // three channels of which the second is invalid, they become ch0 and ch1.
      AtomicInteger channelId = new AtomicInteger(0);
      for (ChannelType c : algorithmHandler.getChannels().getChannel()) {
        if(channelPortsAreValid(taskSet, c, modeName)) {
          Element channel = createChannelElement(document, c, channelId);
          // The properties refer to the channel by the generated name, not by the CIC channel
          // name.
          Element channelProperty = createChannelPropertiesElements(document, c, channel.getAttribute("name"));
          sdf.appendChild(channel);
          sdfProperties.appendChild(channelProperty);
        }
      }
    }

    return document;
  }

  private Element createChannelPropertiesElements(Document document, ChannelType channelType, String channelName) {
    // Token size comes from the CIC sample size and buffer size from the CIC channel size, both
    // narrowed with intValue.
    Element channelProperties = document.createElement("channelProperties");
    channelProperties.setAttribute("channel", channelName);

    Element tokenSize = document.createElement("tokenSize");
    tokenSize.setAttribute("sz", Integer.toString(channelType.getSampleSize().intValue()));
    channelProperties.appendChild(tokenSize);

    Element bufferSize = document.createElement("bufferSize");
    bufferSize.setAttribute("sz", Integer.toString(channelType.getSize().intValue()));
    channelProperties.appendChild(bufferSize);

    return channelProperties;
  }

  private List<Element> createPortElementsForTask(Document document, TaskType task, String modeName) {
    // Keeps ports with at least one rate entry that fits the mode per createActorPortElement;
    // ports without one give null and are dropped.
    return task.getPort()
      .stream()
        .filter(port -> port.getRate().size() > 0)
        .map(port -> createActorPortElement(document, modeName, port))
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

  private Element createActorElementFromTask(Document document, TaskType task) {
    Element actor = document.createElement("actor");
    actor.setAttribute("name", task.getName());
    actor.setAttribute("type", task.getRunCondition().toString());

    List<ModeTaskType> modeTaskList = algorithmHandler.findModeTaskTypeListByTaskNameInFirstIndex(task.getName());

    // Each mode task overwrites the same three attributes, so the last one in the list wins; an
    // empty list leaves them out, and the reader then falls back to prio 1 and a 1us run period.
    modeTaskList.forEach(mt -> {
        actor.setAttribute("prio", mt.getPriority().toString());
        actor.setAttribute("runPeriod", mt.getPeriod().getValue().toString());
        actor.setAttribute("runPeriodUnit", mt.getPeriod().getMetric().toString().toLowerCase());
    });

    // Only the first mapped device counts; a mapping exists for every task that passed the filter
    // in makeSDF3xmlfile.
    MappingDeviceType mappingDevice = mappingHandler.getTaskMappingByTaskName(task.getName())
      .getDevice()
      .get(0);
    // dp is written only for more than one processor, e.g. 4 processors give dp="4"; with one it
    // is omitted and read back as 1.
    if (mappingDevice.getProcessor().size() > 1)
      actor.setAttribute("dp", String.valueOf(mappingDevice.getProcessor().size()));

    if (task.getHasInternalStates().equals(YesNoType.YES))
      actor.setAttribute("intState", "true");
    else
      actor.setAttribute("intState", "false");
    return actor;
  }

  private Element createActorPortElement(Document document, String modeName, TaskPortType taskPort) {
    // Example: for mode m, rates (m, 0) then (default, 2) skip the first entry for its zero rate
    // and give rate "2"; null is returned when no entry fits.
    for (TaskRateType r : taskPort.getRate()) {

      // The first rate whose mode matches is used, by the same rule as isValidTaskPort: the
      // default mode matches in any case and needs a positive rate.
      if ((r.getMode().equals(modeName) && r.getRate().intValue() != 0)
          || (r.getMode().equalsIgnoreCase("default") && r.getRate().signum() == 1)) {
        Element port = document.createElement("port");
        port.setAttribute("name", taskPort.getName());
        // Any direction other than INPUT is written as out.
        port.setAttribute("type", taskPort.getDirection().equals(PortDirectionType.INPUT) ? "in" : "out");
        port.setAttribute("rate", r.getRate().toString());
        return port;
      }
    }
    return null;
  }

  private Element createChannelElement(Document document, ChannelType c, AtomicInteger channelId) {

    Element channel = document.createElement("channel");
    // Only the first source and the first destination entry of a CIC channel are used.
    channel.setAttribute("name", "ch" + channelId.getAndIncrement());
    channel.setAttribute("srcActor", c.getSrc().get(0).getTask());
    channel.setAttribute("srcPort", c.getSrc().get(0).getPort());
    channel.setAttribute("dstActor", c.getDst().get(0).getTask());
    channel.setAttribute("dstPort", c.getDst().get(0).getPort());
    channel.setAttribute("initialTokens", c.getInitialDataSize().toString());
    return channel;
  }

  /**
  *
  * Check if both channel ends have port with rate != 0
  *
  * @param taskSet
  * @param channel
  * @param modeName
  * @return if both channel ends have port with rate != 0 true else false
  */
  private boolean channelPortsAreValid(List<TaskType> taskSet, ChannelType channel, String modeName) {

    // A null port, from a task dropped by the filter or a port name not found, makes the channel
    // invalid.
    TaskPortType srcPort = findTaskPortFromChannel(taskSet, channel, true);
    TaskPortType dstPort = findTaskPortFromChannel(taskSet, channel, false);
    return isValidTaskPort(srcPort, modeName) && isValidTaskPort(dstPort, modeName);
  }

  /**
  *
  * Check if task port has rate different of zero for mode equals to modeName parameter
  *
  * @param taskPort
  * @param modeName
  * @return if task has a port with rate different of zero return true else false
  */
  private boolean isValidTaskPort(TaskPortType taskPort, String modeName) {
    // Uses the same mode rule as createActorPortElement, so a channel end counts when its port
    // would be written.
    return taskPort != null && taskPort.getRate()
        .stream()
        .anyMatch(
            r ->
              (r.getMode().equals(modeName) && !r.getRate().equals(BigInteger.valueOf(0)))
                  ||
                  (r.getMode().equalsIgnoreCase("default") && r.getRate().signum() == 1)
        );
  }

  /**
  *
  * Retrive TaskPort from a Channel by port type
  *
  * @param taskSet - List of tasks that contains task from source and destination of channel paramater
  * @param channel - Channel object
  * @param lookingForSource - Define if look for source or destination port
  * @return TaskPort that is source or destination port defined by lookingFor parameter. If the node not
  * contains lookfor port object return null
  */
  private TaskPortType findTaskPortFromChannel(List<TaskType> taskSet, ChannelType channel, boolean lookingForSource) {
    // Tasks and ports are matched by exact name, and the first match wins.
    ChannelPortType channelPort = (lookingForSource ? channel.getSrc() : channel.getDst()).get(0);

    TaskType taskType = taskSet.stream()
      .filter(it -> it.getName().equals(channelPort.getTask()))
      .findFirst()
      .orElse(null);

    if(taskType == null) return null;

    return taskType.getPort()
      .stream()
      .filter(it -> it.getName().equals(channelPort.getPort()))
      .findFirst()
      .orElse(null);
  }

  private Element createActorPropertiesElements(Document document, String taskName, String modeName) {
    // A task without a profile gets one placeholder virtual processor; otherwise one processor
    // element is written per profile of the mode.
    ProfileTaskType profileTask = profileHandler.findTaskByName(taskName); // profile생성 되었는가
    Element actorProperties = document.createElement("actorProperties");

    if (profileTask == null) {
      actorProperties.setAttribute("actor", taskName);
      fillPropertiesElement(document, actorProperties, null);
    } else {
      ProfileTaskModeType profileModeType = profileHandler.getProfileTaskModeTypeByModeName(profileTask, modeName);
      actorProperties.setAttribute("actor", profileTask.getName());
      for (ProfileType profile : profileModeType.getProfile()) {
        fillPropertiesElement(document, actorProperties, profile);
      }
    }

    return actorProperties;
  }

  /**
   * Every processor is marked default, and a null profile gives type virtual with 1 ms; the
   * minimum bound is always written before the maximum, so the last tuple SDF3ReadHandler stores
   * holds both.
   */
  private void fillPropertiesElement(Document document, Element actorProperties, ProfileType profile) {
    Element processor = document.createElement("processor");
    Element executionTime = document.createElement("executionTime");
    Element minExecutionTime = document.createElement("bound");
    Element maxExecutionTime = document.createElement("bound");

    processor.setAttribute("type", profile != null ? profile.getProcessorType() : "virtual");

    processor.setAttribute("default", "true");
    executionTime.setAttribute("time", profile != null ? profile.getValue().toString() : "1");
    executionTime.setAttribute("unit", profile != null ? profile.getUnit().toString() : "ms");

    ProfileExecutionBoundType minExecutionBound = profileHandler.getOrMakeExecutionBound(profile, BoundType.MINIMUM);
    ProfileExecutionBoundType maxExecutionBound = profileHandler.getOrMakeExecutionBound(profile, BoundType.MAXIMUM);

    minExecutionTime.setAttribute("type", minExecutionBound.getType().value());
    minExecutionTime.setAttribute("time", minExecutionBound.getValue().toString());
    minExecutionTime.setAttribute("unit", minExecutionBound.getUnit().value());

    maxExecutionTime.setAttribute("type", maxExecutionBound.getType().value());
    maxExecutionTime.setAttribute("time", maxExecutionBound.getValue().toString());
    maxExecutionTime.setAttribute("unit", maxExecutionBound.getUnit().value());

    executionTime.appendChild(minExecutionTime);
    executionTime.appendChild(maxExecutionTime);
    processor.appendChild(executionTime);
    actorProperties.appendChild(processor);
  }
}
