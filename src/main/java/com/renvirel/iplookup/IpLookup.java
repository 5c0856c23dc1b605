package com.renvirel.iplookup;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;

/**
 * GUI for resolving a host name to an IP address.
 */
public class IpLookup extends JDialog {
    /** Listeners of this object. */
    private final Collection<AddressHandler> addressHandlers = new ArrayList<AddressHandler>(1);
    private JTextField hostNameField;
    private JButton goButton;
    private JLabel doubleClickLabel;
    private JLabel statusField;
    private JPanel contentPane;
    private JList addressesList;

    // use native look and feel
    static {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(final String[] args) {
        final IpLookup main = new IpLookup(null, "");
        main.pack();
        main.setResizable(false);
        main.setLocationRelativeTo(null);
        main.setVisible(true);
    }

    /**
     * Construct a new IP address lookup dialog.
     *
     * @param parent the owner of the dialog
     * @param hostnameFieldText initial text for the host name field
     */
    public IpLookup(final Dialog parent, final String hostnameFieldText) {
        super(parent, "IP Address Lookup", true);

        $$$setupUI$$$();
        setContentPane(contentPane);

        this.statusField.setText("");
        this.hostNameField.setText(hostnameFieldText);
        this.doubleClickLabel.setEnabled(false);

        this.addressesList.addMouseListener(new MyMouseAdapter());
        this.goButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                doLookup();
            }
        });

        this.hostNameField.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                doLookup();
            }
        });
    }

    public interface AddressHandler {
        /**
         * Notification that an IP address was accepted by the user.
         *
         * @param ipAddress the selected IP address
         */
        void acceptIpAddress(String ipAddress);
    }

    /**
     * Starts a lookup when the dialog is shown with a host name already filled in.
     *
     * @param b {@code true} if the dialog is to be shown
     */
    @Override
    public void setVisible(final boolean b) {
        if (b && this.hostNameField.getText().length() > 0) {
            doLookup();
        }
        super.setVisible(b);
    }

    private class MyMouseAdapter extends MouseAdapter {
        @Override
        public void mouseClicked(final MouseEvent e) {
            if (IpLookup.this.addressesList.getSelectedValues().length > 0) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    showMenu(e);
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    if (e.getClickCount() == 2) {
                        acceptSelectedAddress();
                    }
                }
            }
        }

        private void showMenu(final MouseEvent e) {
            final JPopupMenu menu = new JPopupMenu();

            final JMenuItem copy = new JMenuItem("Copy");
            menu.add(copy);
            copy.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent ignored) {
                    copyToClipboard();
                }
            });

            if (!IpLookup.this.addressHandlers.isEmpty()) {
                final JMenuItem accept = new JMenuItem("Accept");
                menu.add(accept);
                accept.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent ignored) {
                        acceptSelectedAddress();
                    }
                });
            }

            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Copy the selected IP addresses to the clipboard, one per line.
     */
    private void copyToClipboard() {
        final Clipboard cb = getToolkit().getSystemClipboard();
        final Object[] values = this.addressesList.getSelectedValues();

        if (values.length > 0) {
            final StringBuilder data = new StringBuilder(values.length * 15);
            for (final Object value : values) {
                data.append(value.toString());
                data.append('\n');
            }

            final String s = data.substring(0, data.length() - 1);
            cb.setContents(new StringSelection(s), null);
        }
    }

    /**
     * Perform the IP address lookup for the host name.
     */
    private void doLookup() {
        this.statusField.setText("Searching...");
        // The components are read and changed on the event thread only: here and in done().
        final String hostName = IpLookup.this.hostNameField.getText().trim();

        new SwingWorker<String[], Object>() {
            @Override
            protected String[] doInBackground() throws UnknownHostException {
                final InetAddress [] addresses = InetAddress.getAllByName(hostName);
                final String[] asString = new String[addresses.length];

                for (int i = 0; i < addresses.length; i++) {
                    final InetAddress address = addresses[i];
                    final String text = address.getHostAddress();
                    asString[i] = text;
                }
                return asString;
            }

            @Override
            protected void done() {
                try {
                    IpLookup.this.addressesList.setListData(get());
                    IpLookup.this.doubleClickLabel.setEnabled(true);
                } catch (final InterruptedException | ExecutionException e) {
                    if (e.getCause() instanceof UnknownHostException) {
                        IpLookup.this.addressesList.setListData(new Object[] { "Unknown host" });
                    }
                }
                IpLookup.this.statusField.setText("");
            }
        }.execute();
    }

    public void addAddressHandler(final AddressHandler handler) {
        addressHandlers.add(handler);
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer.
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        this.contentPane = new JPanel();
        this.contentPane.setLayout(new GridBagLayout());
        final JLabel label1 = new JLabel();
        label1.setText("Host name:");
        label1.setDisplayedMnemonic('H');
        label1.setDisplayedMnemonicIndex(0);
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        this.contentPane.add(label1, gbc);
        this.hostNameField = new JTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 5, 0, 5);
        this.contentPane.add(this.hostNameField, gbc);
        final JLabel label2 = new JLabel();
        label2.setText("Results:");
        label2.setDisplayedMnemonic('R');
        label2.setDisplayedMnemonicIndex(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        this.contentPane.add(label2, gbc);
        final JScrollPane scrollPane1 = new JScrollPane();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 4;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        this.contentPane.add(scrollPane1, gbc);
        this.addressesList = new JList();
        scrollPane1.setViewportView(this.addressesList);
        this.goButton = new JButton();
        this.goButton.setText("Go");
        this.goButton.setMnemonic('G');
        this.goButton.setDisplayedMnemonicIndex(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.contentPane.add(this.goButton, gbc);
        this.statusField = new JLabel();
        this.statusField.setForeground(new Color(-65434));
        this.statusField.setText("Label");
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        this.contentPane.add(this.statusField, gbc);
        this.doubleClickLabel = new JLabel();
        this.doubleClickLabel.setText("Double-click to accept, right-click for menu");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.WEST;
        this.contentPane.add(this.doubleClickLabel, gbc);
        label1.setLabelFor(this.hostNameField);
        label2.setLabelFor(scrollPane1);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return this.contentPane;
    }

    /**
     * Notify the listeners that an IP address has been accepted by the user.
     */
    private void acceptSelectedAddress() {
        if (!addressHandlers.isEmpty()) {
            // Tell the listener that this IP address has been accepted.
            for (final AddressHandler handler : addressHandlers) {
                handler.acceptIpAddress((String) IpLookup.this.addressesList.getSelectedValue());
            }

            dispose();
        }
    }

}
