/*
 * Shows alarms in a table beneath a bold "Alarms" label, inside a black-bordered scroll pane. The
 * constructor builds only the empty layout. setTableModel must then be called to attach an
 * AlarmTableModel, which applies the row settings, the column widths and a header click listener.
 * A click on a column header asks the model to re-sort every row by that column's model index.
 */
package com.renvirel.paconsole.view.pams.deviceviews.alarmstable;

import com.renvirel.paconsole.model.pams.alarmstable.AlarmTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class AlarmsTablePanel extends JPanel
{
	private JPanel contentPane;
	private JTable alarmsTable;
    private AlarmTableModel alarmTableModel;
	
    public AlarmsTablePanel() {
        // With a one-by-one grid, the single contentPane fills the whole panel. initGUI has to run
        // first because it creates contentPane.
        setLayout(new GridLayout(1, 1));

        initGUI();

        add(contentPane);
	}
	
	private void initGUI()
	{
        contentPane = new JPanel();
        contentPane.setLayout(new GridBagLayout());

        JLabel alarmsLabel = new JLabel();
        alarmsLabel.setFont(new Font("SansSerif", Font.BOLD, 14));
        alarmsLabel.setText("Alarms");
        alarmsLabel.setDisplayedMnemonic('A');
        alarmsLabel.setDisplayedMnemonicIndex(0);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        contentPane.add(alarmsLabel, gbc);

        // The weights of 1.0 and the BOTH fill give the scroll pane all the space left after the
        // label row, so it grows with the panel.
        JScrollPane scrollPane = new JScrollPane();
        GridBagConstraints gbc2 = new GridBagConstraints();
        gbc2.gridx = 0;
        gbc2.gridy = 1;
        gbc2.gridwidth = 2;
        gbc2.weightx = 1.0;
        gbc2.weighty = 1.0;
        gbc2.fill = GridBagConstraints.BOTH;
        contentPane.add(scrollPane, gbc2);

        Border lb=BorderFactory.createLineBorder(Color.black);
        scrollPane.setBorder(BorderFactory.createTitledBorder(lb,null));

        alarmsTable = new JTable();
        alarmsTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        alarmsTable.setBackground(UIManager.getColor("EditorPane.background"));
        alarmsTable.setFillsViewportHeight(false);
        alarmsTable.setPreferredScrollableViewportSize(new Dimension(-1, -1));
        alarmsTable.setRowSelectionAllowed(false);
        scrollPane.setViewportView(alarmsTable);

        // Together with the mnemonic set above, this makes the label's A key move focus to the
        // scroll pane that holds the table.
        alarmsLabel.setLabelFor(scrollPane);
    }

    /**
     * configTable must run before configColumns, because the columns come from the model it
     * installs; until a model is set, the column model is empty.
     */
    public void setTableModel(AlarmTableModel alarmTableModel) {
		this.alarmTableModel = alarmTableModel;
		configTable();
		configColumns();
	}
	
	private void configTable() {
		alarmsTable.setModel(alarmTableModel);
		alarmsTable.setRowSelectionAllowed(false);
		alarmsTable.setRowHeight(25);
		alarmsTable.getTableHeader().setPreferredSize(new Dimension(0, 20));
        
        //Table Header
        JTableHeader tblAlarmHeader = alarmsTable.getTableHeader();
        tblAlarmHeader.setPreferredSize(new Dimension(0, 20));	
        tblAlarmHeader.addMouseListener(new ColumnHeaderListener());
	}
	
	/**
	 * These widths are only preferences, and AUTO_RESIZE_SUBSEQUENT_COLUMNS still adjusts them to
	 * fit the viewport. The model must have at least five columns, otherwise getColumn throws.
	 */
	private void configColumns() {
		final TableColumnModel colmodel = alarmsTable.getColumnModel();
        
		colmodel.getColumn(0).setPreferredWidth(30);
		colmodel.getColumn(1).setPreferredWidth(50);
		colmodel.getColumn(2).setPreferredWidth(50);
		colmodel.getColumn(3).setPreferredWidth(50);
		colmodel.getColumn(4).setPreferredWidth(400);
    }

	private class ColumnHeaderListener extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent evt) {

            final TableColumnModel colModel = alarmsTable.getColumnModel();

            //The index of the column whose header was clicked
            final int vColIndex = colModel.getColumnIndexAtX(evt.getX());

            //Return if not clicked on any column header
            if (vColIndex == -1) {
                return;
            }

            // Converts to the model index because columns may have been dragged into a new order.
            // For example, if model column 2 has moved to view position 0, a click there sorts by
            // column 2.
            final int modelColIndex = alarmsTable.convertColumnIndexToModel(vColIndex);
            alarmTableModel.sortAllRowsBy(modelColIndex);
        }
    }
}
