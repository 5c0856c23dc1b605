package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlCheckBox;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

//////////////////////////////////////////////////////////////////////
// ShutdownDlg class
//////////////////////////////////////////////////////////////////////
/**
 * Countdown popup for an engine shutdown, fed with tlEngineSecsBeforeShutdown.
 * 
 * A value of 0 or more means a shutdown is pending in that many seconds: the dialog shows
 * "Shut_Part1 N Shut_Part2". A negative value (the engine's -1, also the record's value before
 * any was received) means no shutdown is pending: the dialog is hidden. Ticking the Shut_Disable
 * check box hides the dialog for the rest of the current countdown; the next countdown, after a
 * negative value, shows it again.
 * 
 * update(int) is called on a VarRecord event queue thread, so all Swing work is passed to the
 * event thread.
 */
public class ShutdownDlg extends JDialog
{
	private static final Logger log = Debug.getLog(ShutdownDlg.class);
	//
	//////////////////////////////////////////////////////////////////////
	// Members
	//////////////////////////////////////////////////////////////////////
	private final Console myconsole;
	private final JLabel lblMessage;
	private final TlCheckBox cbDisable;
	/** True once the user asked not to see the current countdown; only used on the event thread. */
	private boolean disabled;

	//////////////////////////////////////////////////////////////////////
	// Constructors
	//////////////////////////////////////////////////////////////////////
	public ShutdownDlg(Console callingConsole)
	{
		// Not modal: the console stays usable while the countdown runs.
		super(callingConsole.getConsoleFrame(), callingConsole.consoleTitle, false);
		myconsole = callingConsole;
		// Closing the window only hides it and leaves disabled off, so the next update of the same
		// countdown shows it again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);

		// message(0) only gives the label a first text for pack; update sets the real count.
		lblMessage = new JLabel(message(0), SwingConstants.CENTER);
		lblMessage.setFont(lblMessage.getFont().deriveFont(Font.BOLD));
		cbDisable = new TlCheckBox(Console.getLocalString("Shut_Disable"));
		cbDisable.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (cbDisable.isSelected())
				{
					log.debug("ShutdownDlg: hidden for this shutdown sequence");
					disabled = true;
					setVisible(false);
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout(0, 10));
		panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		panel.add(lblMessage, BorderLayout.CENTER);
		panel.add(cbDisable, BorderLayout.SOUTH);
		setContentPane(panel);
		pack();
	}

	/**
	 * Shows the seconds left before the engine shuts down, or hides the dialog when the value is
	 * negative (no shutdown pending). May be called on any thread.
	 */
	public void update(final int seconds)
	{
		log.debug("ShutdownDlg.update: " + seconds);
		// invokeLater runs the updates in the order they were posted, so a late negative value is
		// not overtaken by an earlier count.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				if (seconds < 0)
				{
					// The countdown is over or was cancelled: the next one is shown again
					disabled = false;
					// setSelected fires no action event, so resetting the box does not run its
					// listener.
					cbDisable.setSelected(false);
					setVisible(false);
					return;
				}
				if (disabled)
				{
					return;
				}
				lblMessage.setText(message(seconds));
				// Packed and placed only when it becomes visible, so a dialog the user moved stays
				// where it is while the count changes.
				if (!isVisible())
				{
					pack();
					setLocationRelativeTo(myconsole.getConsoleFrame());
					setVisible(true);
				}
			}
		});
	}

	private static String message(int seconds)
	{
		return Console.getLocalString("Shut_Part1") + " " + seconds + " " + Console.getLocalString("Shut_Part2");
	}
}
