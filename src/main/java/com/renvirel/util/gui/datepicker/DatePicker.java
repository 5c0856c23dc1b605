package com.renvirel.util.gui.datepicker;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * A month calendar popup for picking a day.
 * 
 * It opens on the month of the initial date, with that day marked. The arrow buttons step to
 * the previous and next month. Pressing a day button passes that day to every DateListener
 * and closes the popup; the popup also closes without a choice on Escape or when it loses
 * focus. Month and weekday names come from the default locale's DateFormatSymbols, and the
 * week starts on that locale's first day.
 * 
 * The caller positions it with setLocation and shows it with setVisible(true); the popup is
 * not modal.
 */
public class DatePicker extends JDialog
{
	private static final Logger log = Debug.getLog(DatePicker.class);

	/** The day grid has 7 columns and up to 6 week rows below the weekday names. */
	private static final int WEEK_ROWS = 6;

	private final List<DateListener> listeners = new ArrayList<DateListener>();

	/** The initial date: its day is marked, its time of day is kept in the chosen date. */
	private final Calendar initial;

	/** First day of the month on display. */
	private final Calendar shown;

	private final JLabel lblMonth;
	private final JPanel pnlDays;
	private final String[] monthNames;
	private final String[] weekdayNames;

	public DatePicker(Console owner, Date initialDate)
	{
		super(owner.getConsoleFrame());
		setUndecorated(true);
		// Every way of closing disposes the popup, so an instance is not shown again.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		initial = Calendar.getInstance();
		initial.setTime(initialDate);
		// A copy, so stepping months never changes the marked day or the kept time of day.
		shown = (Calendar) initial.clone();
		// Day 1 keeps month steps stable (the 31st would be clamped to the 28th and drift). It
		// also makes DAY_OF_WEEK the weekday of day 1, which fillMonth uses.
		shown.set(Calendar.DAY_OF_MONTH, 1);

		DateFormatSymbols symbols = new DateFormatSymbols();
		monthNames = symbols.getMonths();
		// Both arrays are indexed by Calendar constants. Weekdays run SUNDAY=1 to SATURDAY=7 with
		// index 0 empty, and months run 0 to 11.
		weekdayNames = symbols.getShortWeekdays();

		// - Month header: previous button, month and year, next button
		TlButton btnPrev = new TlButton("<");
		TlButton btnNext = new TlButton(">");
		Insets btnMargin = new Insets(1, 4, 1, 4);
		btnPrev.setMargin(btnMargin);
		btnNext.setMargin(btnMargin);
		btnPrev.setFocusable(false);
		btnNext.setFocusable(false);
		btnPrev.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				shown.add(Calendar.MONTH, -1);
				fillMonth();
			}
		});
		btnNext.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				shown.add(Calendar.MONTH, 1);
				fillMonth();
			}
		});
		lblMonth = new JLabel("", SwingConstants.CENTER);
		lblMonth.setFont(lblMonth.getFont().deriveFont(Font.BOLD));

		JPanel pnlHeader = new JPanel(new BorderLayout(4, 0));
		pnlHeader.add(btnPrev, BorderLayout.WEST);
		pnlHeader.add(lblMonth, BorderLayout.CENTER);
		pnlHeader.add(btnNext, BorderLayout.EAST);

		// Six week rows are needed. A 31-day month with 6 blank cells before day 1 fills 37 cells,
		// more than five rows of 7.
		pnlDays = new JPanel(new GridLayout(WEEK_ROWS + 1, 7, 1, 1));

		JPanel panel = new JPanel(new BorderLayout(0, 4));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		panel.add(pnlHeader, BorderLayout.NORTH);
		panel.add(pnlDays, BorderLayout.CENTER);
		setContentPane(panel);

		// - Closing without a choice: Escape, or a click anywhere outside the popup
		panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
		panel.getActionMap().put("close", new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		// This also covers clicks on the owner frame, since those take the focus from the popup.
		addWindowFocusListener(new WindowAdapter()
		{
			@Override
			public void windowLostFocus(WindowEvent e)
			{
				dispose();
			}
		});

		// The grid is filled before pack so the size fits it. The grid always has 49 cells, so the
		// size stays the same from month to month.
		fillMonth();
		pack();
	}

	/**
	 * Adds a listener told of the chosen day.
	 */
	public void addDateListener(DateListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Rebuilds the header and the day grid for the month in 'shown'.
	 */
	private void fillMonth()
	{
		lblMonth.setText(monthNames[shown.get(Calendar.MONTH)] + " " + shown.get(Calendar.YEAR));
		// The cells are rebuilt on every call; the revalidate and repaint at the end make the new
		// cells show.
		pnlDays.removeAll();

		int firstDay = shown.getFirstDayOfWeek();
		for (int i = 0; i < 7; i++)
		{
			// Rotates the weekdays so that firstDay comes first. With MONDAY (2), i=0 gives 2 and
			// i=6 gives (7 % 7) + 1 = 1, SUNDAY.
			int weekday = (firstDay - 1 + i) % 7 + 1;
			pnlDays.add(new JLabel(weekdayNames[weekday], SwingConstants.CENTER));
		}

		// Blank cells before day 1, so that it falls in its weekday's column
		int lead = (shown.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		// Example of the blank count above: day 1 on a Sunday (1) with weeks starting Monday (2)
		// gives (1 - 2 + 7) % 7 = 6 blanks.
		int daysInMonth = shown.getActualMaximum(Calendar.DAY_OF_MONTH);
		boolean initialMonth = shown.get(Calendar.YEAR) == initial.get(Calendar.YEAR)
				&& shown.get(Calendar.MONTH) == initial.get(Calendar.MONTH);
		Insets dayMargin = new Insets(1, 1, 1, 1);
		for (int cell = 0; cell < WEEK_ROWS * 7; cell++)
		{
			// Cells before lead give day < 1 and cells past the month's end give a day above
			// daysInMonth; both stay blank labels.
			final int day = cell - lead + 1;
			if (day < 1 || day > daysInMonth)
			{
				pnlDays.add(new JLabel());
				continue;
			}
			TlButton btnDay = new TlButton(String.valueOf(day));
			btnDay.setMargin(dayMargin);
			btnDay.setFocusable(false);
			// Both year and month must match, so the same day number in other months is not
			// marked.
			if (initialMonth && day == initial.get(Calendar.DAY_OF_MONTH))
			{
				btnDay.setFont(btnDay.getFont().deriveFont(Font.BOLD));
			}
			btnDay.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					choose(day);
				}
			});
			pnlDays.add(btnDay);
		}
		pnlDays.revalidate();
		pnlDays.repaint();
	}

	/**
	 * Tells every listener of the chosen day of the shown month, then closes the popup.
	 */
	private void choose(int day)
	{
		// A clone of initial, so the chosen date keeps the initial time of day.
		Calendar chosen = (Calendar) initial.clone();
		// Set the day before the month so that e.g. the 31st never rolls into the next month
		chosen.set(Calendar.DAY_OF_MONTH, 1);
		chosen.set(Calendar.YEAR, shown.get(Calendar.YEAR));
		chosen.set(Calendar.MONTH, shown.get(Calendar.MONTH));
		chosen.set(Calendar.DAY_OF_MONTH, day);
		Date date = chosen.getTime();
		log.debug("DatePicker: chosen " + date);
		// A copy, so a listener may add listeners during the call without a
		// ConcurrentModificationException.
		for (DateListener listener : new ArrayList<DateListener>(listeners))
		{
			listener.dateChanged(date);
		}
		// The popup closes only after every listener has been told.
		dispose();
	}
}
