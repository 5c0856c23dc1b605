/*
 * Modal dialog for editing one or more OID Change events. It edits a delay chosen from a fixed
 * list, an OID string, one of two ASN type names, a value, and up to three target contacts picked
 * from an IP selection table. The caller constructs it, calls populate() to fill the controls,
 * then calls setVisible(). Every edit control also notifies the owning ModBEvt, which holds the
 * edit data, while this dialog only tracks whether Apply should be enabled. A dirtyEnabled flag,
 * copied into caller.editData, stops programmatic updates from counting as user edits.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.DelayData;
import com.renvirel.paconsole.model.IPRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * Special edit dialog for OID Change events.
 */
class ModBEvtOC
  extends JDialog
  implements ActionListener, ChangeListener, DocumentListener, ListSelectionListener
{
  private static final Logger log = Debug.getLog(ModBEvtOC.class);

  // sub-panels and their component controls
  private JSpinner spDelay;
  private JTextField tfOid;
  private JComboBox cbType;
  /**
   * Index order matters: populate() maps type 2 to index 0 (ASN_INTEGER) and every other type to
   * index 1 (ASN_OCTET_STR).
   */
  private String[] oidtypes = {"ASN_INTEGER", "ASN_OCTET_STR"};
  private JTextField tfValue;
  private JPanel pnlList;
  private IPSelection ipList;
  private JButton btnContacts;
  private JButton btnOK;
  private JButton btnApply;
  private JButton btnCancel;

  private ModBEvt caller;
  /**
   * Gates both setDirty() and the contact-selection checks in valueChanged(), so code can change
   * controls without marking them edited.
   */
  private boolean dirtyEnabled;

  // reference to the calling console
  private Console myconsole;

  /**
   * The dialog is modal and owned by the console frame. Because setDirtyEnabled() runs during
   * construction and dereferences caller.editData, caller must be non-null and its editData
   * already set.
   */
  ModBEvtOC(Console callingConsole, DelayData delayData, ModBEvt caller)
  {
    super(callingConsole.getConsoleFrame(), true);
    this.myconsole = callingConsole;
    log.debug("ModBEvtOC");
    this.caller = caller;
    Insets dlgInsets = new Insets(3, 3, 3, 3);

    // Define Main Window Panel Layout
    // (use GridBagLayout)
    JPanel panel = new JPanel();
    panel.setOpaque(false);
    getContentPane().add(panel);

    JLabel lblIcon = new JLabel(new ImageIcon(Console.getLocalImage("mod_evts/execute.png")));

    // Define Message Strings panel Layout
    // (use GridBagLayout)
    JPanel pnlInfo = new JPanel();
    pnlInfo.setOpaque(false);
    JTextArea lblDelay = new JTextArea(Console.getLocalString("BEvt_OC_Delay"));
    lblDelay.setOpaque(false);
    lblDelay.setLineWrap(true);
    lblDelay.setWrapStyleWord(true);
    SpinnerListModel mdlDelay = new SpinnerListModel(delayData.getList());
    spDelay = new JSpinner(mdlDelay);
    spDelay.setOpaque(false);
    spDelay.setName("OidDelay");
    JTextArea lblOid = new JTextArea(Console.getLocalString("BEvt_OC_Oid"));
    lblOid.setOpaque(false);
    lblOid.setLineWrap(true);
    lblOid.setWrapStyleWord(true);
    tfOid = new JTextField();
    JTextArea lblType = new JTextArea(Console.getLocalString("BEvt_OC_Type"));
    lblType.setOpaque(false);
    lblType.setLineWrap(true);
    lblType.setWrapStyleWord(true);
    cbType = new JComboBox<String>(oidtypes);
    // Defaults to ASN_OCTET_STR until populate() picks the real type.
    cbType.setSelectedIndex(1);
    cbType.setOpaque(false);
    cbType.setName("OCType");
    JTextArea lblValue = new JTextArea(Console.getLocalString("BEvt_OC_Value"));
    lblValue.setOpaque(false);
    lblValue.setLineWrap(true);
    lblValue.setWrapStyleWord(true);
    tfValue = new JTextField();

    // Define Target Address Contacts panel Layout
    // (use GridBagLayout)
    pnlList = new JPanel();
    pnlList.setOpaque(false);
    ipList = new IPSelection(myconsole);
    btnContacts = new JButton(Console.getLocalString("BEvt_Oid_ModCont"));

    // Define Buttons
    btnOK = new JButton(Console.getLocalString("OK"));
    btnApply = new JButton(Console.getLocalString("APPLY"));
    btnCancel = new JButton(Console.getLocalString("CANCEL"));

    // Turning tracking on, clearing the dirty state, and turning it off again leaves Apply
    // disabled. Tracking stays off until populate() finishes loading data.
    setDirtyEnabled(true);
    setDirty(false);
    setDirtyEnabled(false);

    GridBagConstraints c;             // re-useable constraints object
    panel.setOpaque(false);
    panel.setLayout(new GridBagLayout());
    c = new GridBagConstraints();
    c.insets = dlgInsets;
    // icon
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    // The icon spans seven rows, so it runs down the whole left edge beside the info panel.
    c.gridheight = 7;
    c.weightx = 0;
    c.weighty = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.NORTH;
    panel.add(lblIcon, c);
    // Info panel
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.NORTH;
    panel.add(pnlInfo, c);

    pnlInfo.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("BEvt_OC_MsgStgs")));
    pnlInfo.setLayout(new GridBagLayout());
    GridBagConstraints cInfo = new GridBagConstraints();
    cInfo.insets = dlgInsets;
    // delay label
    cInfo.gridx = 0;
    cInfo.gridy = 0;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    // Labels sit on even rows with weighty 1 and their controls on odd rows with weighty 0.5, so
    // extra height goes mostly to the label rows.
    cInfo.weightx = 1;
    cInfo.weighty = 1;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(lblDelay, cInfo);
    cInfo.gridx = 0;
    cInfo.gridy = 1;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 0.5;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(spDelay, cInfo);
    // oid label
    cInfo.gridx = 0;
    cInfo.gridy = 2;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 1;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(lblOid, cInfo);
    cInfo.gridx = 0;
    cInfo.gridy = 3;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 0.5;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(tfOid, cInfo);
    // type label
    cInfo.gridx = 0;
    cInfo.gridy = 4;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 1;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(lblType, cInfo);
    cInfo.gridx = 0;
    cInfo.gridy = 5;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 0.5;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(cbType, cInfo);
    // value label
    cInfo.gridx = 0;
    cInfo.gridy = 6;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 1;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(lblValue, cInfo);
    cInfo.gridx = 0;
    cInfo.gridy = 7;
    cInfo.gridwidth = 1;
    cInfo.gridheight = 1;
    cInfo.weightx = 1;
    cInfo.weighty = 0.5;
    cInfo.fill = GridBagConstraints.HORIZONTAL;
    pnlInfo.add(tfValue, cInfo);

    // ID Contacts panel (span 3x1)
    c.gridx = 2;
    c.gridy = 0;
    // The contacts panel spans columns 2 to 4, which places the OK, Apply and Cancel buttons (row
    // 1, columns 2, 3 and 4) directly beneath it.
    c.gridwidth = 3;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 1;
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.BOTH;
    panel.add(pnlList, c);

    pnlList.setBorder(BorderFactory.createTitledBorder(Console.getLocalString("BEvt_OC_ContStgs")));
    pnlList.setLayout(new GridBagLayout());
    GridBagConstraints cList = new GridBagConstraints();
    cList.insets = dlgInsets;
    // ID table
    cList.gridx = 0;
    cList.gridy = 0;
    cList.gridwidth = 1;
    cList.gridheight = 1;
    cList.weightx = 1;
    cList.weighty = 1;
    cList.fill = GridBagConstraints.BOTH;
    pnlList.add(ipList, cList);
    // Edit Contacts button
    cList.gridx = 0;
    cList.gridy = 1;
    cList.gridwidth = 1;
    cList.gridheight = 1;
    cList.weightx = 1;
    cList.weighty = 0.1;
    cList.fill = GridBagConstraints.NONE;
    cList.anchor = GridBagConstraints.EAST;
    pnlList.add(btnContacts, cList);

    // Buttons
    c.gridx = 2;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 1;
    c.weighty = 0.1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    btnOK.setMinimumSize(new Dimension(80, 30));
    panel.add(btnOK, c);
    c.gridx = 3;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0.1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    btnApply.setMinimumSize(new Dimension(80, 30));
    panel.add(btnApply, c);
    c.gridx = 4;
    c.gridy = 1;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0.1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    btnCancel.setMinimumSize(new Dimension(80, 30));
    panel.add(btnCancel, c);

    //  Make text labels non-editable
    lblDelay.setEditable(false);
    lblOid.setEditable(false);
    lblValue.setEditable(false);
    lblType.setEditable(false);

    // Don't allow the labels to acquire focus
    lblDelay.setFocusable(false);
    lblOid.setFocusable(false);
    lblValue.setFocusable(false);
    lblType.setFocusable(false);

    // setup all listeners
    ipList.addListSelectionListener(this);
    spDelay.addChangeListener(this);
    // Most controls register both this dialog and the caller. This dialog only updates Apply,
    // while the caller records the edit itself.
    spDelay.addChangeListener(caller);
    tfOid.addActionListener(this);
    tfOid.addActionListener(caller);
    tfOid.getDocument().addDocumentListener(this);
    tfOid.getDocument().addDocumentListener(caller);
    cbType.addActionListener(this);
    cbType.addActionListener(caller);
    cbType.addItemListener(new ItemListener()
    {
      // Any item change marks the dialog dirty. Selections made inside populate() are ignored
      // because tracking is off then.
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        setDirty(true);
      }
    });
    cbType.addItemListener(caller);
    tfValue.addActionListener(this);
    tfValue.addActionListener(caller);
    tfValue.getDocument().addDocumentListener(this);
    tfValue.getDocument().addDocumentListener(caller);
    btnContacts.addActionListener(this);
    btnOK.addActionListener(this);
    btnApply.addActionListener(this);
    btnCancel.addActionListener(this);

    // set preferred popup window size
    panel.setPreferredSize(new Dimension(600, 400));
    // pack() sizes the dialog around the 600x400 preferred size set on the main panel.
    pack();
  }

  // override the setVisible() function to set our location
  // relative to the caller before showing the popup window
  @Override
  public void setVisible(boolean b)
  {
    // Centers the dialog on the calling panel each time it is shown or hidden.
    setLocationRelativeTo(caller);
    super.setVisible(b);
  }

  // called after class instantiation to pass the module data and
  // actually populate the popup window components
  public void populate(String evtName, int[] contacts, String delay, String oid, int type, String value)
  {
    String tempName;
    if(evtName != null)
    {
      tempName = "\"" + evtName + "\"";
    }
    else
    {
      tempName = Console.getLocalString("BEvt_Many");
    }
    // set the popup window title
    String tempTitle = Console.getLocalString("BEvt_OC_Title") + tempName;
    super.setTitle(tempTitle);
    // disable dirty detection for incoming data
    setDirtyEnabled(false);
    // populate the popup window components
    spDelay.setValue(delay);
    tfOid.setText(oid);
    // type 2 is the ASN integer type
    cbType.setSelectedIndex((type == 2 ? 0:1));
    tfValue.setText(value);
    // The table is refreshed before the contacts are selected, so the selection applies to the
    // current rows.
    ipList.populate();
    ipList.setSelectedIPs(contacts);
    // reset dirty detection
    setDirty(false);
    setDirtyEnabled(true);
  }

  // enable/disable dirty detection on any control changes.
  private void setDirtyEnabled(boolean value)
  {
    dirtyEnabled = value;
    // propagate dirty enable state to caller edit handler
    caller.editData.setDirtyEnabled(value);
  }

  private boolean isDirtyEnabled()
  {
    return dirtyEnabled;
  }

  // set dirty indicator on any control changes
  private void setDirty(boolean dirty)
  {
    // Only the Apply button's enabled state reflects dirtiness. Calls made while tracking is off
    // change nothing.
    if(dirtyEnabled)
    {
      btnApply.setEnabled(dirty);
    }
  }

  // handle action events
  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    log.debug("ModBEvtOC.actionPerformed: ID = " + e.getID() + ", event = " + e.toString() + ", source = "
        + src.getClass().getName());
    // Enter in the text fields and combo box selections also arrive here, but only button presses
    // act.
    if(src instanceof JButton)
    {
      JButton btn = (JButton) src;
      log.debug("ModBEvtOC.actionPerformed: " + btn.getText() + "  pressed");
      // Contacts button
      if(btn == btnContacts)
      {
        // Changes are saved with false rather than the true passed by OK and Apply, then the
        // dialog closes after switching to the contacts settings page.
        caller.saveChanges(false);
        // launch the Contacts settings module to edit notification properties
        myconsole.selectModule("Settings", "ModCont");
        ModCont module = (ModCont) myconsole.getModule("ModCont");
        // Tab index 1 of the contacts module is opened so the user lands on that tab.
        module.tabbedPane.setSelectedIndex(1);
        dispose();
      }
      // OK button
      else if(btn == btnOK)
      {
        caller.saveChanges(true);
        dispose();
      }
      // Apply button
      else if(btn == btnApply)
      {
        // Saves without closing and disables Apply until the next edit.
        caller.saveChanges(true);
        setDirty(false);
      }
      // Cancel button
      else if(btn == btnCancel)
      {
        // Edits are discarded in the caller's edit data, since it is what recorded them.
        caller.editData.discardEdits();
        setDirty(false);
        dispose();
      }
    }
  }

  // handle state (value) change events
  @Override
  public void stateChanged(ChangeEvent e)
  {
    Object src = e.getSource();
    log.debug("ModBEvtOC.stateChanged: event = " + e.toString() + ", source = " + src.getClass().getName());
    // Only the delay spinner registers as a ChangeListener, so this marks any delay change as an
    // edit.
    if(src instanceof JSpinner)
    {
      setDirty(true);
    }
  }

  // handle table selection events
  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    Object src = e.getSource();
    log.debug("ModBEvtOC.valueChanged: event = " + e.toString() + ", source = " + src.getClass().getName());
    if(src instanceof ListSelectionModel)
    {
      ListSelectionModel model = (ListSelectionModel) src;
      // Intermediate events during a mouse drag are skipped; only the final selection is checked.
      if(e.getValueIsAdjusting())
      {
        // ignore mouse down action until button release occurs
        return;
      }
      if(isDirtyEnabled())
      {
        // validate selection
        if(model == ipList.ipSelectionModel)
        {
          // Contacts notification table
          int[] sel = ipList.ipTable.getSelectedRows();
          log.debug("ModBEvtOC.valueChanged: Address selection changed, " + sel.length + " targets selected.");
          if(sel.length == 0)
          {
            // the clearSelection() method can fire this off!
            // empty selections are OK...
            spDelay.setEnabled(false);
            tfOid.setEnabled(false);
            cbType.setEnabled(false);
            tfValue.setEnabled(false);
          }
          else if(sel.length >= 4)
          {
            // we only accomodate 3 contacts!
            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
                Console.getLocalString("BEvt_ContSel_Msg"),
                Console.getLocalString("BEvt_ContSel_Title"),
                TlOptionPane.ERROR_MESSAGE);
            return;
          }
          else
          {
            boolean selOK = true;
            // if any of the selected targets lacks an IP address,
            // advise the user and go no further.
            for(int row : sel)
            {
              IPRecord ip = ipList.ipData.getIPRecord(row);
              if(ip.getIPAddr().equals(IPRecord.DEF_IPADDR))
              {
                log.debug("ModBEvtOC.valueChanged: target " + row + " doesn't have an IP Address defined " + ip.toString());
                selOK = false;
                break;
              }
              else
              {
                log.debug("ModBEvtOC.valueChanged: target " + row + " has IP Address defined " + ip.toString());
              }
            }
            if(selOK == false)
            {
              int confirm = TlOptionPane.showConfirmDialog(myconsole.getConsoleFrame(),
                  Console.getLocalString("BEvt_Oid_Config"),
                  "",
                  TlOptionPane.YES_NO_OPTION);
              switch(confirm)
              {
                case TlOptionPane.YES_OPTION:
                  // Yes: pending changes are saved with false, the network settings module is
                  // opened, and this dialog closes.
                  caller.saveChanges(false);
                  // launch the Network settings module to edit IP addresses
                  myconsole.selectModule("Settings", "ModNtwk");
                  dispose();
                  pnlList.repaint();
                  return;
                case TlOptionPane.NO_OPTION:
                  setDirtyEnabled(false);
                  ipList.ipSelectionModel.clearSelection();
                  spDelay.setEnabled(false);
                  tfOid.setEnabled(false);
                  cbType.setEnabled(false);
                  tfValue.setEnabled(false);
                  setDirtyEnabled(true);
                  pnlList.repaint();
                  return;
                // Closing the prompt leaves the selection and field states unchanged and skips
                // caller.valueChanged(), but it still falls through to setDirty(true) below.
                case TlOptionPane.CLOSED_OPTION:
                default:
                  // do nothing
                  break;
              }
            }
            else
            {
              // selected records appear to be OK; pass selected items to edit handler if not suppressed
              // if there are multiple selections they may not match the current displayed data structure
              // BUT we don't worry about that here.
              caller.valueChanged(e);
              spDelay.setEnabled(true);
              tfOid.setEnabled(true);
              cbType.setEnabled(true);
              tfValue.setEnabled(true);
            }
          }
          // Reached for empty selections, valid selections and a closed prompt. The oversized and
          // Yes/No branches return before this line.
          setDirty(true);
          pnlList.repaint();
        }
      }
    }
    else
    {
      // Any source other than a ListSelectionModel is only logged.
      log.info("ERR: ModBEvtOC.valueChanged: unexpected event source " + src.getClass().getName());
    }
  }

  // handle document changes on text fields
  @Override
  public void insertUpdate(DocumentEvent e)
  {
    log.debug("ModBEvtOC.insertUpdate");
    // Typing in either the OID field or the value field enables Apply.
    setDirty(true);
  }

  @Override
  public void changedUpdate(DocumentEvent e)
  {
    // Attribute-only document changes are not treated as edits.
    log.debug("ModBEvtOC.changedUpdate");
    // no-op
  }

  @Override
  public void removeUpdate(DocumentEvent e)
  {
    log.debug("ModBEvtOC.removeUpdate");
    // Deleting text counts as an edit, just as inserting does, so it reuses the insert handler and
    // also logs "insertUpdate".
    insertUpdate(e);
  }

}
