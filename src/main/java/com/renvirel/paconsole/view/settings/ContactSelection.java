package com.renvirel.paconsole.view.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.settings.CntRecord;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/*****************************************************************************
 * Contact selection panel.
 *
 * Lists the engine's contacts by name. List index i holds cntData entry i,
 * which is engine contact row i+1 (the GlobalCntTable keeps row n at index
 * n-1), so the selected indices are the 0-based contact indexes that the
 * event and log settings pack into bytes.
 *
 *****************************************************************************/

public class ContactSelection extends JPanel {

  private static final Logger log = Debug.getLog(ContactSelection.class);

  /** The contact names; its selection model holds the chosen contacts. */
  public final JList<String> cntList;

  /** The contact records, in the same order as the names in cntList. */
  public final Vector<CntRecord> cntData = new Vector<CntRecord>();

  private final DefaultListModel<String> cntModel = new DefaultListModel<String>();
  private final Console myconsole;

  public ContactSelection(final Console caller) {
    myconsole = caller;

    log.debug("ContactSelection: Creating components");
    cntList = new JList<String>(cntModel);
    // Several contacts can be chosen at once, and any mix of rows may be selected.
    cntList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    final JScrollPane spList = new JScrollPane(cntList);
    spList.setColumnHeaderView(new JLabel(Console.getLocalString("Cont_List")));

    setOpaque(false);
    setLayout(new BorderLayout());
    add(spList, BorderLayout.CENTER);
  }

  // ------------------------------------------------------------------------------
  /**
   * Refills the list from the console's contact table. The selection is
   * cleared; callers set it again with setSelectedContacts.
   */
  public synchronized void populate() {
    log.debug("ContactSelection.populate, contacts = " + myconsole.getGlobalCntTable().size());

    // The model and cntData are cleared together so that list index i keeps matching cntData entry
    // i.
    cntModel.clear();
    cntData.clear();
    // The table order is copied as is. Index i here is engine contact row i+1.
    cntData.addAll(myconsole.getGlobalCntTable());

    // Names are added in cntData order, which keeps indexes aligned between the two.
    for (final CntRecord cnt : cntData) {
      cntModel.addElement(cnt.getName());
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * Selects the contacts at the given 0-based indexes, replacing the current
   * selection. Unused slots (-1) and indexes beyond the list select nothing.
   *
   * @param contacts int[]
   */
  public void setSelectedContacts(final int[] contacts) {
    // The selection is cleared first, so the call replaces it rather than adding to it. An empty
    // array leaves nothing selected.
    cntList.clearSelection();

    for (final int ndx : contacts) {
      // -1 marks an unused slot. With three contacts, index 5 is skipped too.
      if (ndx >= 0 && ndx < cntData.size()) {
        // A single-row interval adds this index without dropping the earlier ones. A repeated
        // index changes nothing.
        cntList.addSelectionInterval(ndx, ndx);
      }
    }
  }

  // ------------------------------------------------------------------------------
  /**
   * The events reach the listener with the JList cntList as their source.
   *
   * @param l ListSelectionListener
   */
  public void addListSelectionListener(final ListSelectionListener l) {
    // The listener also receives the selection changes made by setSelectedContacts, not only those
    // the user makes.
    cntList.addListSelectionListener(l);
  }
}
