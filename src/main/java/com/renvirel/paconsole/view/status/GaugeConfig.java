package com.renvirel.paconsole.view.status;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.paconsole.utilities.gui.AbstractGauge;
import com.renvirel.paconsole.utilities.gui.AbstractGaugeRange;
import com.renvirel.paconsole.utilities.gui.TlOptionPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.apache.log4j.Logger;

/**
 * Instances of this class should be used for a configuration panel to allow
 * editing of a gauge object.  This class provides a display and allows editing
 * of the data range values of the specified gauge. 
 */
@SuppressWarnings("serial")
class GaugeConfig
extends JPanel
implements ActionListener
{
	/**
	 * Provides class-accessible log4j logger object ("log").
	 */
	private static final Logger log=Debug.getLog(GaugeConfig.class);

    /**
     * Background color of the entry fields.
     */
    private static final Color backGround = Color.black;
   
    // Gauge this object is configuring
    private AbstractGauge gauge = null;

    // All the ranges defined for the gauge
    private LinkedList ranges = null;
    
    // TextFields to allow the user to enter a value
    private JTextField lowLimit;
    private JTextField thresh1;
    private JTextField thresh2;
    private JTextField thresh3;
    private JTextField thresh4;
    private JTextField highLimit;

    // Color selection for range 0
    private ColorSelection color0;

    // Save the old values -- if the user enters an invalid value, the
    // text is reset to the last accepted value
    private String oldLowLimit;
    private String oldThresh1;
    private String oldThresh2;
    private String oldThresh3;
    private String oldThresh4; 
    private String oldHighLimit;

    /**
     * Console that owns this panel; its frame is the parent of error dialogs.
     */
    private Console myconsole=null;

    /**
     * Constructor
     * @param caller  - The Console object that created this window.
     * @param gauge   - The gauge whose data is being edited.
     * @param stringResource - The ResourceBundle containing application's UI strings.
     */
    GaugeConfig(Console caller, AbstractGauge gauge, ResourceBundle stringResource) {

    	/**
    	 * Keep the caller reference so we can use it as the dialog parent.
    	 */
    	this.myconsole=caller;
    	
        this.gauge = gauge;
        ranges = gauge.getRanges();

        // For each range create prompting labels
        JLabel lblLowLimit = new JLabel(stringResource.getString("GC_LowLimit"));
        JLabel lblThresh1  = new JLabel(stringResource.getString("GC_Thresh1"));
        JLabel lblThresh2  = new JLabel(stringResource.getString("GC_Thresh2"));
        JLabel lblThresh3  = new JLabel(stringResource.getString("GC_Thresh3"));
        JLabel lblThresh4  = new JLabel(stringResource.getString("GC_Thresh4"));
        JLabel lblHighLimit= new JLabel(stringResource.getString("GC_HighLimit"));

        lowLimit = new JTextField(String.valueOf(gauge.getInputLow()),9);
           
        lowLimit.setBackground(backGround);
        oldLowLimit = lowLimit.getText();

        // ranges.get(1) through get(4) assume the gauge defines at least five ranges; get throws
        // if the list is shorter. A threshold shows the low of its range, which is also the high
        // of the range below.
        AbstractGaugeRange range = (AbstractGaugeRange)ranges.get(1);
        if (range != null) {
           thresh1 = new JTextField(String.valueOf(range.low),9);
        }
        else {
           thresh1  = new JTextField("Undefined",9);
        }
        thresh1.setBackground(backGround);
        oldThresh1 = thresh1.getText();
        
        range = (AbstractGaugeRange)ranges.get(2);
        if (range != null) {
           thresh2 = new JTextField(String.valueOf(range.low),9);
        }
        else {
           thresh2  = new JTextField("Undefined",9);
        }
        thresh2.setBackground(backGround);
        oldThresh2 = thresh2.getText();
        
        range = (AbstractGaugeRange)ranges.get(3);
        if (range != null) {
           thresh3 = new JTextField(String.valueOf(range.low),9);
        }
        else {
           thresh3 = new JTextField("Undefined",9);
        }
        thresh3.setBackground(backGround);
        oldThresh3 = thresh3.getText();
        
        range = (AbstractGaugeRange)ranges.get(4);
        if (range != null) {
           thresh4 = new JTextField(String.valueOf(range.low),9);
        }
        else {
           thresh4 = new JTextField("Undefined",9);
        }
        thresh4.setBackground(backGround);
        oldThresh4 = thresh4.getText();
      
        highLimit = new JTextField(String.valueOf(gauge.getInputHigh()),9);
        highLimit.setBackground(backGround);
        oldHighLimit = highLimit.getText();

        // Create actionListeners for each entry field, so modifications
        // made by the user can be changed.
        lowLimit.addActionListener(this);
        thresh1.addActionListener(this);
        thresh2.addActionListener(this);
        thresh3.addActionListener(this);
        thresh4.addActionListener(this);
        highLimit.addActionListener(this);
        
        // Create the color selection panel for each range
        color0   = new ColorSelection((AbstractGaugeRange)ranges.get(0));
        // color0 alone is kept as a field; the others live only as children of this panel.
        ColorSelection color1   = new ColorSelection((AbstractGaugeRange)ranges.get(1));
        ColorSelection color2   = new ColorSelection((AbstractGaugeRange)ranges.get(2));
        ColorSelection color3   = new ColorSelection((AbstractGaugeRange)ranges.get(3));
        ColorSelection color4   = new ColorSelection((AbstractGaugeRange)ranges.get(4));

        // Layout the stuff on the panel
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.insets = new Insets(4,4,4,4);
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.EAST; 
        		
        // Rows run from high limit at the top down to low limit. Each threshold sits between the
        // color rows of the two ranges it separates, with range 4 placed just under the high
        // limit and range 0 just above the low limit.
        add(lblHighLimit,c);			// High limit label
        c.gridx++;
        c.anchor = GridBagConstraints.WEST;
        add(highLimit,c);				// High limit entry field

        c.gridx = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(color4,c);					// Range 4 color configuration

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST; 
        		
        add(lblThresh4,c);				// Thresh4 label
        c.gridx++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(thresh4, c);				// Thresh4 entry field
        
        c.gridx = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(color3,c);					// Range 3 color configuration

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST; 
        
        add(lblThresh3,c);			// Thresh3 label	
        c.gridx++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(thresh3, c);			// Thresh3 entry field
        
        c.gridx = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(color2,c);				// Range 2 color configuration

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        		
        add(lblThresh2,c);				// Thresh2 label
        c.gridx++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(thresh2, c);				// Thresh2 entry field
        
        c.gridx = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(color1,c);					// Range 1 color configuration

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST;
        
        add(lblThresh1,c);				// Thresh1 label
        c.gridx++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(thresh1, c);				// Thresh1 entry field
        
        c.gridx = 1;
        c.gridy++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(color0,c);					// Range 0 color configuration

        c.gridx = 0;
        c.gridy++;
        c.anchor = GridBagConstraints.EAST; 
     
        add(lblLowLimit,c);				// Low limit label
        c.gridx++;
        c.anchor = GridBagConstraints.WEST; 
        
        add(lowLimit, c);				// Low limit entry field

        this.validate();
        this.repaint();
    }

    /**
     * Event handler for the entry fields
     */
    public void actionPerformed(ActionEvent e) {
		log.debug("GaugeConfig.actionPerformed: "+
		  "ID = "+e.getID()+", "+
		  "event = "+e.toString());
		float newValue;
		float flip; 
		
		// The comparisons below assume the gauge's ends are distinct. If getInputLow equals
		// getInputHigh, flip is -1 and the checks treat the scale as reversed.
		if (gauge.getInputLow() < gauge.getInputHigh())
		    flip = 1.0f;
		else
		    flip = -1.0f;		
		
		Object src = e.getSource();
		if(src == lowLimit){
			// Process event for lowLimit field
			try {
		        newValue = Float.parseFloat(lowLimit.getText());
		    } catch (NumberFormatException nfe) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), 
		                "Not a valid numerical value.  Value discarded.",
		                "Error",
		                JOptionPane.ERROR_MESSAGE);
		        // On a parse failure the field is restored and nothing in the gauge changes.
		        lowLimit.setText(oldLowLimit);
				return;
		    }
			// flip is -1 when the gauge runs high-to-low, so multiplying both sides makes one
			// "less than" test serve both directions. Example: with low 100 and high 0, a new low
			// of 50 gives -50 >= -(range 0 high).
			if( (newValue*flip) >= (((AbstractGaugeRange)ranges.get(0)).high * flip) ) {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Invalid value.  Must be less than " + ((AbstractGaugeRange)ranges.get(0)).high +
	                    ".  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            lowLimit.setText(oldLowLimit);
	            return;
			}
			
			// The low limit is written both to the gauge and to the first range's low, so the two
			// stay equal. rescale then follows because the overall span changed.
			gauge.setInputLow(newValue);
			((AbstractGaugeRange)ranges.getFirst()).low = newValue;
			// The accepted text is stored only after validation passes, so later bad entries roll
			// back to the last good value.
			oldLowLimit = lowLimit.getText();
			
			// Gauge should resize itself to new range
			gauge.rescale();
		}
		else if(src == thresh1){
			// Process event for thresh1 field
			try {
		        newValue = Float.parseFloat(thresh1.getText());
		    } catch (NumberFormatException nfe) {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Not a valid numerical value.  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            thresh1.setText(oldThresh1);
		        return;
		    }
			// A threshold must lie strictly between the low of the range below it and the high of
			// the range above it. Equal values are rejected, so no range can shrink to zero width.
			if( ((newValue*flip) <= (((AbstractGaugeRange)ranges.get(0)).low * flip)) ||
			    ((newValue*flip) >= (((AbstractGaugeRange)ranges.get(1)).high * flip)) )  {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Invalid value.  Must be within " + ((AbstractGaugeRange)ranges.get(0)).low + " and " + 
	                    ((AbstractGaugeRange)ranges.get(1)).high + ".  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            thresh1.setText(oldThresh1);
	            return;
			}
			
			((AbstractGaugeRange)ranges.get(0)).high = newValue;
			((AbstractGaugeRange)ranges.get(1)).low = newValue;
			oldThresh1 = thresh1.getText();
		}
		else if(src == thresh2){
			// Process event for thresh2 field
			try {
		        newValue = Float.parseFloat(thresh2.getText());
		    } catch (NumberFormatException nfe) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), 
		                "Not a valid numerical value.  Value discarded.",
				        "Error",
		                JOptionPane.ERROR_MESSAGE);
			    
		        thresh2.setText(oldThresh2);
		        return;
		    }
			if( ((newValue*flip) <= (((AbstractGaugeRange)ranges.get(1)).low * flip)) ||
			    ((newValue*flip) >= (((AbstractGaugeRange)ranges.get(2)).high * flip)) )  {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Invalid value.  Must be within " + ((AbstractGaugeRange)ranges.get(1)).low + " and " + 
	                    ((AbstractGaugeRange)ranges.get(2)).high + ".  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            thresh2.setText(oldThresh2);
			    return;
			}
			
			((AbstractGaugeRange)ranges.get(1)).high = newValue;
			((AbstractGaugeRange)ranges.get(2)).low = newValue;
			oldThresh2 = thresh2.getText();
		}
		else if(src == thresh3){
			// Process event for thresh3 field
			try {
		        newValue = Float.parseFloat(thresh3.getText());
		    } catch (NumberFormatException nfe) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
		                "Not a valid numerical value.  Value discarded.",
		                "Error",
		                JOptionPane.ERROR_MESSAGE);
			    
		        thresh3.setText(oldThresh3);
		        return;
		    }
			if( ((newValue*flip) <= (((AbstractGaugeRange)ranges.get(2)).low * flip)) ||
			    ((newValue*flip) >= (((AbstractGaugeRange)ranges.get(3)).high * flip)) )  {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Invalid value.  Must be within " + ((AbstractGaugeRange)ranges.get(2)).low + " and " + 
	                    ((AbstractGaugeRange)ranges.get(3)).high + ".  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            thresh3.setText(oldThresh3);
			    return;
			}
			
			((AbstractGaugeRange)ranges.get(2)).high = newValue;
			((AbstractGaugeRange)ranges.get(3)).low = newValue;
			oldThresh3 = thresh3.getText();
		}
		else if(src == thresh4){
			// Process event for thresh4 field
			try {
		        newValue = Float.parseFloat(thresh4.getText());
		    } catch (NumberFormatException nfe) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), 
		                "Not a valid numerical value.  Value discarded.",
		                "Error",
		                JOptionPane.ERROR_MESSAGE);
			    
		        thresh4.setText(oldThresh4);
		        return;
		    }
			if( ((newValue*flip) <= (((AbstractGaugeRange)ranges.get(3)).low * flip)) ||
			    ((newValue*flip) >= (((AbstractGaugeRange)ranges.get(4)).high * flip)) )  {
	            TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
	                    "Invalid value.  Must be within " + ((AbstractGaugeRange)ranges.get(3)).low + " and " + 
	                    ((AbstractGaugeRange)ranges.get(4)).high + ".  Value discarded.",
	                    "Error",
	                    JOptionPane.ERROR_MESSAGE);
	            thresh4.setText(oldThresh4);
			    return;
			}
			
			((AbstractGaugeRange)ranges.get(3)).high = newValue;
			((AbstractGaugeRange)ranges.get(4)).low = newValue;
			oldThresh4 = thresh4.getText();
		}
		else if(src == highLimit){
			// Process event for highLimit field
			try {
		        newValue = Float.parseFloat(highLimit.getText());
		    } catch (NumberFormatException nfe) {
				TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(), 
		                "Not a valid numerical value.  Value discarded.",
		                "Error",
		                JOptionPane.ERROR_MESSAGE);
			    
		        highLimit.setText(oldHighLimit);
		        return;
		    }

			// The new high limit only has to stay beyond the low of the last range. It is not
			// checked against the low limit directly.
			if ( (newValue * flip) <= (((AbstractGaugeRange)ranges.getLast()).low * flip) ) {
               TlOptionPane.showMessageDialog(myconsole.getConsoleFrame(),
		             "Invalid value.  Must be greater than " + 
                     ((AbstractGaugeRange)ranges.getLast()).low + ".  Value discarded.",
		             "Error",
			         JOptionPane.ERROR_MESSAGE);
		       highLimit.setText(oldHighLimit);
		       return;
		    }   
		    
			((AbstractGaugeRange)ranges.getLast()).high = newValue;
			gauge.setInputHigh(newValue);
			oldHighLimit = highLimit.getText();

			// Gauge should resize itself to new range
			gauge.rescale();
		}
		else if (src == color0) {
			// Do nothing for this one
		}
			
		// Both this panel and the gauge repaint after any branch, including rejected entries that
		// returned early... except that the early returns skip this, so only accepted values or
		// non-field sources reach here.
		this.repaint();
		gauge.repaint();
    }
	
    /**
     * Configure the color of a gauge range.  Shows the range's current color
     * and a set of buttons for the predefined colors.
     */
    class ColorSelection
    extends JPanel
    implements ActionListener
    {
    	AbstractGaugeRange range;
        ColorButton colorSelected;
        ColorButton colorGrn;
        ColorButton colorYel;
        ColorButton colorRed;
        ColorButton colorBlk;
        
        Color color;
        
        ColorSelection(AbstractGaugeRange range) {
	       	this.range = range;
	        this.setLayout(new GridBagLayout());
	        GridBagConstraints c = new GridBagConstraints();
	        
	        color = Color.green;
	        
	        // Create panel to show the selected color
	        colorSelected = new ColorButton(range.col);
	        // Create buttons for the color options
	        colorGrn = new ColorButton(Color.green);
	        colorYel = new ColorButton(Color.yellow);
	        // The same orange is built again when matching the current color. Both places must
	        // change together or the preset will not be highlighted.
	        colorRed = new ColorButton(new Color(0xFF, 0x66, 0x00));
	        colorBlk = new ColorButton(Color.black);
	        
	        // Place color selector and preview panels
	        c.gridx = 0;
	        c.gridy = 0;
	        c.insets = new Insets(0,0,0,0);
	        add(colorSelected,c);
	        c.gridx++;
	        c.insets = new Insets(0,10,0,10);
	        add(colorGrn,c);
	        c.gridx++;
	        add(colorYel,c);
	        c.gridx++;
	        add(colorRed,c);
	        c.gridx++;
	        add(colorBlk,c);
	        
	        // The group makes the presets mutually exclusive. The preview button is left out so it
	        // never takes part in selection.
	        ButtonGroup btnGrp = new ButtonGroup();
	        	btnGrp.add(colorGrn);
		        btnGrp.add(colorYel);
		        btnGrp.add(colorRed);
		        btnGrp.add(colorBlk);

	        // Format preview panel
	        colorSelected.setEnabled(false);
	        colorSelected.setBorder(null);
		    colorSelected.setPreferredSize(new Dimension(100,20));
	   	    colorSelected.setMinimumSize(new Dimension(100,20));
	   	    colorSelected.setMaximumSize(new Dimension(100,20));
	   	    
            // Set up action listeners for the color selectors.
            colorGrn.addActionListener(this);
            colorYel.addActionListener(this);
            colorRed.addActionListener(this);
            colorBlk.addActionListener(this);

            // If the color is from the pre-defined list, highlight it.
            if (range.col.equals(Color.green))
            	btnGrp.setSelected(colorGrn.getModel(), true);
            else if (range.col.equals(Color.yellow))
            	btnGrp.setSelected(colorYel.getModel(), true);
            else if (range.col.equals(new Color(0xFF, 0x66, 0x00)))
            	btnGrp.setSelected(colorRed.getModel(), true);
            else if (range.col.equals(Color.black))
            	btnGrp.setSelected(colorBlk.getModel(), true);

		    this.validate();
		    this.repaint();
	        
	    }
        
        /**
         * Event handler for buttons
         */
        public void actionPerformed(ActionEvent e) {
    		log.debug("GaugeConfig.ColorSelection.actionPerformed: "+
    		          "ID = "+e.getID()+", "+
                      "event = "+e.toString());
        	Color newColor;
        	
        	Object src = e.getSource();
        	
        	if (src == colorGrn) {
        		newColor = colorGrn.getColor();
        	}
        	else if (src == colorYel) {
        		newColor = colorYel.getColor();
        	}
        	else if (src == colorRed) {
        		newColor = colorRed.getColor();
        	}
        	else if (src == colorBlk) {
        		newColor = colorBlk.getColor();
        	}
        	else {
        		return;
        	}
            // Writing range.col directly changes the live gauge range, so the gauge repaint shows
            // the new color at once.
            range.col = newColor;
       		colorSelected.setColor(newColor);
       		gauge.repaint();
        }
    }
    
    /**
     * Creates toggle button allowing user to select a color.  The actual button
     * is displayed as a color-filled rectangle.
     *
     */
    class ColorButton
    extends JToggleButton
    {
    	Color color;
    	
    	ColorButton(Color color) {
    	    // Use the specified color
    	    this.color = color;
    	    
    	    // Format button
    	    this.setFocusable(false);
    	    this.setPreferredSize(new Dimension(20,20));
    	    this.setMinimumSize(new Dimension(20, 20));
    	    this.setMaximumSize(new Dimension(20, 20));
    	    // Null layout keeps the button from laying out any children, so only the fill from
    	    // paintComponent shows.
    	    this.setLayout(null);
    	}
    	
    	public void setColor(Color color) {
    		this.color = color;
    		this.repaint();
    	}
    	
    	public Color getColor() {
            return color;
    	}
    	
    	/**
    	 * The button is painted simply by filling it with the specified
         * color.
    	 */
    	public void paintComponent(Graphics g) {

    		Dimension size = this.getSize();

    		// Setting the foreground gives the color to the Graphics that Swing prepares for
    		// painting. fillRect then uses it because g is taken from the component's settings.
    		this.setForeground(color);
    		g.fillRect(0,0,size.width, size.height);
    	}
    }
}
