/*
 * Lets users rearrange the device tree by dragging: selected device or folder nodes move onto a
 * folder, or devices onto a sibling device. The handler owns the tree's transfers, and its
 * transferable records the selection into srcPaths whenever Swing reads its flavors, which
 * canImport triggers on every check to compute destNode and insertIdx. importData then queues
 * moveTargetSelected on the event thread, which asks the model to move each node, expands the
 * affected nodes and notifies list listeners. These fields carry state between calls, so canImport
 * must pass for a drop before importData acts on it.
 */
package com.renvirel.paconsole.view.pams.deviceviews.treeview;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/** A helper to support Drag n Drop For JTrees
 */
class TreeDragAndDropSupport extends TransferHandler
{
    private static final Logger log = Debug.getLog( TreeDragAndDropSupport.class );

    /**
     * Base MIME type that isAcceptableFlavor matches against.
     */
    private static final String OBJECT_FLAVOR = "application/x-java-serialized-object";
    private final DeviceTreeModel treeModel;


    private final TreeView treeView;
    private final JTree tree;
    /**
     * Drop target computed by the latest canImport; for devices dropped on a device it becomes
     * that device's parent. Null means the last check rejected the drop, which makes importData do
     * nothing.
     */
    private TreeViewNode destNode;
    /**
     * Paths selected when the transferable's flavors were last read; this array is also the
     * transfer data itself.
     */
    private TreePath[] srcPaths;
    /**
     * Child index the drop aims at: 0 for a folder target, or one past a target device. canImport
     * compares it with the first source node's current index.
     */
    private int insertIdx;


    //**********************************************************************************************
    TreeDragAndDropSupport( final JTree tree, final TreeView treeView, final DeviceTreeModel treeModel )
    //**********************************************************************************************
    {
        super();

        this.tree = tree;
        this.treeView = treeView;
        this.treeModel = treeModel;

        // Installing the handler also gives the tree a drop target, so the default-action call
        // below has one to configure.
        tree.setTransferHandler( this );
        tree.getDropTarget().setDefaultActions( DnDConstants.ACTION_MOVE );

        tree.setDragEnabled( true );
        // With DropMode.ON a drop location names the row under the pointer rather than a gap
        // between rows, which getTargetNode relies on.
        tree.setDropMode( DropMode.ON );

        /**
         * Listen for selections that don't adhere to the single-selection or mixed-selection rules
         * and make any needed adjustments. This is done in a swing invokeLater() method.
         */
        tree.addTreeSelectionListener( new TreeSelectionListener()
        {
            @Override
            public void valueChanged( TreeSelectionEvent e )
            {
                // Deferring lets the current selection change finish before the rules may change
                // the selection again, instead of doing so while listeners are still being
                // notified.
                SwingUtilities.invokeLater( new Runnable()
                {
                    @Override
                    public void run()
                    {
                        PathListType.applySelectionRules( tree );
                    }
                });
            }
        });
    }



    //**********************************************************************************************
    @Override
    public int getSourceActions( final JComponent c )
    //**********************************************************************************************
    {
        return MOVE;        // Meaning copy not supported.
    }



    //**********************************************************************************************
    @Override
    public boolean canImport( final JComponent comp, final DataFlavor[] transferFlavors )
    //**********************************************************************************************
    {
       // this method is only needed for the old DnD support and should not be called
       return false;
    }



    //**********************************************************************************************
    @Override
    public boolean canImport( final TransferHandler.TransferSupport support )
    //**********************************************************************************************
    {
        // May be null when the drop location has no path.
        destNode = ( TreeViewNode )getTargetNode( support );

        // Reading the flavors sets srcPaths again only when the transferable is this tree's own.
        srcPaths = null;
        // The flavors returned here are also scanned below; at least one must pass
        // isAcceptableFlavor for the drop to be allowed.
        final DataFlavor[] flavors = support.getTransferable().getTransferDataFlavors();
        if ( srcPaths == null )
        {
            // Clearing destNode keeps importData from acting on a drag that was refused.
            destNode = null;
            return false;
        }

        boolean ok = PathListType.isMovePermissible( destNode, srcPaths, tree );
        if ( ok )
        {
            ok = false;

            if ( flavors != null )
            {
                // ok is reset to false just above, so a permitted move still fails unless some
                // flavor passes; the loop stops at the first one that does.
                for ( int i = 0; !ok && ( i < flavors.length ); i++ )
                {
                    final DataFlavor flavor = flavors[ i ];
                    if ( isAcceptableFlavor( flavor ))
                    {
                        if ( destNode.getNodeType().isFolder() )
                        {
                            // If dropping into a folder, always drop into index zero (at top of list)
                            insertIdx = 0;
                            ok = true;
                        }
                        else    // Target is not a folder:
                        {
                            // For devices, if target is a device, insert into index after target device.
                            if ( PathListType.getPathListType( srcPaths ) == PathListType.DEVICE_PATH_LIST )
                            {
                                // Example: devices dropped on the device at index 2 of folder F
                                // give insertIdx 3 and destNode F, so they land right after it.
                                final TreeNode parent = destNode.getParent();
                                insertIdx = parent.getIndex( destNode ) + 1;
                                destNode = ( TreeViewNode )parent;

                                ok = true;
                            }

                            // For folders, do nothing if target is a device.
                        }
                    }
                }
            }
        }

        // Check for the case where we're within a folder and any move changes nothing, and that can be checked just by the parent and Idx.
        final TreeNode node = ( TreeNode ) srcPaths[ 0 ].getLastPathComponent();
        // srcPaths[0] is dereferenced here even when the checks above failed; srcPaths was set
        // from this drag's transferable above.
        final TreeNode parent = node.getParent();
        // Rejects a drop that leaves the first source where it is: a device at index 0 of F
        // dropped on F gives insertIdx 0 and matches; a device at index 3 dropped on its sibling
        // at index 2 gives insertIdx 3 and matches. Only srcPaths[0] is checked.
        if ( destNode != null && destNode.equals( parent ) )
        {
            final int idx = destNode.getIndex( node );
            if ( idx == insertIdx )
                ok = false;
        }

        // Any rejection clears destNode, so importData acts only when the most recent check
        // passed.
        if ( !ok )
            destNode = null;

        return ok;
    }



    //**********************************************************************************************
    private static MutableTreeNode getTargetNode( final TransferHandler.TransferSupport support )
    //**********************************************************************************************
    {
        // The cast holds because this handler is installed on a JTree in the constructor, and
        // JTree drops report a JTree.DropLocation.
        final JTree.DropLocation loc = ( JTree.DropLocation )support.getDropLocation();
        final TreePath path = loc.getPath();
        if ( path == null )
            return null;    // TODO: (!) Find out why ( if ever )...

        return ( MutableTreeNode )path.getLastPathComponent();
    }



    //**********************************************************************************************
    private static boolean isAcceptableFlavor( final DataFlavor flavor )
    //**********************************************************************************************
    {
        // getMimeType includes parameters; the flavor built in createTransferable has this base
        // type followed by a class parameter, so its string passes, while a bare base type with no
        // parameters does not.
        return ( flavor.getMimeType().startsWith( OBJECT_FLAVOR + ';' ));
    }



    /*********************************************************************************************
     * Begin Transferable interface implementation
     */
    //**********************************************************************************************
    @Override
    protected Transferable createTransferable( final JComponent c )
    //**********************************************************************************************
    {
        // The transferable carries no copy of the nodes; it reads the tree's selection and hands
        // back the shared srcPaths field.
        return new Transferable()
        {
            @Override
            public DataFlavor[] getTransferDataFlavors()
            {
                // Side effect canImport relies on: every flavor query records the tree's current
                // selection.
                srcPaths = tree.getSelectionPaths();

                // This constructor takes a class and a human-presentable name; the MIME type is
                // the serialized-object type with the first node's class as a parameter.
                final DataFlavor s = new DataFlavor( srcPaths[ 0 ].getLastPathComponent().getClass(), OBJECT_FLAVOR );

                final DataFlavor[] flavors = { s };

                return flavors;
            }


            @Override
            public boolean isDataFlavorSupported( final DataFlavor flavor )
            {
                return isAcceptableFlavor( flavor );
            }


            @Override
            public Object getTransferData( final DataFlavor flavor )
            {
                // Returns the paths whatever flavor is asked for, namely those recorded by the
                // latest flavor query.
                return srcPaths;
            }
        };
    }
    // End <Transferable> interface implementation.



    //**********************************************************************************************
    @Override
    public boolean importData( final TransferHandler.TransferSupport support )
    //**********************************************************************************************
    {
        if ( destNode != null )
        {
            // Enqueue the move so it runs after the drop has been handled.
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    // Moves into the devices folder never aim below index 1: insertIdx 0 from a
                    // folder drop becomes 1, while 3 stays 3.
                    if (destNode.getNodeType() == TreeViewNodeType.DEVICES_FOLDER)
                        insertIdx = Math.max( 1, insertIdx );
                    moveTargetSelected();
                    // Cleared after the move so a later importData without a passing canImport
                    // does nothing.
                    destNode = null;
                }
            } );
        }

        // Returns false on every path, telling Swing no data was inserted; the tree changes come
        // only from the queued move.
        return false;
    }



    //**********************************************************************************************
    private void moveTargetSelected()
    //**********************************************************************************************
    {
        log.debug( "TreeDragAndDropSupport::moveTargetSelected" );
        // Classifies the paths recorded during the drag; only device and folder lists are handled
        // below.
        final PathListType type = PathListType.getPathListType( srcPaths );
        final TreeViewNode targetFolder;
        // A non-folder destNode is replaced by its parent, so the move goes into the node
        // containing the target.
        if ( destNode.getNodeType().isFolder() )
            targetFolder = destNode;
        else
            targetFolder = ( TreeViewNode )destNode.getParent();

        Set<TreeViewNode> nodesToExpand = null;


        switch ( type )
        {
            case DEVICE_PATH_LIST:
                nodesToExpand = moveDevices( targetFolder );
                break;

            case FOLDER_PATH_LIST:
                nodesToExpand = moveFolders( targetFolder );

                // A null result means the folder move was aborted.
                if ( nodesToExpand == null )
                    return;
                break;

            default:
                log.warn( "Unsupported path type in moveTargetSelected: " + type );
                break;
        }

        // Null here only comes from the default case, where nothing was moved, so nothing is
        // expanded or announced.
        if ( nodesToExpand != null )
        {
            // Expanding after the model change keeps moved nodes and their parents visible; the
            // device list model's populate listeners are then notified.
            treeView.expandNeededNodes( nodesToExpand.toArray( new TreeViewNode[ nodesToExpand.size() ] ) );
            log.debug( "[DeviceTreeModel.moveTargetSelected]) calling treeView.getDeviceListModel().notifyPopulateListeners()" );
            treeView.getDeviceListModel().notifyPopulateListeners();
        }
    }




    //**********************************************************************************************
    private Set<TreeViewNode> moveDevices( final TreeViewNode targetFolder )
    //**********************************************************************************************
    {
        // All nodes are gathered before the first move, then moved in selection order.
        final Collection<TreeViewNode> devices = new LinkedList<>();
        final Set<TreeViewNode> nodesToExpand = new HashSet<>( 1 );

        for ( final TreePath path : srcPaths )
            devices.add( ( TreeViewNode )path.getLastPathComponent() );

        for ( final TreeViewNode device : devices )
            treeModel.moveDevice( device, targetFolder );

        // Expand the moved devices and their current parent folders.
        for ( final TreeViewNode device : devices )
        {
            nodesToExpand.add( device );
            // getParent is read after moveDevice, so it reflects where the model put the device; a
            // device left without a parent adds only itself.
            if ( device.getParent() != null )
                nodesToExpand.add( ( TreeViewNode )device.getParent() );
        }

        return nodesToExpand;
    }




    //**********************************************************************************************
    private Set<TreeViewNode> moveFolders( final TreeViewNode targetFolder )
    //**********************************************************************************************
    {
        final Collection<TreeViewNode> folders = new LinkedList<>();
        final Set<TreeViewNode> nodesToExpand = new HashSet<>( 1 );

        for ( final TreePath path : srcPaths )
            folders.add( ( TreeViewNode )path.getLastPathComponent() );

        for ( final TreeViewNode folder : folders )
        {
            // Checks destNode, not targetFolder, for a child equal to this folder; a match aborts
            // the whole operation.
            for ( int i = 0; i < destNode.getChildCount(); i++ )
            {
                TreeViewNode child = ( TreeViewNode )destNode.getChildAt( i );

                if ( child.equals( folder ))
                {
                    TlOptionPane.showMessageDialog( Console.getConsole().getConsoleFrame(),
                            Console.getLocalString( "TreeView_Move_Target_Has_Folder_Error" ),
                            Console.getLocalString( "TreeView_FolderCreation_Error_Title" ),
                            JOptionPane.ERROR_MESSAGE );
                    // Null stops moveTargetSelected before any expansion; folders moved in earlier
                    // iterations stay where they were moved.
                    return null;
                }
            }

            treeModel.moveFolder( folder, targetFolder );

            // Have the tree re-read the changed nodes to make them visible
            treeModel.nodeStructureChanged( destNode );
            // Read after moveFolder, so this refreshes the folder's new parent; destNode is
            // refreshed once for every moved folder.
            treeModel.nodeStructureChanged( folder.getParent() );

            // Expand the moved folder and its current parent.
            if ( folder.getParent() != null )
                nodesToExpand.add( ( TreeViewNode )folder.getParent() );
            nodesToExpand.add( folder );
        }

        return nodesToExpand;
    }
}
