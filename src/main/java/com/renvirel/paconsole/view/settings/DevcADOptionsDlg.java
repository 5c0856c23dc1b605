/*
 * Shows a dialog for the engine's IP auto-discovery settings: it reads the network IP segment, the
 * community count and the comma-joined community list through blocking SNMP gets, then shows them
 * in a text field and a list. Add and Remove edit the list model, which is shared by populate,
 * both button handlers, alreadyInList and the Scan handler. Scan writes the segment, count and
 * joined list back with SNMP sets, sets the force-discovery value, hides this dialog and opens a
 * DevcADProgressDlg tied to a new ScanModel and BulkSnmpScanner. initComponents must run before
 * populate, which writes into the widgets it creates.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.bulkupdate.BulkSnmpScanner;
import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.snmp.Snmp;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.view.pams.devicescan.DevcADProgressDlg;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Device Discovery dialog.
 */
class DevcADOptionsDlg extends JDialog
{
   /**
    * Maximum number of IPs to scan.
    */
   static final int MAX_IPS_TO_SCAN = 255;

   /** Logger. */
   private static final Logger log = Debug.getLog(DevcADOptionsDlg.class);
   
   /** IP segment text field. */
   private JTextField tfIPsegment;

   /** Community string text field. */
   private JTextField tfCommStr;
   /** Community strings (list). */
   private JList lstCommStr;
   /** Community strings (list model). */
   private DefaultListModel lstmdlCommStr;

   /** Console listener passed on to the progress dialog. */
   private final ConsoleListener consolelistener;

   /**
    * Constructor.
    * 
    * @param parent Parent frame that owns the dialog.
    * @param modal Modal?
    * @param conlistener Console listener passed on to the progress dialog.
    */
   DevcADOptionsDlg(final Frame parent, final boolean modal, final ConsoleListener conlistener)
   {
      super(parent, modal);

      consolelistener = conlistener;

      // Creates tfIPsegment, lstmdlCommStr and the other widgets; populate would fail on null
      // fields if it ran first.
      initComponents();
      // Runs three blocking SNMP reads, so the constructor waits for the agent before pack sizes
      // the dialog around the loaded text.
      populate();

      // pack the dialog
      pack();
      // makes this dialog centered relative to parent
      setLocationRelativeTo(parent);
   }

   /**
    * Load this dialog's components/widgets.
    */
   private void initComponents()
   {
      setTitle(Console.getLocalString("Devc_ADRemote_OptionsDlgTitle"));
      Container contents = getContentPane();
      LayoutManager grid = new GridBagLayout();
      contents.setLayout(grid);
      GridBagConstraints cgrid = new GridBagConstraints();

      // Closing through the window frame hides and disposes the dialog, so a closed instance is
      // not shown again.
      addWindowListener(new WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            DevcADOptionsDlg.this.setVisible(false);
            DevcADOptionsDlg.this.dispose();
         }
      });

      this.getAccessibleContext().setAccessibleDescription(Console
            .getLocalString("Devc_ADRemote_OptionsDlgDesc"));
      
      // components
      JLabel lblADRemote = new JLabel(Console.getLocalString("Devc_ADRemote_Options"));
      JLabel lblIPsegment = new JLabel(Console.getLocalString("Devc_ADRemote_IPsegment"));
      JLabel lblCommStr = new JLabel(Console.getLocalString("Devc_ADRemote_Community"));

      tfIPsegment = new JTextField();
      tfCommStr = new JTextField();
      lstmdlCommStr = new DefaultListModel();
      lstCommStr = new JList(lstmdlCommStr);
      // Allows one contiguous range of rows to be selected, but the Remove handler acts on a
      // single index only.
      lstCommStr.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      JScrollPane scrollPane = new JScrollPane(lstCommStr);
      AbstractButton btnAddCommStr = new JButton(Console.getLocalString("Devc_ADRemote_Add"));
      AbstractButton btnRemCommStr = new JButton(Console.getLocalString("Devc_ADRemote_Rem"));
      AbstractButton btnScan = new JButton(Console.getLocalString("Devc_ADRemote_Scan"));

      // *****************************
      // add to panel using gridbaglayout
      // *****************************

      cgrid.gridx = 0;
      // Row 0 holds the heading across three columns; the 12-pixel insets give the outer margin.
      cgrid.gridy = 0;
      cgrid.gridwidth = 3;
      cgrid.gridheight = 1;
      cgrid.weightx = 1.0;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.BOTH;
      cgrid.anchor = GridBagConstraints.WEST;
      cgrid.insets = new Insets(12, 12, 12, 12);
      contents.add(lblADRemote, cgrid);

      // Row 1 puts the segment label on the left with a small weight (0.1), so the text field at
      // weight 1.0 takes most of the extra width.
      cgrid.gridx = 0;
      cgrid.gridy = 1;
      cgrid.gridwidth = 1;
      cgrid.gridheight = 1;
      cgrid.weightx = 0.1;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.NONE;
      cgrid.anchor = GridBagConstraints.EAST;
      cgrid.insets = new Insets(0, 12, 3, 0);
      contents.add(lblIPsegment, cgrid);
      cgrid.gridx = 1;
      cgrid.gridy = 1;
      cgrid.gridwidth = 2;
      cgrid.gridheight = 1;
      cgrid.weightx = 1.0;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.BOTH;
      cgrid.anchor = GridBagConstraints.WEST;
      cgrid.insets = new Insets(0, 5, 0, 12);
      contents.add(tfIPsegment, cgrid);

      // Row 2 holds the community label, the entry field and the Add button.
      cgrid.gridx = 0;
      cgrid.gridy = 2;
      cgrid.gridwidth = 1;
      cgrid.gridheight = 1;
      cgrid.weightx = 0.1;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.NONE;
      cgrid.anchor = GridBagConstraints.EAST;
      cgrid.insets = new Insets(0, 12, 3, 0);
      contents.add(lblCommStr, cgrid);
      cgrid.gridx = 1;
      cgrid.gridy = 2;
      cgrid.gridwidth = 1;
      cgrid.gridheight = 1;
      cgrid.weightx = 1.0;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.HORIZONTAL;
      cgrid.anchor = GridBagConstraints.WEST;
      cgrid.insets = new Insets(0, 5, 0, 0);
      contents.add(tfCommStr, cgrid);
      cgrid.gridx = 2;
      cgrid.gridy = 2;
      cgrid.gridwidth = 1;
      cgrid.gridheight = 1;
      cgrid.weightx = 0.1;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.HORIZONTAL;
      cgrid.anchor = GridBagConstraints.EAST;
      cgrid.insets = new Insets(0, 0, 0, 7);
      contents.add(btnAddCommStr, cgrid);

      // Row 3 puts the list across columns 0 and 1, with Remove anchored to the top right beside
      // it.
      cgrid.gridx = 0;
      cgrid.gridy = 3;
      cgrid.gridwidth = 2;
      cgrid.gridheight = 1;
      cgrid.weightx = 1.0;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.BOTH;
      cgrid.anchor = GridBagConstraints.WEST;
      cgrid.insets = new Insets(0, 6, 0, 0);
      contents.add(scrollPane, cgrid);
      cgrid.gridx = 2;
      cgrid.gridy = 3;
      cgrid.gridwidth = 1;
      cgrid.gridheight = 1;
      cgrid.weightx = 0.1;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.HORIZONTAL;
      cgrid.anchor = GridBagConstraints.NORTHEAST;
      cgrid.insets = new Insets(0, 0, 0, 7);
      contents.add(btnRemCommStr, cgrid);

      // Row 4 holds only the Scan button, on the right side.
      cgrid.gridx = 2;
      cgrid.gridy = 4;
      cgrid.gridwidth = 3;
      cgrid.gridheight = 1;
      cgrid.weightx = 1.0;
      cgrid.weighty = 1.0;
      cgrid.fill = GridBagConstraints.HORIZONTAL;
      cgrid.anchor = GridBagConstraints.EAST;
      cgrid.insets = new Insets(0, 0, 0, 7);
      contents.add(btnScan, cgrid);

      // event listener / handlers
      btnAddCommStr.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent aevt)
         {
            String commstr = tfCommStr.getText();
            // Rejects only the exact empty string, so a string of spaces is accepted; duplicates
            // are found by alreadyInList, and the text is selected so the user can type over it.
            if ("".equals(commstr) || alreadyInList(commstr))
            {
               // invalid community string or community string already in list
               tfCommStr.requestFocusInWindow();
               tfCommStr.selectAll();
               return;
            }
            // ok to add
            lstmdlCommStr.insertElementAt(commstr, lstmdlCommStr.getSize());
            tfCommStr.requestFocusInWindow();
            // Clears the field for the next entry and drops any selection so that Remove does not
            // act on an old row.
            tfCommStr.setText("");
            lstCommStr.clearSelection();
         }

      });

      btnRemCommStr.addActionListener(new ActionListener()
      {
         @Override
         public void actionPerformed(ActionEvent aevt)
         {
            // Returns -1 when nothing is selected, and the lowest index when a range is selected,
            // so only the first selected entry is removed.
            int index = lstCommStr.getSelectedIndex();
            if (index == -1) return; // no item selected
            lstmdlCommStr.remove(index);
         }
      });
      
      btnScan.addActionListener(new ActionListener()
      {
         @Override
         /**
          * Store the IP segment and community strings via SNMP, force an auto-discovery and show its progress.
          */
         public void actionPerformed(ActionEvent e)
         {
            Snmp snmp = Console.getConsole().getSnmp();
            // As in the other calls in this handler, string values are passed with 3 as the last
            // argument and integer values with 1.
            snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverNetworkIp, 0), tfIPsegment.getText(), 3);
            // The count comes from the same list model that is joined below, so the stored count
            // matches the stored table; populate later compares the two.
            snmp.requestSet(new VarKey(0, OidDefinitions.tlEngAutoDiscoverNumCommunities, 0), lstmdlCommStr.getSize(), 1);
            String commstrs = "";
            // Joins the entries with commas and no trailing comma: ["public", "private"] gives
            // "public,private", and an empty list gives "" with a count of 0.
            for (int i = 0; i < lstmdlCommStr.getSize(); i++)
            {
               commstrs += (String) lstmdlCommStr.getElementAt(i);
               if (i + 1 < lstmdlCommStr.getSize()) commstrs += ",";
            }
            snmp.requestSet(new VarKey(0, OidDefinitions.tlEngIpAutoDiscoverCommunityTable, 0), commstrs, 3);
            // Issued last, after the segment and communities have been requested, so discovery is
            // triggered once they have been sent.
            snmp.requestSet(new VarKey(0, OidDefinitions.tlEngineForceIpAutoDiscover, 0), 1, 1);
            
            ScanModel model = new ScanModel();
            // The scanner and the progress dialog share one model, so the dialog can show what the
            // scanner records.
            BulkSnmpScanner scanner = new BulkSnmpScanner(model, snmp, true);
            DevcADProgressDlg dialog = new DevcADProgressDlg(DevcADOptionsDlg.this, true, model, scanner);
        
            // Both close events only hide the progress dialog and do not dispose it.
            dialog.addWindowListener(new java.awt.event.WindowAdapter()
            {
               @Override
               public void windowClosing(java.awt.event.WindowEvent evt)
               {
                  dialog.setVisible(false);
               }
                  
               @Override
               public void windowClosed(java.awt.event.WindowEvent evt)
               {
                  dialog.setVisible(false);
               }
            });
         
            // A null listener is skipped, so the constructor accepts null.
            if (consolelistener != null) dialog.addConsoleListener(consolelistener);
            
            // The options dialog is hidden, not disposed, so its fields and list keep their
            // values.
            DevcADOptionsDlg.this.setVisible(false); // hide the options dialog
            dialog.setVisible(true);
         }
      });      
   }
   
   /**
    * Loads the current segment and community strings from the agent into the widgets; each get
    * result that is null leaves its widget empty.
    */
   private void populate()
   {
      varbind vbIPsegment = Console.getConsole().getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngineIpAutoDiscoverNetworkIp, 0), true);
      varbind vbNumComm = Console.getConsole().getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngAutoDiscoverNumCommunities, 0), true);
      varbind vbCommStr = Console.getConsole().getSnmp().requestBlockingGetVarbinds(new VarKey(0, OidDefinitions.tlEngIpAutoDiscoverCommunityTable, 0), true);
      if (vbIPsegment != null) tfIPsegment.setText(((AsnOctets) vbIPsegment.getValue()).getValue());
      int numcomm = -1;
      // -1 marks the count as unavailable, and the mismatch check below is skipped in that case.
      if (vbNumComm != null) numcomm = ((AsnInteger) vbNumComm.getValue()).getValue();
      if (vbCommStr != null)
      {
         String commstr = ((AsnOctets) vbCommStr.getValue()).getValue();
         // StringTokenizer drops empty tokens, so "a,,b" loads two entries and an empty string
         // loads none; this can make the list size differ from the stored count.
         StringTokenizer st = new StringTokenizer(commstr, ",");
         while (st.hasMoreTokens()) lstmdlCommStr.insertElementAt(st.nextToken(), lstmdlCommStr.getSize());
         // A mismatch is only logged, and the parsed list is kept as it is: for example, 2 strings
         // parsed against a count of 3 logs actual = 2, expected = 3.
         if (lstmdlCommStr.getSize() != numcomm && numcomm != -1) log.info("DevcADOptionsDlg: ERROR: number of community strings doesn't match expected value (actual = " + lstmdlCommStr.getSize() + ", expected = " + numcomm);
      }
   }
   
   /**
    * Check to see if a community string already exists from within the list.
    * 
    * @param commstr Community string.
    * @return True if already exists from within the list. False otherwise.
    */
   private boolean alreadyInList(String commstr)
   {
      // A linear search using String.equals, so the match is exact and case-sensitive: "Public"
      // and "public" are both allowed in the list.
      for (int i = 0; i < lstmdlCommStr.getSize(); i++)
      {
         if (lstmdlCommStr.getElementAt(i).equals(commstr)) return true;
      }
      return false;
   }
}
