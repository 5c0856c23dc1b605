package com.renvirel.paconsole.view.pams.log;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.Logger;

/**
 * Lets the user choose up to three log columns, most significant first, and a direction, then
 * sorts the owner's records by them through ModNLog.sort.
 */
class SortDialog extends JDialog implements ActionListener {
    private static final Logger log = Debug.getLog(SortDialog.class);

    /**
     * One combo box per level: "Sort by" and then two "Then by".
     */
    private static final int SORT_LEVELS = 3;

    private final ModNLog owner;
    /**
     * Item 0 of each combo box is "(None)"; item n is LogColumn.values()[n - 1].
     */
    private final List<JComboBox<String>> columnChoosers = new ArrayList<>(SORT_LEVELS);
    private final JRadioButton ascendingButton;
    private final JButton okButton;

    SortDialog(ModNLog owner) {
        super(JOptionPane.getFrameForComponent(owner), Console.getLocalString("NLog_SortTitle"), true);
        this.owner = owner;

        // There is one more slot than there are columns, because "(None)" takes index 0. A column
        // with ordinal 2 becomes item 3.
        String[] names = new String[LogColumn.values().length + 1];
        names[0] = Console.getLocalString("NLog_SortNone");
        for (LogColumn column : LogColumn.values()) {
            names[column.ordinal() + 1] = column.getFriendlyString();
        }

        JPanel contents = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 5, 10);
        // Each level takes one grid row, with its label in column 0 and its chooser in column 1.
        for (int level = 0; level < SORT_LEVELS; level++) {
            JComboBox<String> chooser = new JComboBox<>(names);
            columnChoosers.add(chooser);
            c.gridx = 0;
            c.gridy = level;
            contents.add(new JLabel(Console.getLocalString(level == 0 ? "NLog_SortBy" : "NLog_ThenBy")), c);
            c.gridx = 1;
            contents.add(chooser, c);
        }
        // Opens on date then time, the order the records are retrieved in.
        columnChoosers.get(0).setSelectedIndex(LogColumn.LOG_COL_DATE.ordinal() + 1);
        columnChoosers.get(1).setSelectedIndex(LogColumn.LOG_COL_TIME.ordinal() + 1);

        // Ascending is selected when the dialog opens. The group keeps exactly one direction
        // selected.
        ascendingButton = new JRadioButton(Console.getLocalString("NLog_Ascending"), true);
        JRadioButton descendingButton = new JRadioButton(Console.getLocalString("NLog_Descending"));
        ButtonGroup directionGroup = new ButtonGroup();
        directionGroup.add(ascendingButton);
        directionGroup.add(descendingButton);
        // The direction buttons take the row below the three levels, row 3.
        c.gridy = SORT_LEVELS;
        c.gridx = 0;
        contents.add(ascendingButton, c);
        c.gridx = 1;
        contents.add(descendingButton, c);

        JPanel buttonPanel = new JPanel();
        okButton = new JButton(Console.getLocalString("OK"));
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        JButton cancelButton = new JButton(Console.getLocalString("CANCEL"));
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        c.gridx = 0;
        // The buttons take row 4, span both columns and sit on the right. gridwidth is widened
        // only here, after every other component is added.
        c.gridy = SORT_LEVELS + 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.EAST;
        contents.add(buttonPanel, c);

        setContentPane(contents);
        getRootPane().setDefaultButton(okButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * OK sorts by the chosen columns in the order of the combo boxes, skipping "(None)"; with no
     * column chosen nothing is sorted. OK and Cancel both close the dialog.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            List<LogColumn> columns = new ArrayList<>(SORT_LEVELS);
            for (JComboBox<String> chooser : columnChoosers) {
                int index = chooser.getSelectedIndex();
                // Index 0 is "(None)" and is skipped. A gap does not end the chain: Date, (None),
                // Time sorts by Date then Time. A column chosen twice is passed twice.
                if (index > 0) {
                    // This relies on the chooser items following LogColumn.values() order, offset
                    // by one.
                    columns.add(LogColumn.values()[index - 1]);
                }
            }
            log.debug("SortDialog: sort by " + columns + ", ascending = " + ascendingButton.isSelected());
            // With no column chosen, sort is not called and the records keep their order.
            if (!columns.isEmpty()) {
                owner.sort(columns, ascendingButton.isSelected());
            }
        }
        // The dialog closes on OK and Cancel alike, after any sort has run.
        dispose();
    }
}
