package com.renvirel.paconsole.view.settings;

import com.renvirel.bulkupdate.model.ScanModel;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlButton;
import com.renvirel.paconsole.utilities.gui.TlCheckBox;
import com.renvirel.paconsole.utilities.gui.TlTextArea;
import com.renvirel.paconsole.utilities.gui.TlTextFieldLabel;
import com.renvirel.paconsole.utilities.gui.TlTitledBorderPanel;
import com.renvirel.util.AddressType;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * The "remote" card of the Add Device wizard (ModDevcAD, network console only): the addresses
 * and the community strings for a scan of remote devices.
 * 
 * The entries go straight into the wizard's ScanModel, which the scan then uses. An address entry
 * is a single address a.b.c.d, a segment a.b.c.* or a range a.b.c.d-e, typed directly or made
 * from a begin and an end address on the same segment. Each change asks the wizard to re-check
 * its OK button, which is enabled only while both lists have entries.
 */
class NetworkDevicePanel extends TlTitledBorderPanel {
    private static final Logger log = Debug.getLog(NetworkDevicePanel.class);

    private final ModDevcAD owner;
    /**
     * These are the ScanModel's own list models; this panel never replaces them.
     */
    private final DefaultListModel<String> addressModel;
    private final DefaultListModel<String> communityModel;

    private final JTextField tfIP = new JTextField(15);
    private final AbstractButton cbRange = new TlCheckBox(Console.getLocalString("Devc_AD_RemoteIPRange"));
    private final JTextField tfEndIP = new JTextField(15);
    private final JList<String> lstIP;
    private final JTextField tfCommunity = new JTextField(15);
    private final JList<String> lstCommunity;

    /**
     * @param model the scan settings this card edits
     * @param owner the wizard, told about every change
     */
    NetworkDevicePanel(ScanModel model, ModDevcAD owner) {
        super(new GridBagLayout(), "Add Remote Device(s):");
        this.owner = owner;
        // The lists edit the ScanModel's own list models, so every add or remove here changes the
        // scan settings directly and the JLists repaint by themselves.
        addressModel = model.getAddressRangeModel();
        communityModel = model.getCommunityModel();
        lstIP = new JList<String>(addressModel);
        lstCommunity = new JList<String>(communityModel);

        JTextComponent ipHead = new TlTextArea(Console.getLocalString("Devc_AD_IPHead"));
        ipHead.setFont(new Font("sanserif", Font.BOLD, 12));
        JTextComponent commHead = new TlTextArea(Console.getLocalString("Devc_AD_CommStrHead"));
        commHead.setFont(new Font("sanserif", Font.BOLD, 12));
        AbstractButton btnAddIP = new TlButton(Console.getLocalString("Devc_AD_AddToList"));
        AbstractButton btnRemIP = new TlButton(Console.getLocalString("Devc_AD_RemFromList"));
        AbstractButton btnAddComm = new TlButton(Console.getLocalString("Devc_AD_AddToList"));
        AbstractButton btnRemComm = new TlButton(Console.getLocalString("Devc_AD_RemFromList"));
        JScrollPane spIP = new JScrollPane(lstIP);
        JScrollPane spCommunity = new JScrollPane(lstCommunity);
        spIP.setPreferredSize(new Dimension(200, 90));
        spCommunity.setPreferredSize(new Dimension(200, 70));
        // The end field is only usable while the range box is ticked; see the cbRange listener.
        tfEndIP.setEnabled(false);

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2,10,2,10);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.gridheight = 1;
        c.weighty = 0.0;

        // addresses
        c.gridx = 0; c.gridy = 0; c.gridwidth = 3; c.weightx = 1.0;
        add(ipHead, c);
        c.gridy = 1; c.gridwidth = 1; c.weightx = 0.0;
        add(new TlTextFieldLabel(Console.getLocalString("Devc_AD_RemoteIP")), c);
        c.gridx = 1; c.weightx = 1.0;
        add(tfIP, c);
        c.gridx = 2; c.weightx = 0.0;
        add(btnAddIP, c);
        c.gridx = 0; c.gridy = 2;
        add(cbRange, c);
        c.gridx = 1; c.weightx = 1.0;
        add(tfEndIP, c);
        c.gridx = 0; c.gridy = 3; c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH; c.weighty = 1.0;
        add(spIP, c);
        c.gridx = 2; c.gridwidth = 1; c.weightx = 0.0; c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL; c.anchor = GridBagConstraints.NORTH;
        add(btnRemIP, c);

        // communities
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(12,10,2,10);
        c.gridx = 0; c.gridy = 4; c.gridwidth = 3; c.weightx = 1.0;
        add(commHead, c);
        c.insets = new Insets(2,10,2,10);
        c.gridy = 5; c.gridwidth = 1; c.weightx = 0.0;
        add(new TlTextFieldLabel(Console.getLocalString("Devc_AD_RemoteCommunity")), c);
        c.gridx = 1; c.weightx = 1.0;
        add(tfCommunity, c);
        c.gridx = 2; c.weightx = 0.0;
        add(btnAddComm, c);
        c.gridx = 0; c.gridy = 6; c.gridwidth = 2;
        c.fill = GridBagConstraints.BOTH; c.weighty = 1.0;
        add(spCommunity, c);
        c.gridx = 2; c.gridwidth = 1; c.weightx = 0.0; c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL; c.anchor = GridBagConstraints.NORTH;
        add(btnRemComm, c);

        ActionListener addIP = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAddAddress();
            }
        };
        btnAddIP.addActionListener(addIP);
        tfIP.addActionListener(addIP);
        // Enter in any of the three fields adds, the same as the button.
        tfEndIP.addActionListener(addIP);
        cbRange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Unticking keeps the end text, but onAddAddress then ignores it.
                tfEndIP.setEnabled(cbRange.isSelected());
            }
        });
        btnRemIP.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected(lstIP, addressModel);
            }
        });
        ActionListener addCommunity = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAddCommunity();
            }
        };
        btnAddComm.addActionListener(addCommunity);
        tfCommunity.addActionListener(addCommunity);
        btnRemComm.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeSelected(lstCommunity, communityModel);
            }
        });
    }

    /**
     * @return true when there is at least one address entry and one community, i.e. a scan can
     *         start
     */
    boolean listsHaveData() {
        return !addressModel.isEmpty() && !communityModel.isEmpty();
    }

    /**
     * Adds the typed address, segment or range to the list, or explains why it is invalid.
     */
    private void onAddAddress() {
        String begin = tfIP.getText().trim();
        String entry;
        if (cbRange.isSelected()) {
            String end = tfEndIP.getText().trim();
            // In range mode both ends must be single addresses; a segment or range typed here is
            // rejected.
            if (AddressType.getIPType(begin) != AddressType.IP_TYPE_SINGLE) {
                showError("Devc_AD_IPError", tfIP);
                return;
            }
            if (AddressType.getIPType(end) != AddressType.IP_TYPE_SINGLE) {
                showError("Devc_AD_EndIPError", tfEndIP);
                return;
            }
            // Both ends must be on the same a.b.c segment, the end not below the begin.
            int[] first = partsOf(begin);
            int[] last = partsOf(end);
            if (first[0] != last[0] || first[1] != last[1] || first[2] != last[2] || first[3] > last[3]) {
                showError("Devc_AD_IPRangeErr", tfEndIP);
                return;
            }
            entry = first[0] + "." + first[1] + "." + first[2] + "." + first[3];
            if (first[3] != last[3])
                entry += "-" + last[3];
        }
        else {
            // Without a range any valid type is accepted, segment or range included, and it is
            // stored as typed after trimming.
            if (AddressType.getIPType(begin) == AddressType.IP_TYPE_INVALID) {
                showError("Devc_AD_IPError", tfIP);
                return;
            }
            entry = begin;
        }

        // Duplicates are compared as exact strings. An existing entry is selected and scrolled to
        // instead of being added twice, and the fields are still cleared.
        if (addressModel.contains(entry)) {
            lstIP.setSelectedValue(entry, true);
        }
        else {
            log.debug("NetworkDevicePanel: adding " + entry);
            addressModel.addElement(entry);
            // Only a real addition can change whether OK is enabled.
            owner.OKButtonEnableCheck();
        }
        tfIP.setText("");
        tfEndIP.setText("");
        tfIP.requestFocusInWindow();
    }

    /**
     * Adds the typed community string. An empty one, one already listed, or one with a comma
     * (the engine keeps the communities as a comma-separated list) is not added.
     */
    private void onAddCommunity() {
        // The text is not trimmed, so spaces are part of the community and " public" and "public"
        // are both accepted.
        String community = tfCommunity.getText();
        if (community.isEmpty() || community.indexOf(',') >= 0 || communityModel.contains(community)) {
            // A rejected community shows no message; the text is selected for retyping.
            tfCommunity.requestFocusInWindow();
            tfCommunity.selectAll();
            return;
        }
        communityModel.addElement(community);
        owner.OKButtonEnableCheck();
        tfCommunity.setText("");
        tfCommunity.requestFocusInWindow();
    }

    /**
     * Removes the selected entries of a list.
     */
    private void removeSelected(JList<String> list, DefaultListModel<String> listModel) {
        // getSelectedIndices returns the indexes in ascending order, which the reverse loop relies
        // on.
        int[] selected = list.getSelectedIndices();
        if (selected.length == 0)
            return;
        // From the end, so the indexes still to remove stay valid.
        for (int i = selected.length - 1; i >= 0; i--)
            listModel.remove(selected[i]);
        // After the last entry of either list is removed, listsHaveData is false when the wizard
        // checks it.
        owner.OKButtonEnableCheck();
    }

    /**
     * @param address an address of type IP_TYPE_SINGLE
     * @return its four parts as numbers
     */
    private static int[] partsOf(String address) {
        // Relies on the IP_TYPE_SINGLE precondition; other text can throw
        // ArrayIndexOutOfBoundsException or NumberFormatException here.
        String[] text = address.split("\\.");
        int[] parts = new int[4];
        for (int i = 0; i < 4; i++)
            parts[i] = Integer.parseInt(text[i]);
        return parts;
    }

    /**
     * Shows an input error and puts the cursor on the field to correct.
     */
    private void showError(String key, JTextField field) {
        JOptionPane.showMessageDialog(this, Console.getLocalString(key),
                Console.getLocalString("Devc_AD_IPErrorHdr"), JOptionPane.ERROR_MESSAGE);
        field.requestFocusInWindow();
        field.selectAll();
    }
}
