package com.renvirel.bulkupdate.view;

import com.renvirel.bulkupdate.CardResult;
import com.renvirel.bulkupdate.EquipmentDataElement;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * A bulk-updater view that does one job on each selected card (Password, Card update): the
 * equipment table with a result column, the cards' login (user name and password), the job's own
 * inputs and a start button. The job runs card after card on a worker thread; each row shows
 * "waiting", "working" and then the card's answer. The login entered is kept in each card's
 * element, and selecting a card fills the login fields from the login kept for it.
 */
abstract class CardJobView extends JPanel
{
	private static final Logger log = Debug.getLog(CardJobView.class);

	/** The work on one card; runs on the worker thread. */
	interface CardTask
	{
		/**
		 * @param card the card
		 * @param userName user name entered
		 * @param password password entered
		 * @return the card's answer
		 */
		CardResult run(EquipmentDataElement card, String userName, String password);
	}

	protected final RenviRelUpdater updater;
	private final EquipmentTableModel model;
	private final JTable table;
	private final JTextField tfUser = new JTextField(20);
	private final JPasswordField pfPassword = new JPasswordField(20);
	private final JPanel form = new JPanel(new GridBagLayout());
	private final JButton btnStart;
	/** Bundle key of the result text of a card that did the job. */
	private final String doneKey;
	private boolean running;

	/**
	 * @param updater the updater
	 * @param headKey bundle key of the explanation above the table
	 * @param startKey bundle key of the start button
	 * @param doneKey bundle key of the result of a card that did the job
	 */
	CardJobView(RenviRelUpdater updater, String headKey, String startKey, String doneKey)
	{
		super(new BorderLayout(0, 8));
		this.updater = updater;
		this.doneKey = doneKey;
		setOpaque(false);
		model = new EquipmentTableModel(updater, true);
		table = new JTable(model);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setAutoCreateRowSorter(true);
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// This acts only once the selection settles. A mouse drag fires many adjusting
				// events, and refilling the fields on each would be wasted.
				if (!e.getValueIsAdjusting())
					fillLogin();
			}
		});

		form.setOpaque(false);
		addInput("Bulk_User", tfUser);
		addInput("Bulk_Password", pfPassword);

		btnStart = new TlButton(Console.getLocalString(startKey));
		btnStart.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				start();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		buttons.setOpaque(false);
		buttons.add(btnStart);
		JPanel bottom = new JPanel(new BorderLayout(0, 8));
		bottom.setOpaque(false);
		bottom.add(form, BorderLayout.CENTER);
		bottom.add(buttons, BorderLayout.SOUTH);

		TlTextArea head = new TlTextArea(Console.getLocalString(headKey));
		head.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		add(head, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
	}

	/**
	 * Adds a labelled input line below the login.
	 * @param labelKey bundle key of the label
	 * @param field the input
	 */
	protected final void addInput(String labelKey, JComponent field)
	{
		GridBagConstraints c = new GridBagConstraints();
		// Each line adds two components, a label and an input, so half the count is the next free
		// row. After the user and password lines, 4 components put the next line on row 2.
		c.gridy = form.getComponentCount() / 2;
		c.insets = new Insets(2, 0, 2, 10);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		form.add(new TlTextFieldLabel(Console.getLocalString(labelKey)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		form.add(field, c);
	}

	/**
	 * Reads and checks the job's own inputs; on the event thread, when the user starts the job.
	 * @return the job, or null after telling the user what is missing
	 */
	protected abstract CardTask createTask();

	/**
	 * Shows an input error.
	 * @param message the text
	 */
	protected final void showError(String message)
	{
		JOptionPane.showMessageDialog(this, message, Console.getLocalString("Bulk_ErrorTitle"),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Fills the login fields from the login kept for the first selected card, if any.
	 */
	private void fillLogin()
	{
		int row = table.getSelectedRow();
		// While a job runs, the fields are left as they were when it started, since the job has
		// already taken its own copy of the login.
		if (running || row < 0)
			return;
		// The table can be sorted, so the first selected view row is converted to its model row
		// before the card is looked up.
		EquipmentDataElement selected = model.getCards(new int[] { table.convertRowIndexToModel(row) }).get(0);
		EquipmentDataElement held = updater.getCard(selected.getAddress());
		// The fields are overwritten only when a non-empty user name is kept for the card.
		// Otherwise whatever the user typed stays.
		if (held != null && held.getUserName() != null && !held.getUserName().isEmpty())
		{
			tfUser.setText(held.getUserName());
			pfPassword.setText(held.getPassword());
		}
	}

	/**
	 * Starts the job on the selected cards.
	 */
	private void start()
	{
		int[] selected = table.getSelectedRows();
		if (selected.length == 0)
		{
			showError(Console.getLocalString("Bulk_NoSelection"));
			return;
		}
		final String userName = tfUser.getText().trim();
		final String password = new String(pfPassword.getPassword());
		if (userName.isEmpty())
		{
			showError(Console.getLocalString("Bulk_NoUser"));
			tfUser.requestFocusInWindow();
			return;
		}
		// createTask shows its own error and returns null. This check comes before the results are
		// cleared, so a failed input check leaves the last job's results on screen.
		final CardTask task = createTask();
		if (task == null)
			return;
		// Selected rows are in view order, which sorting changes. getCards needs model order.
		for (int i = 0; i < selected.length; i++)
			selected[i] = table.convertRowIndexToModel(selected[i]);
		// The cards are fixed here. If the equipment changes during the job, the job still visits
		// exactly these cards.
		final List<EquipmentDataElement> cards = model.getCards(selected);
		model.clearResults();
		for (EquipmentDataElement card : cards)
			model.setResult(card.getAddress(), Console.getLocalString("Bulk_ResultWaiting"));
		// The start button stays disabled until the worker ends, so only one job runs per view at
		// a time.
		setRunning(true);

		new SwingWorker("Bulk card job") {
			@Override
			public Object construct()
			{
				try
				{
					for (final EquipmentDataElement card : cards)
					{
						// The table model is used on the event thread only, so every result is
						// posted there.
						showResult(card, Console.getLocalString("Bulk_ResultWorking"));
						CardResult result;
						// A RuntimeException on one card becomes a FAILED result for that card,
						// and the remaining cards still get their turn.
						try
						{
							result = task.run(card, userName, password);
						}
						catch (RuntimeException e)
						{
							log.error("Unexpected", e);
							result = new CardResult(CardResult.Outcome.FAILED, e.toString());
						}
						showResult(card, resultText(result));
					}
				}
				finally
				{
					// This is in finally, so the button comes back even if the loop ends
					// abnormally. It is posted so that running and the button change on the event
					// thread.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run()
						{
							setRunning(false);
						}
					});
				}
				return null;
			}
		}.start();
	}

	private void showResult(final EquipmentDataElement card, final String text)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run()
			{
				model.setResult(card.getAddress(), text);
			}
		});
	}

	private String resultText(CardResult result)
	{
		switch (result.getOutcome())
		{
		case DONE:
			return Console.getLocalString(doneKey);
		case BAD_LOGIN:
			return Console.getLocalString("Bulk_ResultLogin");
		default:
			// The failed text is a format pattern that takes the card's detail as its argument.
			return String.format(Console.getLocalString("Bulk_ResultFailed"), result.getDetail());
		}
	}

	private void setRunning(boolean running)
	{
		// Only called on the event thread: from the button's action and through invokeLater.
		// fillLogin reads this flag there too.
		this.running = running;
		btnStart.setEnabled(!running);
	}
}
