/*
 * Saves the device tree model to an XML file through JAXB, and rebuilds the model from that file
 * or from the pre-048 parser. Writing walks the Swing tree breadth-first and builds a detached
 * PaNode tree through a map from input node to output node. It then links each output node to its
 * parent and marshals the root wrapped in a PowertAlert048. Reading unmarshals the same wrapper
 * and walks its PaNodes, asking the tree model to create each folder or device, while a map from
 * PaNode to created TreeViewNode supplies each child's parent. The needsMarshalling flag records
 * whether the last read came from the older format.
 */
package com.renvirel.paconsole.model.pams.devicetree;

import com.renvirel.paconsole.model.devicelist.DeviceListModel;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.pre48.TreeViewPersistenceParserPre048;
import com.renvirel.paconsole.model.pams.devicetree.v48.DepthFirstWalk;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.DeviceCharacteristics;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.ObjectFactory;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.PaNode;
import com.renvirel.paconsole.model.pams.devicetree.v48.ag.PowertAlert048;
import com.renvirel.paconsole.utilities.Debug;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

/** Utility class to serialize and de-serialized the device tree.
 * 
 *
 */
class DeviceTreeSerializer {
	
	private static final Logger log = Debug.getLog(DeviceTreeSerializer.class);

    private static final String FILENAME = "paconsoleview.xml";
	
	private final DeviceTreeModel treeModel;
	
	/**
	 * Set only by unmarshall from the pre-048 parser's result, and never by a v48 read, so callers
	 * can tell when the file should be rewritten in the current format.
	 */
	private boolean needsMarshalling;

	DeviceTreeSerializer(DeviceTreeModel treeModel) { 
		this.treeModel = treeModel;
	}

	/** Write the root node of the device tree
	 * plus the root's children to an xml file.
	 */
	public void marshall() {
		FileOutputStream fos = null;
		try {
			// Neither the cast nor the ROOT check below is covered by the catch clauses, so a bad
			// root reaches the caller as a runtime exception instead of being logged.
			TreeViewNode srcRoot = (TreeViewNode) treeModel.getRoot();
            if (srcRoot.getNodeType() != TreeViewNodeType.ROOT) {
                throw new IllegalArgumentException("Invalid tree root:" + srcRoot);
            }
            PaNode destRoot = createOutputTree(srcRoot);
            // doMarshall opens the stream itself and returns it so the finally block below can
            // close it.
            fos = doMarshall(fos, destRoot);
		} catch (PropertyException e) {
			writeError(e);
	    } catch (JAXBException je) {
	    	writeError(je);
	    } catch (FileNotFoundException io) {
	    	writeError(io);
        } finally {
        	if (fos != null) {
        		try {
					fos.close();
				} catch (IOException e) {
					log.warn("Unexpected", e);
				}
        	}
        }
	}

	/**
	 * Builds the output tree in two passes. Example: a ROOT holding a DEVICES_FOLDER that holds
	 * one DEVICE_PC gives the breadth-first order ROOT, folder, PC. The first pass maps each of
	 * these to a new PaNode in that order. The second pass appends the folder's PaNode to the
	 * root's children and the PC's PaNode to the folder's children.
	 */
	private static PaNode createOutputTree(TreeViewNode srcRoot) {
		// A LinkedHashMap keeps the breadth-first insertion order, so the linking pass appends
		// siblings in their source order.
		Map<TreeViewNode,PaNode> in2out = new LinkedHashMap<>(1);
    	
    	PaNode destRoot = new PaNode();
    	// The root is mapped before the loop, so createOutputNode finds it and reuses this PaNode;
    	// that is why an existing entry is accepted only for ROOT.
    	in2out.put(srcRoot,destRoot);
    	
    	// loop through the tree's nodes and create output nodes for the root, folders and known devices
    	Enumeration<TreeViewNode> inputNodes = srcRoot.breadthFirstEnumeration();
    	while(inputNodes.hasMoreElements()) {
    		final TreeViewNode node = inputNodes.nextElement();
    		
    		log.debug("[DeviceTreeSerialize.createOutputTree] got input node: type="+
    				node.getNodeType()+
    				" name=" + node.getFriendlyName()
    				+ " number of children="
    				+node.getChildCount()
    				+ " node level="+
    				node.getLevel());
    		
    		
    		
    		switch(node.getNodeType()){
    		case DEVICES_FOLDER:
    		case LOCAL_DEVICE_FOLDER:
    		case USER_CREATED_FOLDER:
    		case ROOT:
    		case DEVICE_PC :
    		case DEVICE_SNMPCARD :
    			// add a node for the output tree to hold our info
    			
    			createOutputNode(in2out, node);
    			break;
    		// Nodes of these two types get no output node and are absent from the file.
    		case DEVICE_UNKNOWN :
    		case UNKNOWN:
    			// not written out
    			break;
    		default:
    		
    		}
    		
    	}

    	// now that we have all the input nodes and a stand-alone output tree
    	// add the output tree's nodes to their parents
    	for(Map.Entry<TreeViewNode, PaNode> entry: in2out.entrySet()) {
    		
    		final TreeViewNode in = entry.getKey();
    		if(in.getParent() != null) {
    			// the root has no parent and is not added to any node
    		
    		
    			final PaNode out = entry.getValue();
    			// The lookup finds the parent's output node only if the parent itself was written;
    			// a parent with no entry in the map yields null here.
    			in2out.get(in.getParent()).getChildren().add(out);
    		}
    	}
		return destRoot;
	}

	/**
	 * Creates a marshaller with indented output, creates the parent directories if needed, and
	 * opens the file, replacing any previous content. It then writes the output root wrapped in a
	 * PowertAlert048. If the directory still does not exist, the FileOutputStream constructor
	 * throws FileNotFoundException.
	 */
	private static FileOutputStream doMarshall(FileOutputStream fos, PaNode destRoot)
			throws JAXBException, FileNotFoundException  {
		Marshaller marshaller = getCtxt().createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		
		File filename = getXmlFile();
		
		// create directory if nec.
		filename.getParentFile().mkdirs();
		
		fos = new FileOutputStream(filename);
		
		PowertAlert048 pa48 = new PowertAlert048();
		pa48.setRoot(destRoot);
		
		marshaller.marshal(pa48, fos);
		return fos;
	}

	private static JAXBContext getCtxt() throws JAXBException {
		// A new context is built on every call, for both writing and reading, from the wrapper
		// class and the generated ObjectFactory.
		return JAXBContext.newInstance(PowertAlert048.class, ObjectFactory.class);
	}

	/**
	 * Fills in the PaNode for one input node: friendly name, type, and device characteristics when
	 * the node carries a list table entry.
	 */
	private static void createOutputNode(Map<TreeViewNode,PaNode> in2out, 
			TreeViewNode inputNode) {
		PaNode outputNode = in2out.get(inputNode);
        if (outputNode == null) {
            outputNode = new PaNode();

            outputNode.setNodeName(inputNode.getFriendlyName());
            log.debug("add map - inputNode Name="+inputNode.getFriendlyName()+
                    " type="+inputNode.getNodeType()+
                    " outputNode name="+outputNode.getNodeName()+
                    " type="+outputNode.getNodeType());
            in2out.put(inputNode, outputNode);
        } else if(inputNode.getNodeType() !=TreeViewNodeType.ROOT) {
        	// A non-root node that is already mapped is treated as an error; marshall does not
        	// catch this unchecked exception.
        	throw new RuntimeException("No output node was found for "+inputNode);
        }
        // set the type of this node
        outputNode.setNodeType(inputNode.getNodeType().toString());
        
		// add properties for the device nodes that we know about, i.e. not ROOT or the FOLDERs
		if(inputNode.getListTableEntry() !=null) {
			DeviceCharacteristics characteristics = getDeviceCharacteristics(inputNode);
			
			outputNode.setDeviceCharacteristics(characteristics);
		}
		else {
			log.debug("DeviceTreeSerializer.createOutputNode: inputNode("+inputNode.getFriendlyName()+") has no list table entry - no characteristics set");
		}
	}

	private static DeviceCharacteristics getDeviceCharacteristics(
			TreeViewNode srcNode) {
		DeviceCharacteristics characteristics = new DeviceCharacteristics();
		
		ListTableEntry lte = srcNode.getListTableEntry();
		
		// Only the engine type is converted to a string; the other fields are copied as they are.
		characteristics.setEngineType(lte.getEngineType().toString());
		characteristics.setHostName(lte.getHostName());
		characteristics.setIpAddress(lte.getIpAddress());
		characteristics.setLocation(lte.getLocation());
		characteristics.setMacAddr(lte.getMacAddr());
		characteristics.setModelName(lte.getModelName());
		characteristics.setSoftwareVersion(lte.getSoftwareVersion());
		return characteristics;
	}

	/** Attempt to read from one of the known backing stores.
	 */
	public boolean unmarshall(DeviceListModel deviceListModel) {
        // If the v48 file exists, its result is returned whether true or false, because
        // doUnmarshall catches its own exceptions. The pre-048 parser, the only user of
        // deviceListModel, is tried only when that file is absent.
        final File xmlFile = getXmlFile();
		if (xmlFile.isFile()) {
			log.debug("DeviceTreeSerialize.unmarshall - got xml file");
			try {
                return doUnmarshall(xmlFile);
            } catch (Exception e) {
                log.warn("Failed to read v48 xml", e);
            }
        }

        if (TreeViewPersistenceParserPre048.isAvailable()) {
            try {
                // A successful old-format read sets the flag so the tree gets rewritten as v48; an
                // IOException leaves the previous value.
                needsMarshalling = new TreeViewPersistenceParserPre048(treeModel).unmarshall(deviceListModel);
                return needsMarshalling;
            } catch (IOException e) {
                log.warn("Failed to read pre-048 xml", e);
            }
        }
        return false;
	}

	private static File getXmlFile() {
		log.debug("getXmlFile: getting file: "+FILENAME);
		return Debug.getFile(FILENAME, null);
	}

	/**
	 * Any failure, including a node type string that valueOf rejects, is logged and reported as
	 * false. Nodes already handed to the tree model before the failure are not removed here.
	 */
	private boolean doUnmarshall(File file) {
        log.debug("DeviceTreeSerialize.doUnmarshall entered");
		FileInputStream fos = null;
		try {
			Unmarshaller unmarshaller = getCtxt().createUnmarshaller();
			
			fos = new FileInputStream(file);
			
			PowertAlert048 pa48 = (PowertAlert048) unmarshaller.unmarshal(fos);
			
			copyInputToTreeModel(pa48);

			return true;

		} catch(Exception je) {
			readError(je);
			return false;
		} finally {
			if(fos!=null) {
				try {
					fos.close();
				} catch (IOException e) {
					log.warn("Unexpected", e);
				}
			}
		}
	}

	/**
	 * Each walked node is turned into a tree model node according to its type. addChildren then
	 * records that new node as the parent of each child PaNode. A device or user folder finds its
	 * parent in this map, so the lookup works only if the walker returned the parent first. ROOT
	 * and the two fixed folders are created by the model without a parent.
	 */
	private void copyInputToTreeModel(PowertAlert048 pa48) {
		PaNode srcRoot = pa48.getRoot();

        DepthFirstWalk walker = new DepthFirstWalk(srcRoot);
		// copy nodes into the tree root
		// the mapping is needed since children may appear first and then parents
		// so we pick appropriate parents as we make nodes
		Map<PaNode,TreeViewNode> parents = new HashMap<PaNode, TreeViewNode>(1);
		
		
		for(PaNode node = walker.walk(); node != null; node = walker.walk()) {
			log.debug("DeviceTreeSerialize.copyInputToTreeModel: PaNode node="
					+node.getNodeName()
					+" with type="+node.getNodeType());
			TreeViewNodeType nodeType = TreeViewNodeType.valueOf(node.getNodeType());
			switch (nodeType) {
			case ROOT:
				copyRootFolderToTreeModel(parents, node);
				break;
			case DEVICES_FOLDER:
				copyDevicesFolderToTreeModel(parents, node);
				break;
			case LOCAL_DEVICE_FOLDER:
				copyLocalDevicesFolderToTreeModel(parents, node);
				break;
			case USER_CREATED_FOLDER:
				copyUserFolderToTreeModel(parents, node);
				break;
			case DEVICE_PC:
			case DEVICE_SNMPCARD:
            case DEVICE_UNKNOWN:
				copyDeviceToTreeModel(parents, node);
				break;
            // UNKNOWN nodes are skipped, and because addChildren is not called for them, their
            // children get no parent entry.
            default:
                break;

			}
		}
	}
	
	private void copyDeviceToTreeModel(Map<PaNode, TreeViewNode> parents, PaNode node) {
		final String name = node.getNodeName();
		final TreeViewNode parent = parents.get(node);
		TreeViewNodeType type = TreeViewNodeType.valueOf(node.getNodeType());
		// DEVICE_UNKNOWN devices are restored here even though createOutputTree never writes them.
		TreeViewNode folder = treeModel.unmarshallDevice(name, parent, new ListTableEntry(node.getDeviceCharacteristics()), type);
		log.debug("[DeviceTreeSerialize.copyDeviceToTreeMode] adding child "+folder.getFriendlyName()+" to parent " + parent.getFriendlyName());
		addChildren(parents, node, folder);
        
	}

	private void copyUserFolderToTreeModel(Map<PaNode, TreeViewNode> parents, PaNode node) {
		final String name = node.getNodeName();
		final TreeViewNode parent = parents.get(node);
		TreeViewNode folder = treeModel.unmarshallRawUserFolder(name, parent);
		log.debug("[DeviceTreeSerialize.copyUserFolderToTreeMode] adding child "+folder.getFriendlyName()+" to parent " + parent.getFriendlyName());
		addChildren(parents, node, folder);
        
	}
	
	private void copyLocalDevicesFolderToTreeModel( Map<PaNode,TreeViewNode> parents,
			PaNode node) {
		TreeViewNode folder = treeModel.createLocalDevicesFolder();
		addChildren(parents, node, folder);
	}


	private void copyDevicesFolderToTreeModel(
			Map<PaNode, TreeViewNode> parents, PaNode node) {
		TreeViewNode folder = treeModel.createDevicesFolder();
		addChildren(parents, node, folder);
	}

	private void copyRootFolderToTreeModel( Map<PaNode,TreeViewNode> parents,
			PaNode node) {
		TreeViewNode treeRoot = treeModel.createRootFolder();
		addChildren(parents, node, treeRoot);
	}

	private static void addChildren(Map<PaNode, TreeViewNode> parents,
			PaNode node, TreeViewNode folder) {
		final List<PaNode> children = node.getChildren();
		for(PaNode paNode: children) {
			parents.put(paNode, folder);
		}
	}

	/**
	 * getXmlFile is called again only to name the file in the message.
	 */
	private static void readError(Throwable je) {
		log.error("Error in reading " + getXmlFile(), je);
	}

	private static void writeError(Throwable je) {
		log.error("Error in writing " + getXmlFile(), je);
	}


	/** signal that the tree was read from the old format and should be written in the current one */
	public boolean needsMarshalling() {
		return needsMarshalling;
	}
	
	
}
