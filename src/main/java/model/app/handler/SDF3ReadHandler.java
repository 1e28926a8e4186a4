/*
 * Parses an SDF3 XML file with JDOM into an SDFGraph, which makeSDFGraph fills in this order:
 * graph attributes, actors with their ports, channels, property blocks, and last the per-actor run
 * rates. Channels and properties find actors, ports and channels by name in the graph, so actors
 * must be in the graph before channels are parsed, and channels before their properties. Execution
 * times and bounds are converted to microseconds through Util. Missing optional attributes fall
 * back to the class defaults, while missing required ones surface as exceptions.
 */
package model.app.handler;

import hopes.cic.xml.TimeMetricType;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.app.Actor;
import model.app.ActorPort;
import model.app.Channel;
import model.app.RepetitionVector;
import model.app.SDFGraph;
import model.app.Util;
import model.architecture.Tuple;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class SDF3ReadHandler {

	public static final int DEFAULT_PRIORITY = 1;
	/**
	 * Default for a missing graph period, deadline and maxii alike; the value is stored as is,
	 * with no unit conversion.
	 */
	public static final int DEFAULT_PERIOD = 10000000;
	/**
	 * Channel buffer and token size until a matching channelProperties block overwrites them in
	 * parseChannelProperty.
	 */
	public static final int DEFAULT_CHANSIZE = 1;
	public static final int DEFAULT_TOKSIZE = 1;


	// makeSDFGraph implement
	private ArrayList<Actor> parseActor(List<Element> actorElementList) {
		// Builds one Actor per actor element in document order without touching the graph, so it
		// can run before any channel is known.
		ArrayList<Actor> actorList = new ArrayList<Actor>();
		for (Element actorElement : actorElementList) {
			Actor actor = new Actor(actorElement.getAttributeValue("name"));
			List<Element> portList = actorElement.getChildren("port");
			for (Element portElement : portList) {
				ActorPort port = new ActorPort(portElement.getAttributeValue("name"));
				port.setPortType(portElement.getAttributeValue("type"));
				// A missing or non-numeric rate makes Integer.parseInt throw
				// NumberFormatException, which stops the whole parse.
				port.setPortRate(Integer.parseInt(portElement.getAttributeValue("rate")));
				actor.getPortList().add(port);
			}
			if (actorElement.getAttributeValue("dp") != null)
				actor.setActorDP(Integer.parseInt(actorElement.getAttributeValue("dp")));
			else
				actor.setActorDP(DEFAULT_PRIORITY);
			if (actorElement.getAttributeValue("prio") != null)
				actor.setActorPrio(Integer.parseInt(actorElement.getAttributeValue("prio")));
			else
				actor.setActorPrio(DEFAULT_PRIORITY);
			if (actorElement.getAttributeValue("intState") != null)
				actor.setActorIS(Boolean.parseBoolean(actorElement.getAttributeValue("intState")));
			else
				actor.setActorIS(false);
			// The period is kept as a string of value and unit, e.g. runPeriod="10" with
			// runPeriodUnit="ms" gives "10ms"; without a unit it is just "10".
			if (actorElement.getAttributeValue("runPeriod") != null)
				actor.setActorRunPeriod(actorElement.getAttributeValue("runPeriod")+actorElement.getAttributeValue("runPeriodUnit", "")); 
			else {
				// no run period given, use a dummy one
				System.out.println("add dummy item");
				actor.setActorRunPeriod("1us"); 
			}
			// An explicit time_driven or data_driven type decides, in any letter case; a missing
			// or other type makes the actor data-driven exactly when it has an input port, checked
			// after the port loop above has filled the port list.
			if (actorElement.getAttributeValue("type") == null) {
				// not set type
				if (actor.hasInputActorPort()) {
					actor.setDataDriven(true);
				} else {
					actor.setDataDriven(false);
				}
			} else {
				// set type
				if (actorElement.getAttributeValue("type").toLowerCase().equals("time_driven")) {
					actor.setDataDriven(false);
				} else if (actorElement.getAttributeValue("type").toLowerCase().equals("data_driven")) {
					actor.setDataDriven(true);
				} else {
					// invalid data
					if (actor.hasInputActorPort()) {
						actor.setDataDriven(true);					
					} else {
						actor.setDataDriven(false);
					}
				}
			}
			actorList.add(actor);
		}
		return actorList;
	}

	// makeSDFGraph implement
	private void parseChannel(SDFGraph sdfGraph, List<Element> chanElementList) {
		// Links each channel to actors and ports looked up by name in the graph, so the actors
		// must already be in it; each channel goes into the source actor's destination channels
		// and the destination actor's source channels.
		for (Element chanElement : chanElementList) {
			Channel channel = new Channel(chanElement.getAttributeValue("name"));
			Actor srcActor = sdfGraph.findActorByName(chanElement.getAttributeValue("srcActor"));
			Actor dstActor = sdfGraph.findActorByName(chanElement.getAttributeValue("dstActor"));
			ActorPort srcActorPort = srcActor.findPortByName(chanElement.getAttributeValue("srcPort"));
			ActorPort dstActorPort = dstActor.findPortByName(chanElement.getAttributeValue("dstPort"));
			channel.setSrcActor(srcActor);
			channel.setDstActor(dstActor);
			channel.setChanSrcPort(srcActorPort);
			channel.setChanDstPort(dstActorPort);
			srcActor.getDstChannels().add(channel);
			dstActor.getSrcChannels().add(channel);
			if (chanElement.getAttributeValue("initialTokens") == null)
				channel.setChanInitDelay(0);
			else
				channel.setChanInitDelay(Integer.parseInt(chanElement.getAttributeValue("initialTokens")));
			channel.setChanSize(DEFAULT_CHANSIZE);
			channel.setChanTokenSize(DEFAULT_TOKSIZE);
		}
	}

	// makeSDFGraph implement
	private void parseSdfProperty(SDFGraph sdfGraph, Element sdfPropertyElement) {
		// All actorProperties blocks are applied before any channelProperties block of the same
		// sdfProperties element.
		List<Element> actorPropertiesElement = sdfPropertyElement.getChildren("actorProperties");
		for (Element actorPropertyElement : actorPropertiesElement) {
			parseActorProperty(sdfGraph, actorPropertyElement);
		}
		List<Element> channelPropertiesElement = sdfPropertyElement.getChildren("channelProperties");
		for (Element channelPropertyElement : channelPropertiesElement) {
			parseChannelProperty(sdfGraph, channelPropertyElement);
		}
	}

	// parseSdfProperty implement
	private void parseActorProperty(SDFGraph sdfGraph, Element actorPropertyElement) {
		// Each processor child adds one execution time keyed by its type attribute, and only the
		// first executionTime element is read; time="5" with unit="ms" is stored as 5000, and a
		// missing unit keeps the number as is.
		String actorName = actorPropertyElement.getAttributeValue("actor");
		List<Element> processorElements = actorPropertyElement.getChildren("processor");
		for (Element processorElement : processorElements) {
			String type = processorElement.getAttributeValue("type");
			List<Element> execTimeList = processorElement.getChildren("executionTime");
			int time = Integer.parseInt(execTimeList.get(0).getAttributeValue("time"));
			String unit = execTimeList.get(0).getAttributeValue("unit") != null ? execTimeList.get(0).getAttributeValue("unit") : TimeMetricType.US.toString();
			Actor actor = sdfGraph.findActorByName(actorName);
			parseActorExecTimeBoundProperty(actor, type, execTimeList.get(0).getChildren("bound"));
			actor.addExecTime(type, Util.convertValueWithUnit(time, unit));
		}
	}

	// parseActorProperty implement
	private void parseActorExecTimeBoundProperty(Actor actor, String type, List<Element> execTimeBoundList) {
		// Both bounds start as null and persist across the loop, so each add carries every bound
		// read so far; for a Minimum then a Maximum bound the first tuple is (min, null) and the
		// second (min, max).
		Integer maximumTime = null;
		Integer minimumTime = null;
		for (Element boundElement: execTimeBoundList) {
			// Bound types are matched case-sensitively; a bound without a type attribute makes
			// getAttribute return null and this call throw NullPointerException.
			if (boundElement.getAttribute("type").getValue().equals("Maximum")) {
				maximumTime = Integer.parseInt(boundElement.getAttributeValue("time"));
				String unit = boundElement.getAttributeValue("unit") != null ? boundElement.getAttributeValue("unit") : TimeMetricType.US.toString();
				maximumTime = Util.convertValueWithUnit(maximumTime, unit);
			} else if(boundElement.getAttribute("type").getValue().equals("Minimum")) {
				minimumTime = Integer.parseInt(boundElement.getAttributeValue("time"));
				String unit = boundElement.getAttributeValue("unit") != null ? boundElement.getAttributeValue("unit") : TimeMetricType.US.toString();
				minimumTime = Util.convertValueWithUnit(minimumTime, unit);
			} else {
				throw new RuntimeException("Error : invalid bound type");
			}

			Tuple<Integer, Integer> execTimeBound = new Tuple<Integer, Integer>(minimumTime, maximumTime);
			actor.addExecTimeBound(type, execTimeBound);
		}
		
	}

	// parseSdfProperty implement
	private void parseChannelProperty(SDFGraph sdfGraph, Element channelPropertyElement) {
		// Both tokenSize and bufferSize children are required, since a missing one makes getChild
		// return null and the parse fail; the named channel must already exist from parseChannel.
		String chanName = channelPropertyElement.getAttributeValue("channel"); // name of channel
		int tkSize = Integer.parseInt(channelPropertyElement.getChild("tokenSize").getAttributeValue("sz")); // the size of each token
		int bfSize = Integer.parseInt(channelPropertyElement.getChild("bufferSize").getAttributeValue("sz")); // the number of tokens storable in the channel

		sdfGraph.findChannelByName(chanName).setChanTokenSize(tkSize);
		sdfGraph.findChannelByName(chanName).setChanSize(bfSize);
	}

	// makeSDFGraph implement
	private void parseSDFVariable(SDFGraph sdfGraph, Element sdfElement)
	{
		// Fills the graph's public fields from the sdf element, and each missing numeric attribute
		// falls back to a class default, e.g. no period gives 10000000.
		sdfGraph.sdfName = sdfElement.getAttributeValue("name");

		if (sdfElement.getAttributeValue("period") != null)
			sdfGraph.sdfPeriod = Integer.parseInt(sdfElement.getAttributeValue("period"));
		else
			sdfGraph.sdfPeriod = DEFAULT_PERIOD;
		if (sdfElement.getAttributeValue("deadline") != null)
			sdfGraph.sdfDeadline = Integer.parseInt(sdfElement.getAttributeValue("deadline"));
		else
			sdfGraph.sdfDeadline = DEFAULT_PERIOD;
		if (sdfElement.getAttributeValue("maxii") != null)
			sdfGraph.sdfMaxII = Integer.parseInt(sdfElement.getAttributeValue("maxii"));
		else
			sdfGraph.sdfMaxII = DEFAULT_PERIOD;
		if (sdfElement.getAttributeValue("prio") != null)
			sdfGraph.sdfPrio = Integer.parseInt(sdfElement.getAttributeValue("prio"));
		else
			sdfGraph.sdfPrio = DEFAULT_PRIORITY;
	}

	
	/**
	 * Reads the file, fills the graph in the fixed order the name lookups depend on, and returns
	 * it with run rates set when the graph is consistent.
	 */
	public SDFGraph makeSDFGraph(String filename) {
		// read from XML file and make SDF Model
		System.out.println(filename);
		File input = new File(filename);
		SAXBuilder saxBuilder = new SAXBuilder();
		// keep external entities out of the parsed document
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document document = null;
		// A read or parse failure stops the build, with the file name and the cause.
		try {
			document = saxBuilder.build(input);
		} catch (Exception e) {
			throw new RuntimeException("Error : cannot read SDF3 file " + filename, e);
		}
		SDFGraph sdfGraph = new SDFGraph();
		// <sdf3>
		Element rootNode = document.getRootElement();
		// <applicationGraph>
		Element appNode = rootNode.getChild("applicationGraph");
		// A file without applicationGraph or sdf makes the following calls fail with
		// NullPointerException.
		sdfGraph.appName = appNode.getAttributeValue("name");
		// <sdf>
		Element sdfElement = appNode.getChild("sdf");
		parseSDFVariable(sdfGraph, sdfElement);
		// <actor>
		List<Element> actorList = sdfElement.getChildren("actor");
		// Actors go into the graph before parseChannel runs, since it finds them there by name.
		sdfGraph.getActorList().addAll(parseActor(actorList));
		// <channel>
		List<Element> chanList = sdfElement.getChildren("channel");
		parseChannel(sdfGraph, chanList);
		// <sdfProperties>
		List<Element> sdfPropertiesElement = appNode.getChildren("sdfProperties");
		for (Element sdfPropertyElement : sdfPropertiesElement) {
			parseSdfProperty(sdfGraph, sdfPropertyElement);
		}
		calculateRunRate(sdfGraph);
		System.out.println("Parsing of " + filename + " is finished");

		return sdfGraph;
	}

	/**
	 * Run rates are set only for a consistent graph; otherwise every actor keeps whatever run rate
	 * it had.
	 */
	public void calculateRunRate(SDFGraph sdfGraph) {
		if (sdfGraph.isConsistent())
			calRunRate(sdfGraph);
	}

	public void calRunRate(SDFGraph sdfGraph) {
		// Each actor's run rate is its entry in the repetition vector, narrowed from BigInteger
		// with intValue, so the map must hold every actor of the graph.
		HashMap<Actor, BigInteger> actorRunRateMap = RepetitionVector.computeRepetitionVector(sdfGraph);
		for (Actor actor : sdfGraph.getActorList()) {
			actor.setActorRunRate(actorRunRateMap.get(actor).intValue());
		}
	}
}
