/*
 * Builds a modal dialog that collects one line of text. The constructor wires OK, Cancel, Escape
 * and the window close button to dispose the dialog, and only OK sets result first. invoke blocks
 * in setVisible until that disposal, then returns result, and getValue reads the field afterwards.
 */
package com.renvirel.paconsole.utilities.gui;

import com.renvirel.paconsole.console.Console;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Modal dialog asking for one text value: a prompt, a text field and OK / Cancel buttons.
 * Enter presses OK, Escape and closing the window cancel.
 */
public class ParameterEntryDialog extends JDialog {
  private final TlTextField tfValue;
  /**
   * Defaults to cancel, so every close path other than OK reports CANCEL_OPTION.
   */
  private int               result = JOptionPane.CANCEL_OPTION;

  public ParameterEntryDialog( JFrame owner, String title, String prompt ) {
    super( owner, title, true );
    // Closing the window then ends the modal setVisible call just like Cancel, leaving result
    // unchanged.
    setDefaultCloseOperation( DISPOSE_ON_CLOSE );

    tfValue = new TlTextField( "" );
    tfValue.setColumns( 25 );

    TlButton btnOK = new TlButton( Console.getLocalString( "OK" ) );
    TlButton btnCancel = new TlButton( Console.getLocalString( "CANCEL" ) );
    btnOK.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        // Set before dispose, because dispose lets the blocked setVisible in invoke return and
        // read result.
        result = JOptionPane.OK_OPTION;
        dispose();
      }
    } );
    btnCancel.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        dispose();
      }
    } );

    JPanel pnlButtons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    pnlButtons.add( btnOK );
    pnlButtons.add( btnCancel );

    JPanel panel = new JPanel( new BorderLayout( 0, 5 ) );
    panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 5, 10 ) );
    panel.add( new JLabel( prompt ), BorderLayout.NORTH );
    panel.add( tfValue, BorderLayout.CENTER );
    panel.add( pnlButtons, BorderLayout.SOUTH );
    setContentPane( panel );

    // Makes Enter trigger OK through the root pane's default button.
    getRootPane().setDefaultButton( btnOK );
    // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child holds focus, the text field
    // included.
    panel.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW )
         .put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), "cancel" );
    panel.getActionMap().put( "cancel", new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e ) {
        dispose();
      }
    } );

    pack();
    setLocationRelativeTo( owner );
  } // ParameterEntryDialog()

  /**
   * Shows the dialog and waits until it is closed. Returns JOptionPane.OK_OPTION when OK was
   * pressed, JOptionPane.CANCEL_OPTION otherwise.
   */
  public int invoke() {
    // Reset on each call, so a dialog reused after an earlier OK does not report OK again.
    result = JOptionPane.CANCEL_OPTION;
    // Blocks here, since the dialog is modal, until one of the dispose paths runs.
    setVisible( true );
    return result;
  } // invoke()

  /**
   * The text entered; never null.
   */
  public String getValue() {
    return tfValue.getText();
  } // getValue()

} // class ParameterEntryDialog
