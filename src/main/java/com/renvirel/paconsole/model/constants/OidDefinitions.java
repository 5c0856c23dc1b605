/*
 * Gathers the SNMP object identifiers the console works with: three dotted-string roots, and a
 * long run of AsnObjectId values from the westhawk SNMP stack, each built from the private root
 * plus a fixed dotted suffix. It holds no methods and no logic. Fields of an interface are
 * implicitly public, static and final, so code reaches them either by implementing OidDefinitions,
 * which brings every name into scope unqualified, or by writing OidDefinitions.name. The suffixes
 * fall under five arcs below the root, .10, .11, .14, .17 and .100, and most groups pair a count
 * object with the columns of a table.
 */
package com.renvirel.paconsole.model.constants;

import uk.co.westhawk.snmp.stack.AsnObjectId;

/**
 * This interface defines the MIB OIDs as public final constants.
 *  
 * SMI (Structure of Management Information) entries follow RFC 1155, and 
 * provide rules for formatting objects, so that object syntax
 * can be communicated unambiguously by different computers. The SMI
 * identifies the kinds of SNMP managed objects and their syntax.
 * 
 * MIB-I (Management Information Base) entries follow RFC 1156, and 
 * provide a database of information about aspects of the network
 * entity that are of current interest to all the hosts of interest, or
 * that are of at least of interest to agencies responsible for running
 * the network.  Additionally, the MIB-I specifies short descriptions for 
 * each object.
 * 
 * Private MIB entries detail specific object properties.
 * 
 * Additional MIB-II entries follow RFC 1213, producing a strict superset
 * of MIB-I.
 */

public interface OidDefinitions {
	
	// ******* Define top level OIDs ******** 
	public static final String OID_SYSTEM = "1.3.6.1.2.1.1";			// per RFC 1156
	public static final String OID_UPSMIB = "1.3.6.1.2.1.33";			// per RFC 1628
		
	// Plus private MIB OIDs
	public static final String OID_RENVIREL = "1.3.6.1.4.1.850";
		
	/**
	 * Each OID here is a constant String plus a literal suffix, so javac folds it into one string.
	 * For example, OID_RENVIREL + ".100.1.6.100" gives "1.3.6.1.4.1.850.100.1.6.100". The suffix
	 * must start with a dot; without it the same example would read "1.3.6.1.4.1.850100.1.6.100",
	 * a different arc. Unlike the String fields, these AsnObjectId fields are not compile-time
	 * constants. They are built once, in declaration order, when the interface is first
	 * initialized, and each is a single object shared by every user. An exception from any one
	 * constructor would fail that initialization with an ExceptionInInitializerError and leave
	 * every field of the interface unusable. These four lie under the private prefix, not under
	 * OID_UPSMIB.
	 */
	public static final AsnObjectId upsAlarmEvtOnBattery = new AsnObjectId(OID_RENVIREL + ".100.1.6.100");
	public static final AsnObjectId upsAlarmEvtBatteryLow = new AsnObjectId(OID_RENVIREL + ".100.1.6.101");
	public static final AsnObjectId upsAlarmEvtBatteryBelowWarn = new AsnObjectId(OID_RENVIREL + ".100.1.6.102");
	public static final AsnObjectId upsAlarmVarBatteryBelowWarn = new AsnObjectId(OID_RENVIREL + ".100.1.6.103");

	/**
	 * The objects down to tlEngineRemoteResetHeartbeat lie under OID_RENVIREL + ".10.1", split by
	 * the next arc, from .1 to .13. If one is read as an SNMP scalar, its value lives at instance
	 * .0, for example 1.3.6.1.4.1.850.10.1.1.0 for tlEngineOnline. The constants hold the object
	 * OID without that .0.
	 */
	public static final AsnObjectId tlEngineOnline = new AsnObjectId(OID_RENVIREL + ".10.1.1");
	public static final AsnObjectId tlEngineIPAddr = new AsnObjectId(OID_RENVIREL + ".10.1.2.1");
	public static final AsnObjectId tlEngineType = new AsnObjectId(OID_RENVIREL + ".10.1.2.2");
	public static final AsnObjectId tlEngineSoftwareVersion = new AsnObjectId(OID_RENVIREL + ".10.1.2.3");
	public static final AsnObjectId tlEngineShutdownReq = new AsnObjectId(OID_RENVIREL + ".10.1.2.5");
	public static final AsnObjectId tlEngineMACAddress = new AsnObjectId(OID_RENVIREL + ".10.1.2.6");

	/**
	 * These four share the .10.1.2.7 subtree, at .7.1 to .7.4. tlEngineEnableBroadcast, declared a
	 * little further down, is the same subtree's .7.5, so a walk rooted at .10.1.2.7 covers all
	 * five.
	 */
	public static final AsnObjectId tlEngineEnableBroadcastLoc = new AsnObjectId(OID_RENVIREL + ".10.1.2.7.1");
	public static final AsnObjectId tlEngineEnableBroadcastNet = new AsnObjectId(OID_RENVIREL + ".10.1.2.7.2");
	public static final AsnObjectId tlEngineEnableBroadcastIPLoc = new AsnObjectId(OID_RENVIREL + ".10.1.2.7.3");
	public static final AsnObjectId tlEngineBroadcastIPAddr = new AsnObjectId(OID_RENVIREL + ".10.1.2.7.4");

	public static final AsnObjectId tlEngineEnableBroadcast = new AsnObjectId(OID_RENVIREL + ".10.1.2.7.5");

	/**
	 * .10.1.2.8 is a single leaf, although its neighbour .10.1.2.7 is a subtree. An object only
	 * shares a subtree with another when its whole dotted path is longer, not when its text merely
	 * starts the same way.
	 */
	public static final AsnObjectId tlEngineEnableShutdownTimer = new AsnObjectId(OID_RENVIREL + ".10.1.2.8");

	public static final AsnObjectId tlEngineDriverVersion = new AsnObjectId(OID_RENVIREL + ".10.1.2.10");

	public static final AsnObjectId tlEngineAutoUpdateTrapMinutes = new AsnObjectId(OID_RENVIREL + ".10.1.2.12");
	public static final AsnObjectId tlEngineWriteConfig = new AsnObjectId(OID_RENVIREL + ".10.1.2.14");
	public static final AsnObjectId tlEngineCriticalStates = new AsnObjectId(OID_RENVIREL + ".10.1.2.17");
	/**
	 * The three attribute objects form the .10.1.2.18 subtree, at .18.1 to .18.3, under the same
	 * .10.1.2 branch as the other engine leaves above.
	 */
	public static final AsnObjectId tlEngineAttributesSupported = new AsnObjectId(OID_RENVIREL + ".10.1.2.18.1");
	public static final AsnObjectId tlEngineAttributesHttpPort = new AsnObjectId(OID_RENVIREL + ".10.1.2.18.2");
	public static final AsnObjectId tlEngineAttributesHttpsPort = new AsnObjectId(OID_RENVIREL + ".10.1.2.18.3");

	/**
	 * .10.1.3 holds a leaf at .3.1 and a deeper leaf at .3.2.1. A walk rooted at .10.1.3 visits
	 * both, in that order, because arc 1 sorts before arc 2.
	 */
	public static final AsnObjectId tlEnginePowerScheme = new AsnObjectId(OID_RENVIREL + ".10.1.3.1");
	public static final AsnObjectId tlEngineHomeShutdownType = new AsnObjectId(OID_RENVIREL + ".10.1.3.2.1");

	public static final AsnObjectId tlEngineCanHibernate = new AsnObjectId(OID_RENVIREL + ".10.1.4.1");
	public static final AsnObjectId tlEngineHibernateEnable = new AsnObjectId(OID_RENVIREL + ".10.1.4.2");

	public static final AsnObjectId tlEngineAutoDiscover = new AsnObjectId(OID_RENVIREL + ".10.1.5.1");
	public static final AsnObjectId tlEngineForceAutoDiscover = new AsnObjectId(OID_RENVIREL + ".10.1.5.2");
	/**
	 * The three objects at .10.1.5.3.1 to .3.3 form a subtree inside .10.1.5. The leaves .5.1,
	 * .5.2 and .5.4 sit around it, so in walk order .5.2 comes first, then these three, then .5.4.
	 */
	public static final AsnObjectId tlEngineAddDeviceProtocol = new AsnObjectId(OID_RENVIREL + ".10.1.5.3.1");
	public static final AsnObjectId tlEngineAddDevicePort = new AsnObjectId(OID_RENVIREL + ".10.1.5.3.2");
	public static final AsnObjectId tlEngineForceAddDevice = new AsnObjectId(OID_RENVIREL + ".10.1.5.3.3");

	public static final AsnObjectId tlEngineAutoDiscoverAtStartup = new AsnObjectId(OID_RENVIREL + ".10.1.5.4");

	public static final AsnObjectId tlEngineSMTPServer = new AsnObjectId(OID_RENVIREL + ".10.1.6.1");
	public static final AsnObjectId tlEngineSMTPFromName = new AsnObjectId(OID_RENVIREL + ".10.1.6.2");
	public static final AsnObjectId tlEngineSMTPPort = new AsnObjectId(OID_RENVIREL + ".10.1.6.3");
	public static final AsnObjectId tlEngineSMTPAuth = new AsnObjectId(OID_RENVIREL + ".10.1.6.4");
	public static final AsnObjectId tlEngineSMTPLogin = new AsnObjectId(OID_RENVIREL + ".10.1.6.5");
	public static final AsnObjectId tlEngineSMTPPasswd = new AsnObjectId(OID_RENVIREL + ".10.1.6.6");

	public static final AsnObjectId tlEngineLegacySNMPSupport = new AsnObjectId(OID_RENVIREL + ".10.1.8.1");

	/**
	 * Count-plus-table layout: a count object at arc .1 and the table at arc .2 beneath the same
	 * parent, here .10.1.9. The same shape repeats for ports, devices, groups, contacts, IP
	 * targets and syslog hosts. A caller can read the count to learn how many rows to expect
	 * before walking the columns.
	 */
	public static final AsnObjectId tlNumProtocols = new AsnObjectId(OID_RENVIREL + ".10.1.9.1");
	/**
	 * Column OIDs of the .10.1.9.2 table, whose entry arc is .1. A cell is the column followed by
	 * its row index. With a one-arc index of 3, the name cell would be
	 * 1.3.6.1.4.1.850.10.1.9.2.1.3.3.
	 */
	public static final AsnObjectId tlProtocolID = new AsnObjectId(OID_RENVIREL + ".10.1.9.2.1.2");
	public static final AsnObjectId tlProtocolName = new AsnObjectId(OID_RENVIREL + ".10.1.9.2.1.3");

	/**
	 * Same count-plus-table layout as the protocol pair, one arc over at .10.1.10. The port name
	 * is column 2 of the entry .10.1.10.2.1.
	 */
	public static final AsnObjectId tlNumPorts = new AsnObjectId(OID_RENVIREL + ".10.1.10.1");
	public static final AsnObjectId tlPortName = new AsnObjectId(OID_RENVIREL + ".10.1.10.2.1.2");

	/**
	 * The twelve objects at .10.1.11.1 to .11.12 are consecutive leaves. Their text shows why OID
	 * matching by string prefix needs a trailing dot: tlEngineOnline's suffix ".10.1.1" is a text
	 * prefix of ".10.1.11.1", yet that object is not below it in the tree.
	 */
	public static final AsnObjectId tlEngineIpAutoDiscoverNetworkIp = new AsnObjectId(OID_RENVIREL + ".10.1.11.1");
	/**
	 * Here the count sits at .11.2 and its table root at .11.3, adjacent arcs inside a larger
	 * group rather than the .1/.2 pair used elsewhere. A walk of the table starts from
	 * tlEngIpAutoDiscoverCommunityTable.
	 */
	public static final AsnObjectId tlEngAutoDiscoverNumCommunities = new AsnObjectId(OID_RENVIREL + ".10.1.11.2");
	public static final AsnObjectId tlEngIpAutoDiscoverCommunityTable = new AsnObjectId(OID_RENVIREL + ".10.1.11.3");
	public static final AsnObjectId tlEngineForceIpAutoDiscover = new AsnObjectId(OID_RENVIREL + ".10.1.11.4");
	public static final AsnObjectId tlEngineCancelIpAutoDiscover = new AsnObjectId(OID_RENVIREL + ".10.1.11.5");
	public static final AsnObjectId tlEngineIpAutoDiscoverStatus = new AsnObjectId(OID_RENVIREL + ".10.1.11.6");
	public static final AsnObjectId tlEngineIpAutoDiscoverCount = new AsnObjectId(OID_RENVIREL + ".10.1.11.7");
	public static final AsnObjectId tlEngineIpAutoDiscoverScanCount = new AsnObjectId(OID_RENVIREL + ".10.1.11.8");
	public static final AsnObjectId tlEngineIpAutoDiscoverFoundCount = new AsnObjectId(OID_RENVIREL + ".10.1.11.9");
	public static final AsnObjectId tlEngineIpAutoDiscoverQueuedCount = new AsnObjectId(OID_RENVIREL + ".10.1.11.10");
	public static final AsnObjectId tlEngineIpAutoDiscoverAddedCount = new AsnObjectId(OID_RENVIREL + ".10.1.11.11");
	public static final AsnObjectId tlEngineIpAutoDiscoverIPFound = new AsnObjectId(OID_RENVIREL + ".10.1.11.12");

	/**
	 * .10.1.12 uses leaves .1, .2, .3, .6 and .8. Its count (.12.2) and list (.12.3) sit side by
	 * side, as the auto-discover community pair does.
	 */
	public static final AsnObjectId tlEngineMassConfigRefContact = new AsnObjectId(OID_RENVIREL + ".10.1.12.1");
	public static final AsnObjectId tlEngineMassConfigNumRemoteContacts = new AsnObjectId(OID_RENVIREL + ".10.1.12.2");
	public static final AsnObjectId tlEngineMassConfigRemoteContacts = new AsnObjectId(OID_RENVIREL + ".10.1.12.3");
	public static final AsnObjectId tlEngineMassConfigForce = new AsnObjectId(OID_RENVIREL + ".10.1.12.6");
	public static final AsnObjectId tlEngineMassConfigTrap = new AsnObjectId(OID_RENVIREL + ".10.1.12.8");

	/**
	 * .10.1.13.6 splits into two branches, .6.1 and .6.2, laid out the same way: a category leaf
	 * at .1 and a contacts leaf at .2. Code that handles one branch can use the same last arc for
	 * the other.
	 */
	public static final AsnObjectId tlRemoteAlarmCfgSnmpCategory = new AsnObjectId(OID_RENVIREL + ".10.1.13.6.1.1");
	public static final AsnObjectId tlRemoteAlarmCfgSnmpContacts = new AsnObjectId(OID_RENVIREL + ".10.1.13.6.1.2");
	public static final AsnObjectId tlRemoteAlarmCfgEmailCategory = new AsnObjectId(OID_RENVIREL + ".10.1.13.6.2.1");
	public static final AsnObjectId tlRemoteAlarmCfgEmailContacts = new AsnObjectId(OID_RENVIREL + ".10.1.13.6.2.2");

	public static final AsnObjectId tlEngineRemoteResetHeartbeat = new AsnObjectId(OID_RENVIREL + ".10.1.13.8");

	/**
	 * Device count at .10.2.1 and table root at .10.2.2. The per-device tables under .10.2.3
	 * follow below.
	 */
	public static final AsnObjectId tlNumDevices = new AsnObjectId(OID_RENVIREL + ".10.2.1");
	/**
	 * A GETNEXT walk that starts from the table root visits cells in OID order. That means every
	 * row of column 2, then every row of column 4, and so on, not one whole row at a time.
	 */
	public static final AsnObjectId tlDeviceTable = new AsnObjectId(OID_RENVIREL + ".10.2.2");
	/**
	 * Device columns sit at .10.2.2.1.N. Adding a one-arc row index picks a single device's cell:
	 * for row 7, tlDevName gives 1.3.6.1.4.1.850.10.2.2.1.10.7.
	 */
	public static final AsnObjectId tlDevRowStatus = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.2");
	public static final AsnObjectId tlDevCommPortType = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.4");
	public static final AsnObjectId tlDevCommPort = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.5");
	public static final AsnObjectId tlDevManufacturer = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.8");
	public static final AsnObjectId tlDevModel = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.9");
	public static final AsnObjectId tlDevName = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.10");
	public static final AsnObjectId tlDevID = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.11");
	public static final AsnObjectId tlDevLocation = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.12");
	public static final AsnObjectId tlDevProtocol = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.15");
	public static final AsnObjectId tlDevNumVariables = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.17");
	public static final AsnObjectId tlDevNumEvents = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.18");
	public static final AsnObjectId tlDevNumControls = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.19");
	public static final AsnObjectId tlDevNumLoads = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.20");
	public static final AsnObjectId tlDevRampShedSupported = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.21");
	public static final AsnObjectId tlDevRemoteIndex = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.24");
	public static final AsnObjectId tlDevAlarmStatus = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.25");
	public static final AsnObjectId tlDevNumSched = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.26");
	public static final AsnObjectId tlDevNumLoadGroups = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.27");
	public static final AsnObjectId tlDevLoadGroupSupported = new AsnObjectId(OID_RENVIREL + ".10.2.2.1.28");

	/**
	 * Variable table root at .10.2.3.1. Its entry is .1, and its column constants run from .1.1.2
	 * (tlDevVarGroup) to .1.1.15 (tlDevVarThresholdHighCritical).
	 */
	public static final AsnObjectId tlDevVariableTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.1");
	public static final AsnObjectId tlDevVarGroup = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.2");
	public static final AsnObjectId tlDevVarDisplayMask = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.3");
	public static final AsnObjectId tlDevVarName = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.4");
	public static final AsnObjectId tlDevVarType = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.5");
	/**
	 * For a variable in row 5 with a one-arc index, the value cell is
	 * 1.3.6.1.4.1.850.10.2.3.1.1.6.5, and its display string is the same path with column 7 in
	 * place of 6.
	 */
	public static final AsnObjectId tlDevVarValue = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.6");
	public static final AsnObjectId tlDevVarDisplayString = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.7");
	public static final AsnObjectId tlDevVarState = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.8");
	public static final AsnObjectId tlDevVarPrecision = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.9");
	/**
	 * From here the columns are two digits. In OID order arcs compare as numbers, so .1.1.10 comes
	 * after .1.1.9. Sorting or comparing these as plain text would put "…1.1.10" before "…1.1.9".
	 */
	public static final AsnObjectId tlDevVarScaleMinimum = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.10");
	public static final AsnObjectId tlDevVarScaleMaximum = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.11");
	/**
	 * The four threshold columns are consecutive, .12 to .15, in the order critical-low,
	 * low-normal, normal-high, high-critical, so their column arcs rise with the band each one
	 * bounds.
	 */
	public static final AsnObjectId tlDevVarThresholdCriticalLow = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.12");
	public static final AsnObjectId tlDevVarThresholdLowNormal = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.13");
	public static final AsnObjectId tlDevVarThresholdNormalHigh = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.14");
	public static final AsnObjectId tlDevVarThresholdHighCritical = new AsnObjectId(OID_RENVIREL + ".10.2.3.1.1.15");

	/**
	 * Event table root at .10.2.3.2, with entry .1 and columns from .1.2 to .1.39.
	 */
	public static final AsnObjectId tlDevEventTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.2");
	public static final AsnObjectId tlDevEvtGroup = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.2");
	/**
	 * ".10.2.3.2.1.3" is a text prefix of every column from .1.30 to .1.39. Deciding which column
	 * a returned OID belongs to must compare whole arcs, or test the prefix plus ".", not just the
	 * raw string prefix.
	 */
	public static final AsnObjectId tlDevEvtCategory = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.3");
	public static final AsnObjectId tlDevEvtNameSet = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.4");
	public static final AsnObjectId tlDevEvtNameClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.5");
	public static final AsnObjectId tlDevEvtInAlarm = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.6");
	public static final AsnObjectId tlDevEvtActionMask = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.7");
	public static final AsnObjectId tlDevEvtExecCmdSet = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.8");
	public static final AsnObjectId tlDevEvtExecCmdClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.9");
	public static final AsnObjectId tlDevEvtMessageSet = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.10");
	public static final AsnObjectId tlDevEvtMessageClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.11");
	public static final AsnObjectId tlDevEvtBroadcastDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.12");
	public static final AsnObjectId tlDevEvtBroadcastInterval = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.13");
	public static final AsnObjectId tlDevEvtNotifyDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.14");
	public static final AsnObjectId tlDevEvtNotifyInterval = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.15");
	public static final AsnObjectId tlDevEvtSNMPDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.16");
	public static final AsnObjectId tlDevEvtSNMPInterval = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.17");
	public static final AsnObjectId tlDevEvtExecCmdDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.18");
	public static final AsnObjectId tlDevEvtOSDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.19");
	public static final AsnObjectId tlDevEvtDeviceDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.20");
	public static final AsnObjectId tlDevEvtNotifyContacts = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.21");
	public static final AsnObjectId tlDevEvtTrapContacts = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.22");
	public static final AsnObjectId tlDevEvtSetSnmpOID = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.24");
	public static final AsnObjectId tlDevEvtSetSnmpType = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.25");
	public static final AsnObjectId tlDevEvtSetSnmpContacts = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.26");
	public static final AsnObjectId tlDevEvtSetSnmpValueSet = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.27");
	public static final AsnObjectId tlDevEvtSetSnmpValueClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.28");
	public static final AsnObjectId tlDevEvtSetSnmpDelaySet = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.29");
	public static final AsnObjectId tlDevEvtSetSnmpDelayClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.30");
	/**
	 * The seven extra contact columns take consecutive arcs, so tlDevEvtSnmpContactsExN sits at
	 * column 30 + N. For example, Ex4 is .1.34 and Ex7 is .1.37.
	 */
	public static final AsnObjectId tlDevEvtSnmpContactsEx1 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.31");
	public static final AsnObjectId tlDevEvtSnmpContactsEx2 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.32");
	public static final AsnObjectId tlDevEvtSnmpContactsEx3 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.33");
	public static final AsnObjectId tlDevEvtSnmpContactsEx4 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.34");
	public static final AsnObjectId tlDevEvtSnmpContactsEx5 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.35");
	public static final AsnObjectId tlDevEvtSnmpContactsEx6 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.36");
	public static final AsnObjectId tlDevEvtSnmpContactsEx7 = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.37");
	/**
	 * These two columns, .1.38 and .1.39, sit after the numbered contact columns rather than next
	 * to tlDevEvtSetSnmpOID (.1.24) and tlDevEvtSetSnmpType (.1.25).
	 */
	public static final AsnObjectId tlDevEvtSetSnmpOIDClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.38");
	public static final AsnObjectId tlDevEvtSetSnmpTypeClr = new AsnObjectId(OID_RENVIREL + ".10.2.3.2.1.39");

	/**
	 * Control table root at .10.2.3.3, with columns .1.2 to .1.6. tlDevCtlDataTable is a separate
	 * root at .10.2.3.4, not a subtree of this one.
	 */
	public static final AsnObjectId tlDevControlTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.3");
	public static final AsnObjectId tlDevCtlName = new AsnObjectId(OID_RENVIREL + ".10.2.3.3.1.2");
	public static final AsnObjectId tlDevCtlActivate = new AsnObjectId(OID_RENVIREL + ".10.2.3.3.1.3");
	public static final AsnObjectId tlDevCtlMask = new AsnObjectId(OID_RENVIREL + ".10.2.3.3.1.4");
	public static final AsnObjectId tlDevCtlBroadcastDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.3.1.5");
	public static final AsnObjectId tlDevCtlNumDataFields = new AsnObjectId(OID_RENVIREL + ".10.2.3.3.1.6");

	/**
	 * Control data table root at .10.2.3.4, with columns .1.2 to .1.6. A walk of tlDevControlTable
	 * stops before reaching it, because .3 and .4 are sibling arcs.
	 */
	public static final AsnObjectId tlDevCtlDataTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.4");
	public static final AsnObjectId tlDevCtlDataType = new AsnObjectId(OID_RENVIREL + ".10.2.3.4.1.2");
	public static final AsnObjectId tlDevCtlDataValue = new AsnObjectId(OID_RENVIREL + ".10.2.3.4.1.3");
	public static final AsnObjectId tlDevCtlDataDesc = new AsnObjectId(OID_RENVIREL + ".10.2.3.4.1.4");
	public static final AsnObjectId tlDevCtlDataMinValue = new AsnObjectId(OID_RENVIREL + ".10.2.3.4.1.5");
	public static final AsnObjectId tlDevCtlDataMaxValue = new AsnObjectId(OID_RENVIREL + ".10.2.3.4.1.6");

	/**
	 * Load table root at .10.2.3.5, with column constants at .1.2 to .1.6, .1.8, .1.9, .1.11 and
	 * .1.12.
	 */
	public static final AsnObjectId tlDevLoadTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.5");
	public static final AsnObjectId tlDevLoadState = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.2");
	public static final AsnObjectId tlDevLoadType = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.3");
	public static final AsnObjectId tlDevLoadControl = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.4");
	public static final AsnObjectId tlDevLoadDesc = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.5");
	public static final AsnObjectId tlDevLoadRampAction = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.6");
	public static final AsnObjectId tlDevLoadRampDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.8");
	public static final AsnObjectId tlDevLoadShedAction = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.9");
	public static final AsnObjectId tlDevLoadShedDelay = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.11");
	public static final AsnObjectId tlDevLoadGroup = new AsnObjectId(OID_RENVIREL + ".10.2.3.5.1.12");

	/**
	 * Schedule columns sit at .10.2.3.6.1.N, for N from 2 to 8. A cell adds the row index after N.
	 */
	public static final AsnObjectId tlDevScheduleRowStatus = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.2");
	public static final AsnObjectId tlDevScheduleAction = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.3");
	public static final AsnObjectId tlDevScheduleActionParam = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.4");
	public static final AsnObjectId tlDevScheduleTime = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.5");
	public static final AsnObjectId tlDevScheduleFreq = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.6");
	public static final AsnObjectId tlDevScheduleFreqParam = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.7");
	public static final AsnObjectId tlDevScheduleNextRun = new AsnObjectId(OID_RENVIREL + ".10.2.3.6.1.8");

	/**
	 * Load group table root at .10.2.3.7. Column 1 here has its own constant, tlDevLoadGroupIndex,
	 * whereas the other tables under .10.2.3 begin their constants at column 2.
	 */
	public static final AsnObjectId tlDevLoadGroupTable = new AsnObjectId(OID_RENVIREL + ".10.2.3.7");
	public static final AsnObjectId tlDevLoadGroupIndex = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.1");
	public static final AsnObjectId tlDevLoadGroupRowStatus = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.2");
	public static final AsnObjectId tlDevLoadGroupName = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.3");
	public static final AsnObjectId tlDevLoadGroupDesc = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.4");
	public static final AsnObjectId tlDevLoadGroupState = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.5");
	public static final AsnObjectId tlDevLoadGroupControl = new AsnObjectId(OID_RENVIREL + ".10.2.3.7.1.6");
	
	/**
	 * Main load root at .10.2.4.1. Its members sit one arc below it (.1.1 to .1.4), with no
	 * separate entry arc such as the .1 between tlDevVariableTable and its columns.
	 */
	public static final AsnObjectId tlDevMainLoadTable = new AsnObjectId(OID_RENVIREL + ".10.2.4.1");
	public static final AsnObjectId tlDevMainLoadState = new AsnObjectId(OID_RENVIREL + ".10.2.4.1.1");
	public static final AsnObjectId tlDevMainLoadType = new AsnObjectId(OID_RENVIREL + ".10.2.4.1.2");
	public static final AsnObjectId tlDevMainLoadControl = new AsnObjectId(OID_RENVIREL + ".10.2.4.1.3");
	public static final AsnObjectId tlDevMainLoadPctRow = new AsnObjectId(OID_RENVIREL + ".10.2.4.1.4");

	/**
	 * Group count at .10.3.1 and table root at .10.3.2. The group name is column 2 of entry
	 * .10.3.2.1.
	 */
	public static final AsnObjectId tlNumGroups = new AsnObjectId(OID_RENVIREL + ".10.3.1");
	public static final AsnObjectId tlDevGroupTable = new AsnObjectId(OID_RENVIREL + ".10.3.2");
	public static final AsnObjectId tlDevGroupName = new AsnObjectId(OID_RENVIREL + ".10.3.2.1.2");

	/**
	 * Data log settings are leaves .2 to .5 of .10.4.1. The event log settings that follow use the
	 * sibling .10.4.2.
	 */
	public static final AsnObjectId tlEngineDatalogInterval = new AsnObjectId(OID_RENVIREL + ".10.4.1.2");
	public static final AsnObjectId tlEngineDatalogDuration = new AsnObjectId(OID_RENVIREL + ".10.4.1.3");
	public static final AsnObjectId tlEngineDatalogTextFile = new AsnObjectId(OID_RENVIREL + ".10.4.1.4");
	public static final AsnObjectId tlEngineDatalogAppend = new AsnObjectId(OID_RENVIREL + ".10.4.1.5");

	public static final AsnObjectId tlEngineEventLogMaxSize = new AsnObjectId(OID_RENVIREL + ".10.4.2.1");
	public static final AsnObjectId tlEngineEventlogTextFile = new AsnObjectId(OID_RENVIREL + ".10.4.2.2");
	public static final AsnObjectId tlEngineEventlogAppend = new AsnObjectId(OID_RENVIREL + ".10.4.2.3");
	/**
	 * The five leaves at .10.4.2.4.1 to .4.5 form a subtree inside .10.4.2, so a walk of .10.4.2
	 * reaches them after .2.3 (tlEngineEventlogAppend).
	 */
	public static final AsnObjectId tlEngineEventLogEmailFreq = new AsnObjectId(OID_RENVIREL + ".10.4.2.4.1");
	public static final AsnObjectId tlEngineEventLogEmailTime = new AsnObjectId(OID_RENVIREL + ".10.4.2.4.2");
	public static final AsnObjectId tlEngineEventLogEmailContacts = new AsnObjectId(OID_RENVIREL + ".10.4.2.4.3");
	public static final AsnObjectId tlEngineEventLogEmailMaxSize = new AsnObjectId(OID_RENVIREL + ".10.4.2.4.4");
	public static final AsnObjectId tlEngineEventLogEmailFreqParam = new AsnObjectId(OID_RENVIREL + ".10.4.2.4.5");

	/**
	 * .10.5.1 is the only constant under .10.5.
	 */
	public static final AsnObjectId tlEngineSecsBeforeShutdown = new AsnObjectId(OID_RENVIREL + ".10.5.1");

	/**
	 * Remote device columns at .10.6.2.1.N, using N = 2, 3, 5 and 8 to 11. A cell adds its row
	 * index after N.
	 */
	public static final AsnObjectId tlDevRemoteRowStatus = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.2");
	public static final AsnObjectId tlDevRemoteServer = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.3");
	public static final AsnObjectId tlDevRemoteCommunity = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.5");
	public static final AsnObjectId tlDevRemoteType = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.8");
	public static final AsnObjectId tlDevRemoteVersion = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.9");
	public static final AsnObjectId tlDevRemoteMacAddress = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.10");
	public static final AsnObjectId tlDevRemoteHostname = new AsnObjectId(OID_RENVIREL + ".10.6.2.1.11");

	/**
	 * The .11 arc opens the group of objects named for the console. Its leaf .11.1 comes before
	 * the log subtrees at .11.2.
	 */
	public static final AsnObjectId tlConDeviceIndex = new AsnObjectId(OID_RENVIREL + ".11.1");

	/**
	 * The data log group is .11.2.1: two leaves (.1.1, .1.2), a filter subtree .1.3.1 to .1.3.6,
	 * and an entry column at .1.4.1.2 whose cells take a row index.
	 */
	public static final AsnObjectId tlConsoleDatalogRetrieve = new AsnObjectId(OID_RENVIREL + ".11.2.1.1");
	public static final AsnObjectId tlConsoleDatalogClear = new AsnObjectId(OID_RENVIREL + ".11.2.1.2");
	public static final AsnObjectId tlConsoleDatalogFilterMask = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.1");
	public static final AsnObjectId tlConsoleDatalogFilterRecordCount = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.2");
	public static final AsnObjectId tlConsoleDatalogStartDate = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.3");
	public static final AsnObjectId tlConsoleDatalogFilterEndDate = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.4");
	public static final AsnObjectId tlConsoleDatalogFilterStartTime = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.5");
	public static final AsnObjectId tlConsoleDatalogFilterEndTime = new AsnObjectId(OID_RENVIREL + ".11.2.1.3.6");
	public static final AsnObjectId tlConsoleDatalogEntryDate = new AsnObjectId(OID_RENVIREL + ".11.2.1.4.1.2");

	/**
	 * The event log group .11.2.2 has the same shape as the data log group at arcs .1 to .4. Its
	 * filter subtree holds .3.1 to .3.5, with category at .3.5, and its entry column sits at
	 * .2.4.1.2.
	 */
	public static final AsnObjectId tlConEventLogRetrieve = new AsnObjectId(OID_RENVIREL + ".11.2.2.1");
	public static final AsnObjectId tlConEventLogClear = new AsnObjectId(OID_RENVIREL + ".11.2.2.2");
	public static final AsnObjectId tlConEventLogFilterMask = new AsnObjectId(OID_RENVIREL + ".11.2.2.3.1");
	public static final AsnObjectId tlConEventLogFilterRecordCount = new AsnObjectId(OID_RENVIREL + ".11.2.2.3.2");
	public static final AsnObjectId tlConEventLogFilterStartDate = new AsnObjectId(OID_RENVIREL + ".11.2.2.3.3");
	public static final AsnObjectId tlConEventLogFilterEndDate = new AsnObjectId(OID_RENVIREL + ".11.2.2.3.4");
	public static final AsnObjectId tlConEventLogFilterCategory = new AsnObjectId(OID_RENVIREL + ".11.2.2.3.5");
	public static final AsnObjectId tlConEventLogEntryDate = new AsnObjectId(OID_RENVIREL + ".11.2.2.4.1.2");

	/**
	 * The two gauges are leaves .1 and .2 of .11.3.1. tlConType sits in the sibling subtree
	 * .11.3.2.
	 */
	public static final AsnObjectId tlConGauge1 = new AsnObjectId(OID_RENVIREL + ".11.3.1.1");
	public static final AsnObjectId tlConGauge2 = new AsnObjectId(OID_RENVIREL + ".11.3.1.2");

	public static final AsnObjectId tlConType = new AsnObjectId(OID_RENVIREL + ".11.3.2.1");

	/**
	 * Contact count at .14.1.1 and table root at .14.1.2, with columns .1.2 to .1.12. For contact
	 * row 2, the e-mail cell is 1.3.6.1.4.1.850.14.1.2.1.7.2.
	 */
	public static final AsnObjectId tlNumContacts = new AsnObjectId(OID_RENVIREL + ".14.1.1");
	public static final AsnObjectId tlContactTable = new AsnObjectId(OID_RENVIREL + ".14.1.2");
	public static final AsnObjectId tlContRowStatus = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.2");
	public static final AsnObjectId tlContName = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.3");
	public static final AsnObjectId tlContPriPhone = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.4");
	public static final AsnObjectId tlContSecPhone = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.5");
	public static final AsnObjectId tlContPager = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.6");
	public static final AsnObjectId tlContEMail = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.7");
	public static final AsnObjectId tlContIMType = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.8");
	public static final AsnObjectId tlContIM = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.9");
	public static final AsnObjectId tlContNotify = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.10");
	public static final AsnObjectId tlContNotBef = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.11");
	public static final AsnObjectId tlContNotAft = new AsnObjectId(OID_RENVIREL + ".14.1.2.1.12");

	/**
	 * IP target count at .14.2.1 and table root at .14.2.2, with columns .1.2 to .1.8, the sibling
	 * of the contact group under .14.
	 */
	public static final AsnObjectId tlNumIPs = new AsnObjectId(OID_RENVIREL + ".14.2.1");
	public static final AsnObjectId tlIPTable = new AsnObjectId(OID_RENVIREL + ".14.2.2");
	public static final AsnObjectId tlIPRowStatus = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.2");
	public static final AsnObjectId tlIPAddr = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.3");
	public static final AsnObjectId tlIPName = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.4");
	public static final AsnObjectId tlIPCommunity = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.5");
	public static final AsnObjectId tlIPPort = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.6");
	public static final AsnObjectId tlIPVersion = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.7");
	public static final AsnObjectId tlIPPasswd = new AsnObjectId(OID_RENVIREL + ".14.2.2.1.8");

	/**
	 * Syslog count at .17.1, with columns at .17.2.1.2 to .17.2.1.4. A walk rooted at .17.2 covers
	 * those three columns.
	 */
	public static final AsnObjectId tlNumSyslogs = new AsnObjectId(OID_RENVIREL + ".17.1");
	public static final AsnObjectId tlSyslogRowStatus = new AsnObjectId(OID_RENVIREL + ".17.2.1.2");
	public static final AsnObjectId tlSyslogHost = new AsnObjectId(OID_RENVIREL + ".17.2.1.3");
	public static final AsnObjectId tlSyslogPort = new AsnObjectId(OID_RENVIREL + ".17.2.1.4");

}
