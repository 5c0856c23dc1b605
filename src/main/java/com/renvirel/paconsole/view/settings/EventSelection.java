/*
 * Builds a Swing panel that shows the filtered events of the currently selected device in a
 * read-only three-column table (icon, name, category), with five quick-select buttons that each
 * select every event of one category. The panel listens for console events from its
 * FilteredEventList and from the status panel. CLEAR_ALL or NEW_FILT_EVTLIST runs populate, which
 * rebuilds the EventData vector, refreshes the table model and posts NEW_EVTLIST. EventData backs
 * both EventTableModel and the selection helpers, so model row n is eventData element n. populate
 * also moves a variable listener onto the active device's name variable, which lets
 * processVariableEvent keep the border title current.
 */
package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.controller.ConsoleEvent;
import com.renvirel.paconsole.controller.ConsoleEventID;
import com.renvirel.paconsole.controller.ConsoleEventQueue;
import com.renvirel.paconsole.controller.ConsoleEventSource;
import com.renvirel.paconsole.controller.ConsoleListener;
import com.renvirel.paconsole.controller.VariableEvent;
import com.renvirel.paconsole.controller.VariableListener;
import com.renvirel.paconsole.model.EvtRecord;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.model.settings.FilteredEventList;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/*****************************************************************************
 * Console event selection panel.
 *
 * Lists the filtered events of the selected device in a table and offers
 * quick-select buttons that select all events of one category.
 *
 *****************************************************************************/

class EventSelection extends JPanel implements ActionListener, VariableListener,
  ConsoleListener, ConsoleEventSource {
  private final static Logger log = Debug.getLog(EventSelection.class);
  /**
   * Column positions must match the order of entries added to eventHeader in the constructor,
   * because getColumnName reads that list by these same indices.
   */
  private static final int EVT_COL_ICON = 0;
  private static final int EVT_COL_NAME = 1;
  private static final int EVT_COL_CAT = 2;
  /**
   * The quick-select button width in pixels is picked once in the constructor: the first value on
   * Windows, the second elsewhere.
   */
  private static final int BTN_WIDTH_WIN = 50;
  private static final int BTN_WIDTH_UNX = 90;

  // These are the console listeners to which we report events.
  private final List<ConsoleListener> consoleListeners = new ArrayList<>(1);

  private final AbstractTableModel eventModel;
  private final ListSelectionModel eventSelectionModel;
  /**
   * populate posts its NEW_EVTLIST event on this queue.
   */
  private final EventQueue consoleEventQueue = new ConsoleEventQueue();
  private final FilteredEventList events;
  private final ArrayList<String> eventHeader;
  private final TitledBorder border;
  /**
   * Table rows in display order; only populate clears and refills it.
   */
  private final EventData eventData;
  private final Console myconsole;
  private final JButton btnCrit;
  private final JButton btnInfo;
  private final JButton btnOffl;
  private final JButton btnStat;
  private final JButton btnWarn;
  private final JTable eventTable;
  private String title;
  /**
   * Device whose tlDevName variable this panel listens to; it stays -1 until the first populate,
   * so that first unlisten looks up a key for -1 and does nothing if no record exists.
   */
  private int devNum = -1;

  EventSelection(final Console caller) {
    int button_width;
    myconsole = caller;

    if (Console.isWindows()) {
      button_width = BTN_WIDTH_WIN;
    } else {
      button_width = BTN_WIDTH_UNX;
    }

    EventSelection.log.debug("EventSelection");
    EventSelection.log.debug("EventSelection: Creating components");
    // The filtered list is the source of the rows; the panel registers as its console listener at
    // the end of the constructor.
    events = new FilteredEventList(myconsole, -1);

    // NOTE: If you change this, don't forget to modify populate.
    final String devName = myconsole.getStatusPanel().getSelDevice()
      .getDeviceName();

    // An empty device name gives the "nothing" caption instead of a caption ending in a blank;
    // populate repeats this rule and must stay in step.
    if ("".equals(devName)) {
      title = Console.getLocalString("ES_Device") + ' '
        + Console.getLocalString("ES_Nothing");
    } else {
      title = Console.getLocalString("ES_Device") + ' ' + devName;
    }

    border = BorderFactory.createTitledBorder(title);

    final Insets btnMargin = new Insets(1, 0, 1, 0);
    final Insets btnInsets = new Insets(5, 0, 5, 0);

    // The header list sets the column count and names for EventTableModel; its first entry is
    // empty because the icon column has no caption.
    eventHeader = new ArrayList<>(3);
    eventHeader.add(""); // no icon column header
    eventHeader.add(Console.getLocalString("ES_ColName"));
    eventHeader.add(Console.getLocalString("ES_ColCategory"));
    // EventData must exist before the model and table are built, since the model's methods read
    // it.
    eventData = new EventData();

    eventModel = new EventTableModel();
    eventTable = new JTable(eventModel);
    eventTable.setRowSelectionAllowed(true);
    eventTable.setColumnSelectionAllowed(false);
    eventTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Column lookups work only after the JTable has created its columns from the model; the icon
    // column is capped at 18 pixels and cannot be resized.
    eventTable.getColumnModel().getColumn(EVT_COL_ICON).setMaxWidth(18);
    eventTable.getColumnModel().getColumn(EVT_COL_ICON).setResizable(false);
    // Fixes the header height at 20 pixels.
    eventTable.getTableHeader().setPreferredSize(new Dimension(1, 20));

    final JScrollPane spEvent = new JScrollPane(eventTable);

    spEvent.setOpaque(false);
    spEvent.getViewport().setOpaque(false);

    // The selection model is kept so outside code can read it or attach listeners through
    // getSelectionModel and addListSelectionListener.
    eventSelectionModel = eventTable.getSelectionModel();

    // Each button's icon index is 1 plus the category the button selects in actionPerformed, the
    // same rule populate uses for row icons; for example, critical is category 1 and uses icon 2.
    btnCrit = new JButton(Console.getLocalString("EVT_Crit"),
      Console.getPreloadedIcon(2));
    btnCrit.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnCrit.setHorizontalTextPosition(SwingConstants.CENTER);
    // Width is forced to button_width while the height the look and feel computed is kept; the
    // minimum size gets the same width so the layout cannot squeeze it.
    btnCrit.setPreferredSize(new Dimension(button_width, btnCrit
        .getPreferredSize().height));
    btnCrit.setMinimumSize(new Dimension(button_width, btnCrit.getMinimumSize().height));
    btnCrit.setMargin(btnMargin);
    // Clicking the button does not take keyboard focus.
    btnCrit.setFocusable(false);

    btnWarn = new JButton(Console.getLocalString("EVT_Warn"),
      Console.getPreloadedIcon(3));
    btnWarn.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnWarn.setHorizontalTextPosition(SwingConstants.CENTER);
    btnWarn.setPreferredSize(new Dimension(button_width, btnWarn
        .getPreferredSize().height));
    btnWarn.setMinimumSize(new Dimension(button_width, btnWarn.getMinimumSize().height));
    btnWarn.setMargin(btnMargin);
    btnWarn.setFocusable(false);

    btnStat = new JButton(Console.getLocalString("EVT_Stat"),
      Console.getPreloadedIcon(5));
    btnStat.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnStat.setHorizontalTextPosition(SwingConstants.CENTER);
    btnStat.setPreferredSize(new Dimension(button_width, btnStat
        .getPreferredSize().height));
    btnStat.setMinimumSize(new Dimension(button_width, btnStat.getMinimumSize().height));
    btnStat.setMargin(btnMargin);
    btnStat.setFocusable(false);

    btnInfo = new JButton(Console.getLocalString("EVT_Info"),
      Console.getPreloadedIcon(4));
    btnInfo.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnInfo.setHorizontalTextPosition(SwingConstants.CENTER);
    btnInfo.setPreferredSize(new Dimension(button_width, btnInfo
        .getPreferredSize().height));
    btnInfo.setMinimumSize(new Dimension(button_width, btnInfo.getMinimumSize().height));
    btnInfo.setMargin(btnMargin);
    btnInfo.setFocusable(false);

    btnOffl = new JButton(Console.getLocalString("EVT_Offl"),
      Console.getPreloadedIcon(6));
    btnOffl.setVerticalTextPosition(SwingConstants.BOTTOM);
    btnOffl.setHorizontalTextPosition(SwingConstants.CENTER);
    btnOffl.setPreferredSize(new Dimension(button_width, btnOffl
        .getPreferredSize().height));
    btnOffl.setMinimumSize(new Dimension(button_width, btnOffl.getMinimumSize().height));
    btnOffl.setMargin(btnMargin);
    btnOffl.setFocusable(false);

    EventSelection.log.debug("EventSelection: Laying out components");
    setOpaque(false); // probably unnecessary, but doesn't hurt

    // The createTitledBorder(Border) overload places the field's titled border inside a second,
    // untitled titled border, so later setTitle calls on the field change the visible device
    // caption.
    setBorder(BorderFactory.createTitledBorder(border));
    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    // The table fills a whole grid row and is the only component with vertical weight, so it takes
    // all extra height.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    add(spEvent, c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    // The caption line spans its own row, with a 10 pixel gap above it.
    c.insets = new Insets(10, 0, 0, 0);
    add(new JLabel(Console.getLocalString("BEvt_Quick")), c);

    // Buttons share one row, each one cell wide with equal horizontal weight, so spare width is
    // spread evenly; screen order is Crit, Warn, Stat, Info, Offl.
    c.gridwidth = 1;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.00;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = btnInsets;
    add(btnCrit, c);

    c.gridwidth = 1;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.00;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = btnInsets;
    add(btnWarn, c);

    c.gridwidth = 1;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.00;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = btnInsets;
    add(btnStat, c);

    // RELATIVE makes Info the next-to-last cell, and REMAINDER on Offl ends the row.
    c.gridwidth = GridBagConstraints.RELATIVE;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.00;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = btnInsets;
    add(btnInfo, c);

    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.weightx = 1.00;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.NONE;
    c.insets = btnInsets;
    add(btnOffl, c);

    EventSelection.log.debug("EventSelection: Components laid out");
    btnCrit.addActionListener(this);
    btnWarn.addActionListener(this);
    btnStat.addActionListener(this);
    btnInfo.addActionListener(this);
    btnOffl.addActionListener(this);

    // The constructor does not fill the table; rows appear only once populate runs, here triggered
    // by console events from the event list or the status panel.
    events.addConsoleListener(this); // listen for NEW_FILT_EVTLIST and
    // CLEAR_ALL
    myconsole.getStatusPanel().addConsoleListener(this);
  }

  // ------------------------------------------------------------------------------
  /**
   * getSelectedEvents
   *
   * @return EvtRecord[]
   */
  public EvtRecord[] getSelectedEvents() {
    // View row indices are used directly as eventData indices, which holds because no row sorter
    // is installed on this table. With no selection, the result is an empty array.
    final int[] rows = eventTable.getSelectedRows();
    final int size = rows.length;
    final EvtRecord[] evts = new EvtRecord[size];
    int indexCounter = 0;

    for (int i : rows) {
      final EventTableRecord rec = eventData.elementAt(i);

      evts[indexCounter++] = rec.evt;
    }

    return evts;
  }

  // ------------------------------------------------------------------------------
  /**
   * setSelectedEvents
   *
   * @param sel int[]
   */
  private void setSelectedEvents(final int[] sel) {
    // Clearing first makes the given rows replace any previous selection; each index is added as a
    // one-row interval, and an empty array leaves nothing selected.
    eventTable.clearSelection();

    final int size = sel.length;

    for (int i = 0; i < size; i++) {
      eventTable.addRowSelectionInterval(sel[i], sel[i]);
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * populate Refills the event table from the filtered event list once the
   * global event table and the selected device are ready.
   */
  public synchronized void populate() {
    EventSelection.log.debug("EventSelection.populate, eventlist.size() = "
      + events.size());

    // NOTE: If you change this, don't forget to modify the constructor.
    String devName = myconsole.getStatusPanel().getSelDevice().getDeviceName();

    if ("".equals(devName)) {
      title = Console.getLocalString("ES_Device") + ' '
        + Console.getLocalString("ES_Nothing");
    } else {
      title = Console.getLocalString("ES_Device") + ' ' + devName;
    }

    // Changes the inner titled border, so the caption updates on the next repaint.
    border.setTitle(title);
    // Clearing comes before the readiness check, so if either table is not ready the panel shows
    // an empty table rather than stale rows.
    eventData.clear();

    if (myconsole.getGlobalEvtTable().isReady()
      && myconsole.getStatusPanel().getSelDevice().isReady()) {
      for (int i = 0; i < events.size(); i++) {
        final EvtRecord evt = events.elementAt(i);

        EventSelection.log.debug("EventSelection.populate: Adding event "
          + evt.getName());

        // icon index follows the event category
        final int idx = 1 + evt.category;

        eventData.add(new EventTableRecord(evt, Console.getPreloadedIcon(idx)));
      }
    } else {
      EventSelection.log
      .debug("EventSelection.populate: Prerequisite data not ready");
    }

    // Before the panel is added to a container, there is no parent to revalidate; the model
    // refresh below still runs.
    final Component parent = getParent();

    if (parent != null) {
      parent.validate();
      parent.repaint();
    } else {
      EventSelection.log
      .debug("EventSelection.populate: Can't validate non-existent parent");
    }

    // The model event must follow the rebuild so the JTable re-reads row count and cells from the
    // new eventData.
    eventModel.fireTableDataChanged();
    consoleEventQueue.postEvent(new ConsoleEvent(this,
        ConsoleEventID.NEW_EVTLIST, ConsoleEvent.ALL_ROWS));
    // The old devNum must be unlistened before it is overwritten; otherwise the listener on the
    // previous device's name variable would stay attached.
    unlistenDeviceVars(devNum);
    devNum=myconsole.getActiveDevice();
    listenToDeviceVars(devNum);
  }

  // ==============================================================================
  /**
   * Returns count of events.
   *
   * @return int
   */
  public int getCount() {
    // Number of rows currently shown; 0 until a populate runs with both tables ready.
    return eventData.size();
  }

  // ==============================================================================
  /**
   * Returns the i'th event.
   *
   * @param ndx int
   * @return EvtRecord
   */
  public EvtRecord getEventAt(final int ndx) {
    // ndx must lie in 0..getCount()-1; Vector.elementAt throws ArrayIndexOutOfBoundsException
    // otherwise.
    final EventTableRecord rec = eventData.elementAt(ndx);

    return rec.evt;
  }

  // ------------------------------------------------------------------------------
  /**
   * getSelectionModel
   *
   * @return ListSelectionModel
   */
  public ListSelectionModel getSelectionModel() {
    return eventSelectionModel;
  }

  // ==============================================================================
  /**
   * Adds the model listeners to the device variables.
   *
   * @param devNum1 int
   */
  private void listenToDeviceVars(final int devNum1) {
    EventSelection.log.debug("EventSelection.listenToDeviceVars, devNum = "
      + devNum1);

    // Registers this panel as listener on the device's tlDevName variable, keyed by device number
    // and OID, with a label built from the OID name and device number.
    myconsole.addVar(new VarRecord(myconsole, new VarKey(devNum1,
      OidDefinitions.tlDevName, devNum1), 4,
      "tlDevName." + devNum1), this);
  }
  // ==============================================================================
  /**
   * Removes the model listeners from the device variables.
   *
   * @param devNum int
   */
  private void unlistenDeviceVars(final int devNum) {
    EventSelection.log.debug("EventSelection.unlistenDeviceVars, devNum = "
      + devNum);

    // The key is built the same way as in listenToDeviceVars, so it finds the record registered
    // there; if none exists, nothing is removed.
    VarRecord record = myconsole.getVar(new VarKey(devNum,
        OidDefinitions.tlDevName, devNum));

    if (record != null) {
      record.removeVariableListener(this);
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * addListSelectionListener
   *
   * @param l ListSelectionListener
   */
  public void addListSelectionListener(final ListSelectionListener l) {
    eventSelectionModel.addListSelectionListener(l);
  }

  // ==============================================================================
  /**
   * Selects all events of the category belonging to the pressed button.
   *
   * @param e java.awt.event.ActionEvent
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    int i;
    int cat = -1;
    int j;

    EventSelection.log.debug("EventSelection.actionPerformed: "
      + "ID = " + e.getID() + ", event = " + e.toString() + ", source = "
      + e.getSource().getClass().getName());

    // The cast relies on this listener being added only to the five quick-select buttons in the
    // constructor.
    final JButton btn = (JButton) e.getSource();

    EventSelection.log.debug("EventSelection.actionPerformed: " + btn.getText()
      + "  pressed");

    // Categories match getValueAt: Crit 1, Warn 2, Info 3, Stat 4, Offl 5; any other source leaves
    // cat at -1.
    if (btn.equals(btnCrit)) {
      cat = 1;
    } else if (btn.equals(btnWarn)) {
      cat = 2;
    } else if (btn.equals(btnInfo)) {
      cat = 3;
    } else if (btn.equals(btnStat)) {
      cat = 4;
    } else if (btn.equals(btnOffl)) {
      cat = 5;
    }

    // Events are matched to rows by reference through getIndexForEvent, so the list must hold the
    // same EvtRecord objects that populate put into eventData.
    final List<EvtRecord> sel = events.getEvtsByCategory(cat);
    final int[] ndxs = new int[sel.size()];

    for (i = 0; i < sel.size(); i++) {
      final EvtRecord evt = sel.get(i);

      j = eventData.getIndexForEvent(evt);

      // If one event has no row, the method returns before changing the selection, so the previous
      // selection stays untouched even for events that were found.
      if (j == -1) {
        // Whoops! Error.
        EventSelection.log
        .info("ERR: EventSelection.actionPerformed: events.getEvtsByCategory("
            + cat + ") returned an event not present in eventData: "
            + evt.toString());
        return;
      }

      EventSelection.log.debug("EventSelection.actionPerformed: Selecting event " + i);
      ndxs[i] = j;
    }

    // With an empty category, ndxs has length 0 and the call simply clears the selection.
    setSelectedEvents(ndxs);
  }

  // ==============================================================================
  /**
   * Updates the border title when the name of the current device changes.
   *
   * @param e VariableEvent
   */
  @Override
  public void processVariableEvent(final VariableEvent e) {
    final VarRecord record = (VarRecord) e.getSource();
    EventSelection.log.debug("EventSelection.processVariableEvent: "
      + e.toString() + record.toString());

    // Both the OID prefix and the device must match, so events from a record of a previously
    // selected device leave the title alone; this path does not apply the empty-name caption.
    if (record.getKey().getOid().startsWith(OidDefinitions.tlDevName) && record.getDev() == devNum) {
      title = Console.getLocalString("ES_Device") + ' ' + record.getStrValue();
      border.setTitle(title);
      repaint();
    }
  }

  // ==============================================================================
  /**
   * processConsoleEvent
   *
   * @param e ConsoleEvent
   */
  @Override
  public void processConsoleEvent(final ConsoleEvent e) {
    final Object src = e.getSource();

    EventSelection.log.debug("EventSelection.processConsoleEvent: src="
      + src.getClass().getName() + ", event=" + e.toString());

    // Both event kinds rebuild the table; others are ignored.
    switch (e.getCEID()) {
      case CLEAR_ALL:
      case NEW_FILT_EVTLIST:
        populate();
        break;

      default:
        break;
    }
  }

  // ==============================================================================
  /**
   * Adds a listener for the console events generated by this panel, unless
   * it is null or already listening.
   *
   * @param listener ConsoleListener
   */
  @Override
  public void addConsoleListener(final ConsoleListener listener) {
    // A null listener is ignored silently.
    if (listener == null) {
      return;
    }

    // Duplicates are detected with equals and are not added twice; only the add itself runs under
    // the list's lock.
    if (consoleListeners.contains(listener)) {
      EventSelection.log.debug("EventSelection.addConsoleListener: "
        + consoleListeners.toString() + " object "
        + listener.getClass().getName() + " already listening to "
        + getClass().getName());
    } else {
      EventSelection.log.debug("EventSelection.addConsoleListener: "
        + consoleListeners.toString() + " object "
        + listener.getClass().getName() + " added to "
        + getClass().getName());

      synchronized (consoleListeners) {
        consoleListeners.add(listener);
      }
    }
  }

  // ==============================================================================
  /**
   * Returns list of listeners to generated console events.
   *
   * @return List<ConsoleListener>
   */
  @Override
  public List<ConsoleListener> getConsoleListeners() {
    // Returns the panel's own list rather than a copy, so callers see later additions.
    return consoleListeners;
  }

  // ==============================================================================
  /**
   * Single event table record.
   */
  static class EventTableRecord {
    /**
     * Pairs an event with the icon chosen for its category in populate.
     */
    EvtRecord evt;
    ImageIcon icon;

    EventTableRecord(final EvtRecord evt, final ImageIcon icon) {
      this.evt = evt;
      this.icon = icon;
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * Holds the table records (event and icon) for the current device.
   */
  class EventData extends Vector<EventTableRecord> {

    /**
     * getIndexForEvent
     *
     * @param evt EvtRecord
     * @return int
     */
    public int getIndexForEvent(final EvtRecord evt) {
      // Linear scan comparing by reference (==), not equals; returns -1 when the event is absent
      // or the vector is empty.
      int i;
      EventTableRecord rec;

      for (i = 0; i < size(); i++) {
        rec = elementAt(i);

        if (rec.evt == evt) {
          return i;
        }
      }

      return -1;
    }
  }

  // ==============================================================================
  /**
   * Implements table model for event table.
   */
  class EventTableModel extends AbstractTableModel {
    /** Returns number of event table columns.
     *
     * @return int
     */
    @Override
    public int getColumnCount() {
      // Column count comes from eventHeader, so it is three with the constructor's header.
      final int result = eventHeader.size();

      EventSelection.log
      .debug("EventSelection.EventTableModel.getColumnCount = " + result);

      return result;
    }

    /** Returns number of events (table rows).
     * @return int
     */
    @Override
    public int getRowCount() {
      return eventData.size();
    }

    /** Returns names of columns.
     * @param colNdx int
     * @return String
     */
    @Override
    public String getColumnName(final int colNdx) {
      final String result = eventHeader.get(colNdx);

      EventSelection.log
      .debug("EventSelection.EventTableModel.getColumnName = " + result);

      return result;
    }

    /** Returns the class objects in each column.
     * @param colNdx Index of column
     * @return Class of the object in this column.
     */
    @Override
    public Class<?> getColumnClass(final int colNdx) {
      // The class is taken from row 0; with no rows, getValueAt catches the index exception and
      // returns null, so this returns null.
      final Object obj = getValueAt(0, colNdx);

      if (obj == null) {
        return null;
      } else {
        return obj.getClass();
      }
    }

    // ----------------------------------------------------------------------------
    /**
     * getValueAt
     *
     * @param rowNdx row index
     * @param colNdx column index
     * @return Object
     */
    @Override
    public Object getValueAt(final int rowNdx, final int colNdx) {
      try {
        // A row index past the end throws ArrayIndexOutOfBoundsException from elementAt, handled
        // by the catch below.
        final EventTableRecord row = eventData.elementAt(rowNdx);

        // A null row gives an empty cell in every column.
        if (row == null) {
          return null;
        }

        switch (colNdx) {
          case EVT_COL_ICON: // Icon
            // The icon column returns an ImageIcon, so getColumnClass reports that class for the
            // JTable's renderer.
            return row.icon;

          case EVT_COL_NAME: // Name

            return row.evt.getName();

          case EVT_COL_CAT: // Category

            // Category numbers map to the same localized names as the button captions; any other
            // number shows an empty string.
            switch (row.evt.category) {
              case 1: // Critical

                return Console.getLocalString("EVT_Crit");

              case 2: // Warning

                return Console.getLocalString("EVT_Warn");

              case 3: // Informational

                return Console.getLocalString("EVT_Info");

              case 4: // Status

                return Console.getLocalString("EVT_Stat");

              case 5: // OfflineOptional

                return Console.getLocalString("EVT_Offl");

              default:
                return "";
            }

          default:
            // A column index outside the three known ones gives null.
            return null;
        }
      } catch (final ArrayIndexOutOfBoundsException e) {
        EventSelection.log
        .info("ERR: EventSelection.AbstractTableModel.getValueAttion: Cell ("
            + rowNdx + ", " + colNdx + ") out of range.");

        return null;
      }
    }

    // ----------------------------------------------------------------------------
    /**
     * isCellEditable
     *
     * @param rowNdx int
     * @param colNdx int
     * @return boolean
     */
    @Override
    public boolean isCellEditable(final int rowNdx, final int colNdx) {
      // Every cell is read-only, so the JTable never starts an editor.
      return false;
    }

    // ----------------------------------------------------------------------------
    /**
     * setValueAt
     *
     * @param value Object
     * @param rowNdx int
     * @param colNdx int
     */
    @Override
    public void setValueAt(final Object value, final int rowNdx, final int colNdx) {
      // Only logs the value; no edit is stored.
      EventSelection.log
      .debug("EventSelection.EventTableModel.setValueAt = " + value);
    }
  }
}
