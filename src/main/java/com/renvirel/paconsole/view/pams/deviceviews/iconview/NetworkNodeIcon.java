package com.renvirel.paconsole.view.pams.deviceviews.iconview;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.devicelist.ListTableEntry;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;
import com.renvirel.paconsole.model.pams.devicetree.TreeViewNodeType;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class NetworkNodeIcon extends JPanel {

    private static final HashMap<String,Image> images = new HashMap<>(3);
    private static final String COMPUTER_PNG = "iconview/Computer.png";
    private static final String FOLDER_PNG = "iconview/Folder.png";
    private static final String SNMP_PNG = "iconview/SNMPcard.png";
    private static final String TEMPLATE = "<html><body><div style='text-align: center;'>\t%s</div></body></html>";
    private static final String UNKNOWN_PNG = "iconview/QuestionMark.png";

    private static final Color deselectedColor;
    private static final Color selectedColor;
    private static NetworkNodeIcon lastFocus;

    static {
        JTextComponent template = new JTextField();
        selectedColor = template.getSelectionColor();
        deselectedColor = template.getBackground();
    }

    private final Collection<FocusListener> focusListeners = new LinkedList<>();
    private final Set<MouseListener> mouseListeners = new HashSet<>(1);
    private final TreeViewNode owner;
    private JLabel statusIcon;
    private JLabel textField;
    private JLabel typeIcon;
    private JPanel contentPane;  

    private boolean focused;

    public static NetworkNodeIcon create(final TreeViewNodeType nodeType, final String nodeName,
                                       final ListTableEntry listTableEntry, final TreeViewNode owner) {

        final String filename = getFilename(nodeType);
        final String html = String.format(TEMPLATE, nodeName.replace("@", "<br/>"));
        Image img = images.get(filename);

        if(img == null){
            img = Console.getLocalImage(filename);
            images.put(filename, img);
        }
        return new NetworkNodeIcon(html, new ImageIcon(img), listTableEntry, owner);
    }
    
    private NetworkNodeIcon(final String html,  final Icon mainImg,
            final ListTableEntry listTableEntry, final TreeViewNode owner) {

        super(new GridLayout(1,1));
        $$$setupUI$$$();
        this.owner = owner;
        add(contentPane);

        Dimension psti = new Dimension(mainImg.getIconWidth(), mainImg.getIconHeight());
        typeIcon.setPreferredSize(psti);
        typeIcon.setIcon(mainImg);

        ImageIcon si = owner.getIconImage();
        statusIcon.setIcon(si);

        
        Dimension pssi = new Dimension(si.getIconWidth(), si.getIconHeight());
        statusIcon.setPreferredSize(pssi);
        textField.setText(html);
        addMouseListener(new MyMouseAdapter());
   
    }

    @Override
    public void paint(Graphics g) {

        if (focused) {
            contentPane.setBackground(selectedColor);
        } else {
            contentPane.setBackground(deselectedColor);
        }
        /* Important, will not paint without this */
        super.paint(g);
    }

    public static Color getDeselectedColor() {
        return deselectedColor;
    }

    public TreeViewNode getOwner() {
        return owner;
    }

    private static String getFilename(TreeViewNodeType nodeType)
    {
        String filename = COMPUTER_PNG;

        switch (nodeType)
        {
            case DEVICES_FOLDER:
                filename = FOLDER_PNG;
                break;
            case DEVICE_PC :
                filename = COMPUTER_PNG;
                break ;
            case DEVICE_SNMPCARD:
                filename = SNMP_PNG;
                break;
            case LOCAL_DEVICE_FOLDER:
                filename = FOLDER_PNG;
                break;
            case ROOT:
                filename = FOLDER_PNG;
                break;
            case USER_CREATED_FOLDER:
                filename = FOLDER_PNG;
                break;
            case UNKNOWN:
                filename = UNKNOWN_PNG;
                break;
        }
        return filename;
    }

    public void updateIcon() {
        ImageIcon si = owner.getIconImage();
        statusIcon.setIcon(si);
    }

    @Override
    public synchronized void addFocusListener(FocusListener listener) {
        focusListeners.add(listener);
    }

    @Override
    public synchronized void removeFocusListener(FocusListener listener) {
        focusListeners.remove(listener);
    }

    public synchronized void  acceptFocus() {

        if(lastFocus != null && lastFocus != this) {

            lastFocus.focused = false;
            lastFocus.repaint();

            for (FocusListener listener : lastFocus.focusListeners) {
                listener.focusLost(new FocusEvent(lastFocus, 0));
            }
        }

        for (FocusListener listener : focusListeners) {
            listener.focusGained(new FocusEvent(this, 0));
        }

        focused = true;
        lastFocus = this;
        repaint();
    }

    /*
     * Registers each mouse listener only once, however often it is added.
     */
    @Override
    public final synchronized void addMouseListener(MouseListener l) {
        if(mouseListeners.add(l)){
            super.addMouseListener(l);
        }
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        mouseListeners.remove(l);
        super.removeMouseListener(l);
    }


     /**
      * Method generated by IntelliJ IDEA GUI Designer
      * >>> IMPORTANT!! <<<
      * DO NOT edit this method OR call it in your code!
      *
      * @noinspection ALL
      */
     private void $$$setupUI$$$() {
         contentPane = new JPanel();
         contentPane.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
         typeIcon = new JLabel();
         typeIcon.setHorizontalAlignment(0);
         typeIcon.setHorizontalTextPosition(0);
         typeIcon.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/paconsole/resources/images/iconview/Computer.png")));
         typeIcon.setText("");
         contentPane.add(typeIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
         final JPanel panel1 = new JPanel();
         panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
         panel1.setOpaque(false);
         contentPane.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 0, false));
         textField = new JLabel();
         textField.setText("EXAMPLE UPS 10.0.0.6");
         panel1.add(textField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
         statusIcon = new JLabel();
         statusIcon.setIcon(new ImageIcon(getClass().getResource("/com/renvirel/paconsole/resources/images/sm_iconnorm.png")));
         statusIcon.setText("");
         panel1.add(statusIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHEAST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
     }

     /**
      * @noinspection ALL
      */
     public JComponent $$$getRootComponent$$$() {
         return contentPane;
     }

    private class MyMouseAdapter extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            acceptFocus();
        }
    }


}
