/*
 * Shows a dialog, modal when the caller asks, for the engine's data log settings. loadOptions
 * reads the settings over SNMP, and Save writes them back. Callers construct it, which builds and
 * packs the grid, then call loadOptions to fill the controls before setVisible(true). The fields
 * interval, duration, textfile and append hold the remote values between a load and a save, while
 * the controls hold the user's edits. Save and Cancel only hide the dialog, so one instance can be
 * loaded and shown again. Closing the window disposes it.
 */
package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.constants.OidDefinitions;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import uk.co.westhawk.snmp.stack.AsnInteger;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * A dialog used to configure the datalog options
 */
class DLogOptionsDlg extends JDialog {

  // GUI ********************************************************************************************************

  private static final String[] durationNames = {"1 week", "1 month", "3 months", "6 months"};

  /**
   * These are combo box indexes and must match the order of durationNames.
   */
  private static final int ONE_WEEK = 0,
          ONE_MONTH = 1,
          THREE_MONTHS = 2,
          SIX_MONTHS = 3;

  /**
   * Log interval in seconds; -1 means logging is disabled, both when loaded and when saved.
   */
  private int interval;
  /**
   * Retention in days; only 7, 30, 90 and 180 map to a combo entry.
   */
  private int duration;
  private boolean textfile;
  private boolean append;

  private JCheckBox chk_EnableLog;
  private JTextField tf_IntervalMin;
  private JTextField tf_IntervalSec;
  private JComboBox cb_Duration;
  private JCheckBox chk_Textfile;
  private JRadioButton rb_AppendText;
  private JRadioButton rb_OverwriteText;

  /**
   * Supplies the SNMP session for loading and saving, and serves as the anchor the dialog is
   * centered on.
   */
  private Console myconsole;


  /**
   * initComponents must run before pack so the layout has components to size; the controls stay
   * unfilled until loadOptions is called.
   */
  DLogOptionsDlg(Console caller, Frame parent, boolean modal) {
    super(parent,modal);
    myconsole = caller;
    initComponents();
    pack();
  }

  /**
   * Re-centers over the console on every show or hide, not only the first.
   */
  public void setVisible(boolean b) {
    setLocationRelativeTo(myconsole);
    super.setVisible(b);
  }

  /**
   * Four blocking gets run one after another on the caller's thread, so the call returns only once
   * all four have answered or returned null.
   */
  public void loadOptions() {
    varbind vbinterval = myconsole.getSnmp().requestBlockingGetVarbinds(
      new VarKey(0,OidDefinitions.tlEngineDatalogInterval,0), true);
    varbind vbduration = myconsole.getSnmp().requestBlockingGetVarbinds(
      new VarKey(0,OidDefinitions.tlEngineDatalogDuration,0), true);
    varbind vbtextfile = myconsole.getSnmp().requestBlockingGetVarbinds(
      new VarKey(0,OidDefinitions.tlEngineDatalogTextFile,0), true);
    varbind vbappend = myconsole.getSnmp().requestBlockingGetVarbinds(
      new VarKey(0,OidDefinitions.tlEngineDatalogAppend,0), true);
    // A missing interval becomes -1, which later leaves the enable box unchecked; a missing
    // duration becomes 0, which falls to the one-week default.
    if (vbinterval == null) interval = -1;
    else interval = ((AsnInteger)vbinterval.getValue()).getValue();
    if (vbduration == null) duration = 0;
    else duration = ((AsnInteger)vbduration.getValue()).getValue();
    // Only the value 1 means true; Save writes 2 for false.
    textfile = vbtextfile != null && ((AsnInteger)vbtextfile.getValue()).getValue() == 1;
    append = vbappend != null && ((AsnInteger)vbappend.getValue()).getValue() == 1;

    // The seconds are split for the two text fields; for example, 150 shows as 2 min and 30 sec.
    tf_IntervalMin.setText(String.valueOf(interval / 60));
    tf_IntervalSec.setText(String.valueOf(interval % 60));

    // Any day count outside the four known values selects one week.
    switch (duration) {
      case 7: cb_Duration.setSelectedIndex(ONE_WEEK); break;
      case 30: cb_Duration.setSelectedIndex(ONE_MONTH); break;
      case 90: cb_Duration.setSelectedIndex(THREE_MONTHS); break;
      case 180: cb_Duration.setSelectedIndex(SIX_MONTHS); break;
      default: cb_Duration.setSelectedIndex(ONE_WEEK);
    }

    chk_EnableLog.setSelected(interval != -1);
    chk_Textfile.setSelected(textfile);
    // Both radio buttons are set explicitly, so the group ends with exactly the loaded choice
    // selected.
    rb_AppendText.setSelected(append);
    rb_OverwriteText.setSelected(!append);
  }

  private void initComponents() { //======================================

    setTitle(Console.getLocalString("DLog_DlgTitle"));
    Container contents = getContentPane();
    GridBagLayout grid = new GridBagLayout();
    contents.setLayout(grid);
    GridBagConstraints cgrid = new GridBagConstraints();

    // Closing the window hides the dialog through the overridden setVisible and then releases it.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        setVisible(false);
        dispose();
      }
    });

    getAccessibleContext().setAccessibleDescription(Console.getLocalString("DLog_DlgDesc"));

    chk_EnableLog = new JCheckBox();
    chk_EnableLog.setText(Console.getLocalString("DLog_DlgEnableLog"));
    chk_EnableLog.setMnemonic(Console.getLocalString("DLog_DlgEnableLog").charAt(0));

    tf_IntervalMin = new JTextField(4);
    tf_IntervalSec = new JTextField(4);

    final JLabel lbl_min = new JLabel();
    lbl_min.setDisplayedMnemonic('m');
    lbl_min.setText("min");
    lbl_min.setLabelFor(tf_IntervalMin);

    final JLabel lbl_sec = new JLabel();
    lbl_sec.setDisplayedMnemonic('s');
    lbl_sec.setText("sec");
    lbl_sec.setLabelFor(tf_IntervalSec);

    final JLabel lbl_Interval = new JLabel();
    lbl_Interval.setText(Console.getLocalString("DLog_DlgInterval"));

    //add chk_EnableLog

    cgrid.gridx = 0;
    // The one constraints object is reused for every add, so each later block changes only some
    // fields and keeps the rest; weights and fill BOTH stay in force throughout.
    cgrid.gridy = 0;
    cgrid.gridwidth = 3;
    cgrid.gridheight = 1;
    cgrid.weightx = 1;
    cgrid.weighty = 1;
    cgrid.fill = GridBagConstraints.BOTH;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,12,0,0);
    contents.add(chk_EnableLog,cgrid);

    //add log interval

    cgrid.gridx = 0;
    cgrid.gridy = 1;
    cgrid.gridwidth = 1;
    cgrid.gridheight = 1;
    cgrid.weightx = 1;
    cgrid.weighty = 1;
    cgrid.fill = GridBagConstraints.BOTH;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,12,0,0);
    contents.add(lbl_Interval,cgrid);

    // gridwidth is still 1 from the interval label, so the minutes field takes a single column.
    cgrid.gridx = 1;
    cgrid.gridy = 1;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,8,0,0);
    contents.add(tf_IntervalMin,cgrid);

    cgrid.gridx = 2;
    cgrid.gridy = 1;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,12,0,0);
    contents.add(lbl_min,cgrid);

    cgrid.gridx = 3;
    cgrid.gridy = 1;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,8,0,0);
    contents.add(tf_IntervalSec,cgrid);

    cgrid.gridx = 4;
    cgrid.gridy = 1;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,12,0,0);
    contents.add(lbl_sec,cgrid);

    //add duration

    cb_Duration = new JComboBox(durationNames);
    final JLabel lbl_Duration = new JLabel();
    lbl_Duration.setDisplayedMnemonic(Console.getLocalString("DLog_DlgDuration").charAt(0));
    lbl_Duration.setLabelFor(cb_Duration);
    lbl_Duration.setText(Console.getLocalString("DLog_DlgDuration"));

    // gridwidth is still 1 here, carried over from row 1.
    cgrid.gridx = 0;
    cgrid.gridy = 2;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,12,0,0);
    contents.add(lbl_Duration,cgrid);

    cgrid.gridx = 1;
    cgrid.gridy = 2;
    // The combo spans columns 1 and 2, under the minutes field and its label.
    cgrid.gridwidth = 2;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(12,8,0,0);
    contents.add(cb_Duration,cgrid);

    //add textfile option stuff

    chk_Textfile = new JCheckBox();
    chk_Textfile.setText(Console.getLocalString("DLog_DlgTextFile"));
    chk_Textfile.setMnemonic(Console.getLocalString("DLog_DlgTextFile").charAt(0));
    // The append and overwrite choices are enabled only while text file output is checked.
    chk_Textfile.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        rb_AppendText.setEnabled(chk_Textfile.isSelected());
        rb_OverwriteText.setEnabled(chk_Textfile.isSelected());
      }
    });

    rb_AppendText = new JRadioButton();
    rb_AppendText.setSelected(false);
    rb_AppendText.setText(Console.getLocalString("DLog_DlgTextOpt1"));

    rb_OverwriteText = new JRadioButton();
    rb_OverwriteText.setSelected(true);
    rb_OverwriteText.setText(Console.getLocalString("DLog_DlgTextOpt2"));

    // The group keeps at most one of the two radio buttons selected.
    ButtonGroup bgrp_TextOptions = new ButtonGroup();
    bgrp_TextOptions.add(rb_OverwriteText);
    bgrp_TextOptions.add(rb_AppendText);

    cgrid.gridx = 0;
    cgrid.gridy = 3;
    cgrid.gridwidth = 3;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(11,7,0,0);
    contents.add(chk_Textfile,cgrid);

    cgrid.gridx = 0;
    cgrid.gridy = 4;
    cgrid.gridwidth = 2;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(0,7,0,0);
    contents.add(rb_OverwriteText,cgrid);

    cgrid.gridx = 2;
    cgrid.gridy = 4;
    cgrid.gridwidth = 2;
    cgrid.anchor = GridBagConstraints.WEST;
    cgrid.insets = new Insets(0,7,0,0);
    contents.add(rb_AppendText,cgrid);

    // add buttons
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));

    final JButton btn_Save = new JButton();
    btn_Save.setText(Console.getLocalString("DLog_DlgSave"));
    // Save reads every control and sends four SNMP sets in a fixed order: interval, duration, text
    // file, append.
    btn_Save.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        final String min = tf_IntervalMin.getText();
        final String sec = tf_IntervalSec.getText();

        try {
          // For example, 2 min and 30 sec give 150 seconds. Non-numeric text throws here, which
          // skips only the interval set; the other three still go out.
          if (chk_EnableLog.isSelected())
            interval = (Integer.parseInt(min) * 60) + Integer.parseInt(sec);
          else interval = -1;
          myconsole.getSnmp().requestSet(
            new VarKey(0,OidDefinitions.tlEngineDatalogInterval,0),interval,1);
        } catch (NumberFormatException nfe) {}

        // The selected index is mapped back to days, so 3 months gives 90.
        switch (cb_Duration.getSelectedIndex()) {
          case ONE_WEEK: duration = 7; break;
          case ONE_MONTH: duration = 30; break;
          case THREE_MONTHS: duration = 90; break;
          case SIX_MONTHS: duration = 180; break;
        }
        myconsole.getSnmp().requestSet(
          new VarKey(0,OidDefinitions.tlEngineDatalogDuration,0),duration,1);

        textfile = chk_Textfile.isSelected();
        // Booleans are sent as 1 for true and 2 for false, the same coding loadOptions reads.
        myconsole.getSnmp().requestSet(
          new VarKey(0,OidDefinitions.tlEngineDatalogTextFile,0),textfile ? 1 : 2,1);

        append = rb_AppendText.isSelected();
        myconsole.getSnmp().requestSet(
          new VarKey(0,OidDefinitions.tlEngineDatalogAppend,0),append ? 1 : 2,1);

        // The dialog is only hidden, not disposed, so it can be shown again.
        setVisible(false);
      }
    });
    buttonPanel.add(btn_Save);
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));

    final JButton btn_Cancel = new JButton();
    btn_Cancel.setText(Console.getLocalString("DLog_DlgCancel"));
    btn_Cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        setVisible(false);
      }
    });
    buttonPanel.add(btn_Cancel);
    buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
    cgrid.gridx = 0;
    cgrid.gridy = 5;
    cgrid.gridwidth = 4;
    cgrid.anchor = GridBagConstraints.EAST;
    cgrid.insets = new Insets(17,12,11,11);
    contents.add(buttonPanel,cgrid);

    // Pressing Enter in the dialog triggers Save.
    getRootPane().setDefaultButton(btn_Save);
    // Equalize button sizes
    Vector buttons = new Vector();
    buttons.add(btn_Save);
    buttons.add(btn_Cancel);
    // Equalizing after both buttons exist gives Save and Cancel the same size despite label
    // lengths that differ between languages.
    equalizeComponentSizes(buttons);
    buttons.removeAllElements();

  } //initComponents

  /**
   * The first pass finds the largest preferred width and height; the second applies that size to
   * every component. For example, 80x25 and 70x27 both become 80x27.
   */
  private void equalizeComponentSizes(List components) {
    Dimension maxPreferred = new Dimension(0,0);
    int i = 0;
    // fetch original max width and height
    for (i = 0; i < components.size(); i++) {
      JComponent oneComponent = (JComponent)components.get(i);
      Dimension thisPreferred = oneComponent.getPreferredSize();
      maxPreferred.width = Math.max(maxPreferred.width, (int)thisPreferred.getWidth());
      maxPreferred.height = Math.max(maxPreferred.height, (int)thisPreferred.getHeight());
    }
    // set all components to max width and height
    for (i = 0; i < components.size(); i++) {
      JComponent oneComponent = (JComponent)components.get(i);
      // Each component gets its own copy, so the Dimension objects are never shared.
      oneComponent.setPreferredSize((Dimension)maxPreferred.clone());
      // set the maximum size as well
      oneComponent.setMaximumSize((Dimension)maxPreferred.clone());
    }
  }
} //class
