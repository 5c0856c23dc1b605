package com.renvirel.paconsole.view.pams.log;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.LogRecord;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Asks for a file name and writes the log records of the model to it as comma-delimited text: the
 * LogRecord header line, then one line per record in table order.
 */
class LogSaveDialog extends JDialog implements ActionListener {
    private static final Logger log = Debug.getLog(LogSaveDialog.class);

    private static final String DEF_FILENAME = "NetworkEventLog.csv";

    private final LogTableModel model;
    private final JTextField fileField;
    private final JButton saveButton;

    LogSaveDialog(ModNLog owner, LogTableModel model) {
        // The dialog is modal and its owner is the frame that holds the log module.
        super(JOptionPane.getFrameForComponent(owner), Console.getLocalString("NLog_SaveTitle"), true);
        this.model = model;

        // The default is NetworkEventLog.csv in the user's home directory.
        fileField = new JTextField(new File(System.getProperty("user.home"), DEF_FILENAME).getPath(), 30);

        JPanel contents = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(5, 10, 5, 10);
        contents.add(new JLabel(Console.getLocalString("NLog_SaveFile")), c);
        // fill and weightx are set after the label, so only the text field stretches. With gridx
        // fixed at 0, each added component goes below the one before.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        contents.add(fileField, c);

        JPanel buttonPanel = new JPanel();
        saveButton = new JButton(Console.getLocalString("SAVE"));
        saveButton.addActionListener(this);
        buttonPanel.add(saveButton);
        JButton cancelButton = new JButton(Console.getLocalString("CANCEL"));
        cancelButton.addActionListener(this);
        buttonPanel.add(cancelButton);
        // fill is reset so the button panel keeps its preferred size, aligned to the right.
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.EAST;
        contents.add(buttonPanel, c);

        setContentPane(contents);
        getRootPane().setDefaultButton(saveButton);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Save writes the file and closes the dialog; an empty name or a failed write shows a message
     * and leaves the dialog open. Cancel closes it.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        // Any source other than Save counts as Cancel. Enter arrives here as Save through the
        // default button.
        if (e.getSource() != saveButton) {
            dispose();
            return;
        }
        // Surrounding spaces are trimmed, so blank input counts as empty. A relative name resolves
        // against the working directory.
        String fileName = fileField.getText().trim();
        if (fileName.isEmpty()) {
            // The cast is valid because the dialog was built with the Frame from
            // getFrameForComponent.
            TlOptionPane.showMessageDialog((Frame) getOwner(), Console.getLocalString("NLog_SaveNoFile_Msg"),
                    Console.getLocalString("NLog_SaveTitle"), TlOptionPane.ERROR_MESSAGE);
            fileField.requestFocus();
            return;
        }
        try {
            writeLog(model, new File(fileName));
            // The dialog is disposed only after a successful write. On failure it stays open, so
            // the name can be corrected.
            dispose();
        } catch (IOException ex) {
            log.error("LogSaveDialog: cannot write " + fileName, ex);
            TlOptionPane.showMessageDialog((Frame) getOwner(), Console.getLocalString("NLog_SaveErr_Msg") + ex.getMessage(),
                    Console.getLocalString("NLog_SaveErr_Title"), TlOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Writes the CDT header and then every record of the model, each on its own line (platform
     * line ends, UTF-8), replacing any earlier content of the file.
     */
    static void writeLog(LogTableModel model, File file) throws IOException {
        String lineEnd = System.lineSeparator();
        // The whole text is built in memory before the file is opened, so no file is touched until
        // every record is formatted.
        StringBuilder buffer = new StringBuilder(LogRecord.getCdtHeader());
        buffer.append(lineEnd);
        for (LogRecord rec : model) {
            rec.getAsCDT(buffer);
            buffer.append(lineEnd);
        }
        // FileOutputStream truncates an existing file. try-with-resources closes the writer even
        // when the write throws.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            out.write(buffer.toString());
        }
        // This logs the number of rows written once the file is closed.
        log.debug("LogSaveDialog: " + model.getRowCount() + " records written to " + file);
    }
}
