package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JDialog;

import org.apache.log4j.Logger;

/**
 * GraphFrame contains a Graph and displays it in a JDialog window.
 */
class GraphFrame extends JDialog
{
	private static final Logger log = Debug.getLog(GraphFrame.class);
	
	private final GridBagConstraints constraints = new GridBagConstraints();
    private final GridBagLayout layout = new GridBagLayout();

    /**
     * Holds the time part of each input line, in input order; index i lines up with vValue,
     * arrTime and arrValue.
     */
    private final List<String> vTime  = new ArrayList<String>(1);  // possibility of getting too many input metrics (see selectInputs())
    private final List<String> vValue = new ArrayList<String>(1);  // possibility of getting too many input metrics (see selectInputs())

    private final double[][] arrLabely = new double[5][2]; // scaled label positions and their values
    private final double[]   arrThreshold;
    private final double[]   arrValue;
    private final long[]     arrTime;

    private final Graph display;

    private List<String> vData;
    private double[][] data;
    private int arrSize = 300;

    GraphFrame(Window parent, Color graphColor, Color highthresholdColor, List<String> vecdata, double[] arrthresh, String varname)
    {
    	super(parent, Dialog.ModalityType.MODELESS);
    	
    	setDefaultCloseOperation(DISPOSE_ON_CLOSE);

    	// Sized to the 300-entry cap that selectInputs() enforces, so convertData() can index by
    	// line position without growing the arrays.
    	arrTime = new long[arrSize];
    	arrValue = new double[arrSize];
    	
        // save the list that contains the text data passed in
        vData = vecdata;

        // save the threshold array locally
        arrThreshold = arrthresh;

        //
        // convert time and data from strings into doubles, scale to window size.
        //
        selectInputs();
        // Order matters: each step reads the fields the one before it filled, and
        // scaleArrayValue() relies on arrSize and the arrays convertData() produced.
        separateTimeAndValue();
        convertData();
        scaleArrayValue();

        display = new Graph(data, vTime, arrLabely, varname, graphColor, highthresholdColor);
        
        buildGUI();
        
        setBackground(Color.WHITE);
        setSize(660, 520);
        setResizable(false);
        setLocationRelativeTo(parent); // center on parent window
        setVisible(true);
        toFront();
	}
    
    @Override
    public void setFont(Font f)
    {
    	super.setFont(f);
    	// Takes only the size from the new font and keeps the graph's own font name and style.
    	display.setFont(new Font(display.getFont().getName(), display.getFont().getStyle(), f.getSize()));
    }
    
    private void buildGUI()
    {
        getContentPane().setLayout(layout);

        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;

        setExtraSpaceWeighting(constraints, 1.0, 1.0);
        setPaddingConstraints(constraints, 0, 0, 0, 0, 0, 0);
        setComponentPosition(constraints, 0, 0, 1, 1);
        layout.setConstraints(display, constraints);
        getContentPane().add(display);
    }

    /**
     *  Repeatedly keeps every other entry (plus the last one) of the input
     *  while it holds 600 or more entries.
     */
    private static List<String> removeHalf(List<String> inVect)
    {
    	List<String> outVect = inVect;
    	try
    	{
    		// Each pass roughly halves the list; 1000 entries become 500 after one pass, 1200
    		// become 600 and then 300 after two.
    		while (inVect.size() >= 600)
    		{
    			outVect = new ArrayList<String>(600);
    			for (int i = 0; i < inVect.size(); i++)
    				if (i % 2 == 0) outVect.add(inVect.get(i));
    			// An even-sized list's last entry sits at an odd index and would be dropped, so it
    			// is appended to keep the newest point on the graph.
    			if (inVect.size() % 2 == 0) outVect.add(inVect.get(inVect.size() - 1));
    			inVect = outVect;
    		}
    	} catch (Exception e) {
    		log.error("Unexpected error", e);
    	}
    	// When the input already holds fewer than 600 entries, the same list comes back unchanged.
    	return outVect;
    }

    private void selectInputs()
    {
        try  {
            /* If input is too big, remove half of them */ 
            vData = removeHalf(vData);
            
            /* then if still more than 300, remove entries after the first one */
            int dataSize  = vData.size();
            int removeTail = dataSize - 300;
            if (removeTail <= 0)
            {
            	return;
            }
            else
            {
                // The list shrinks on every call, so indexes shift while i climbs; index 0 is
                // never touched, which keeps the first point as the time origin.
                for (int i = 1; i <= removeTail; i++) {
                	vData.remove(i); /* should NOT remove the 0th position */
                }

                return;
            }
        } catch (Exception e) {
            log.error("Unexpected", e);
        }
    }

    /* 
     *  separateTimeAndValue()
     *  Input: vData 
     *  Outputs: vTime, vValue
     *
     *  Input: list with lines of the format:  time,value
     *
     *  Output: two lists containing time (string) and value (string).
     *          these lists will be used to generate the Time and Value 
     *          arrays in convertData().
     */
    private void separateTimeAndValue()
    {
        try  {
            int size = vData.size();
            for(int i = 0; i < size; i++) {
                String str = vData.get(i);
                StringTokenizer st = new StringTokenizer(str, ",");

                // A line without a comma adds a time and an empty value, which convertData()
                // stores as 0.
                if(st.hasMoreTokens()) {
                    String str2 = st.nextToken();
                    vTime.add(str2);
                }

                if(st.hasMoreTokens()) {
                    String str2 = st.nextToken();
                    vValue.add(str2);
                } else if (vValue.size() < vTime.size()) {
                    vValue.add("");
                }
            }
        } catch (Exception e) {
            log.error("Unexpected", e);
        }
    }

    /* 
     *  convertData() -- Input: vTime, vValue -- Output: arrTime[], arrValue[]
     *
     *  Converts draw times into seconds relative to the first one and draw values into doubles
     * 
     */
    private void convertData()
    {
        int size = vTime.size();
        if (size == 0) {
        	log.info("no data");
        	return;
        }
        long init_time = 0;

        for (int i = 0; i < size; i++) {

            String str = vTime.get(i);

            // The first 8 characters are read as yyyyMMdd and the rest as HHmmss, so
            // "20240115093005" gives 2024-01-15 09:30:05; a shorter string throws here.
            String dateStr = str.substring(0,8);
            String timeStr = str.substring(8);

            int date = Integer.parseInt(dateStr);
            // After these subtractions date holds only the day of the month.
            int year = date / 10000;  date -= (year*10000);
            int month = date / 100;   date -= (month*100);

            int time = Integer.parseInt(timeStr);
            int hr = time / 10000;    time -= (hr*10000);
            int min = time / 100;     int snd = time - (min*100);

            Calendar gc = new GregorianCalendar();
            // Calendar months are zero-based
            gc.set(year, month - 1, date, hr, min, snd);
            long longInt = gc.getTimeInMillis();

            // Whole seconds; every later time becomes an offset from the first, so arrTime[0] is
            // always 0.
            arrTime[i] = longInt/1000;
            if (i == 0) {
                init_time = arrTime[0];
            }
            arrTime[i] -= init_time;

            //-------------------------------------------------------
            // now deal with the data.
            //-------------------------------------------------------
            str = vValue.get(i);
            try {
                arrValue[i] = Double.parseDouble(str);
            } catch(NumberFormatException ex) {
                // store 0 if the value cannot be parsed
            	log.info("GraphFrame.convertData(): unable to convert input data to float (data = " + str + ')');
                arrValue[i] = 0.0;
            }
        }
    }

    private void scaleArrayValue()
    {
        int sizeTime = vTime.size();
        double yMultiplier;
        int yOffset;
        double yRange, yVal;

        // Shrinks arrSize to the real count so the loop below never reads unfilled slots in
        // arrTime and arrValue.
        if(sizeTime < 300) {
            arrSize = sizeTime;
        }

        data = new double[arrSize][2];

        // get the y range and then compute a multiplier that will 
        // scale the graphs y axis into the space we have available.
        yRange = arrThreshold[3] - arrThreshold[2];
        // Threshold [2] is the bottom and [3] the top of the y range; a range of 0 to 200 gives a
        // multiplier of 2, so values span 0 to 400 pixels. The multiplier stays fractional, so a
        // range wider than 400 gives a multiplier below 1.
        yMultiplier = 400 / yRange;
        // get the offset need to start the y axis close to bottom.
        yOffset = (int)arrThreshold[2];


        // populate the array that will actually be used to draw the lines.
        for(int i = 0; i < arrSize; i++) {
            // Densely compress time array (arrTime[]) into the data[][0] array.
            // 600 is about how many pixels wide the graph area is.
            if(arrTime[arrSize-1] > 0) {  
                // With a last offset of 3600 seconds, a point at 1800 lands at x = 300 of the
                // roughly 600-pixel width.
                data[i][0] = arrTime[i] * 600 / arrTime[arrSize-1];
            } else {
                // Every point shares the first one's time, so x is left at 0 rather than dividing
                // by zero.
                data[i][0] = arrTime[i];
            }

            // Densely compress value array (arrValue) into the data[][1] array.
            yVal = (arrValue[i] - yOffset) * yMultiplier;

            data[i][1] = yVal;
            // Label rows 0 to 3 hold each threshold's scaled y and its raw value; row 4 keeps the
            // first sample value.
            arrLabely[0][0] = (int)((arrThreshold[0] - yOffset) * yMultiplier);
            arrLabely[0][1] = arrThreshold[0];
            arrLabely[1][0] = (int)((arrThreshold[1] - yOffset) * yMultiplier);
            arrLabely[1][1] = arrThreshold[1];
            arrLabely[2][0] = (int)((arrThreshold[2] - yOffset) * yMultiplier);
            arrLabely[2][1] = arrThreshold[2];
            arrLabely[3][0] = (int)((arrThreshold[3] - yOffset) * yMultiplier);
            arrLabely[3][1] = arrThreshold[3];
            arrLabely[4][0] = arrValue[0];
        }

    }

    private static void setPaddingConstraints(GridBagConstraints constraints, int ipadx, int ipady, int left, int right, int top, int bottom)  {
        constraints.ipadx = ipadx;
        constraints.ipady = ipady;
        constraints.insets = new Insets(top, left, bottom, right);
    }

    private static void setComponentPosition(GridBagConstraints constraints, int gridx, int gridy, int gridwidth, int gridheight) {
        constraints.gridx = gridx;
        constraints.gridy = gridy;
        constraints.gridwidth = gridwidth;
        constraints.gridheight = gridheight;
    }

    private static void setExtraSpaceWeighting(GridBagConstraints constraints, double weightx, double weighty) {
        constraints.weightx = weightx;
        constraints.weighty = weighty;
    }
}
