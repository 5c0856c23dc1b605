/*
 * Static wrappers around JOptionPane that take only a Frame as parent, so callers use these
 * constants and methods without touching JOptionPane directly.
 */
package com.renvirel.paconsole.utilities.gui;

import java.awt.Frame;

import javax.swing.JOptionPane;

public class TlOptionPane {
  /**
   * Copied from JOptionPane, so they pass straight through to the methods below.
   */
  public static final int    QUESTION_MESSAGE = JOptionPane.QUESTION_MESSAGE;
  public static final int    ERROR_MESSAGE    = JOptionPane.ERROR_MESSAGE;
  public static final int    WARNING_MESSAGE  = JOptionPane.WARNING_MESSAGE;
  public static final int    PLAIN_MESSAGE    = JOptionPane.PLAIN_MESSAGE;

  public static final int    NO_OPTION        = JOptionPane.NO_OPTION;
  public static final int    YES_OPTION       = JOptionPane.YES_OPTION;
  public static final int    CLOSED_OPTION    = JOptionPane.CLOSED_OPTION;

  public static final int    YES_NO_OPTION    = JOptionPane.YES_NO_OPTION;

  public static void showMessageDialog( final Frame parentComponent,
                                        final Object message,
                                        final String title,
                                        final int messageType ) {
    JOptionPane.showMessageDialog( parentComponent, message, title, messageType );
  } // showMessageDialog()


  /**
   * With YES_NO_OPTION the result is YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is
   * closed without a choice.
   */
  public static int showConfirmDialog( final Frame parentComponent,
                                       final Object message,
                                       final String title,
                                       final int optionType ) {
    return JOptionPane.showConfirmDialog( parentComponent, message, title, optionType );
  } // showConfirmDialog()

  /**
   * The last argument reaches JOptionPane as its message type, so one of the MESSAGE constants
   * fits; the result is the typed text, or null on cancel.
   */
  public static String showInputDialog( final Frame parentComponent,
                                        final Object message,
                                        final String title,
                                        final int optionType ) {
    return JOptionPane.showInputDialog( parentComponent, message, title, optionType );
  }

} // class TlOptionPane
