/*
 * Paints a fixed 660 by 520 gradient panel holding a line chart of one time series. paintComponent
 * fills the background, then drawAxis draws the axes, the y labels taken from labely, and the x
 * time labels built from the first and last timestamps in vLabelx, the title, and finally calls
 * drawGraph for the data line. tabledata rows hold pixel offsets: column 0 measures to the right
 * of the y axis and column 1 measures upward from the x axis. convertAmPm returns its result
 * through the shared sHour and amPm fields, so callers copy them before the next call.
 */
package com.renvirel.paconsole.view.logs;

import com.renvirel.paconsole.utilities.Debug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
class Graph extends JComponent
{
	private static final Logger log = Debug.getLog(Graph.class);

	/**
	 * Five pixels on, five off, used for the horizontal guide lines.
	 */
	private static final float [] dash1 = {5.0f};
	/**
	 * The plot origin is (35, 430), the x axis runs 600 pixels right and the y axis runs up to y =
	 * 30.
	 */
	private static final int leftMargin = 35;
	private static final int topMargin = 30;
	private static final int yHeight = 430;

	private final List<String> vLabelx;
	/**
	 * Rows 0 to 3 are [pixel height, value] pairs; only column 0 of row 4 is read, as the text
	 * printed at the first point's height.
	 */
	private final double [][] labely;
	private final double[][] tabledata;
	private final String deviceOpt;
	
	private final Stroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f, dash1, 0.0f);
	private final Stroke stroke = new BasicStroke(1.0f);
	private final Color firstcolor;
	private final Color secondcolor;
	
	/**
	 * Output slots written by convertAmPm.
	 */
	private String amPm = "AM"; 
	private String sHour = "00";

	Graph(final double[][] data, final List<String> vLabelxIn, double[][] arrLabely, String suffix, Color color1, Color color2) { 
		firstcolor = color1;
		secondcolor = color2;
		tabledata = data;
		vLabelx = vLabelxIn;
		labely = arrLabely;
		deviceOpt = suffix;
	}

	@Override
	public void paintComponent(final Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

		Shape rectangle = new Rectangle2D.Double(0,0, 660, 520);

		// A cyclic gradient from the top-left corner to the bottom-right corner of the panel.
		g2.setPaint(new GradientPaint(0f, 0f, firstcolor, 660f, 520f, secondcolor, true));
		g2.fill(rectangle);
		g2.draw(rectangle);

		drawAxis(g2);
	}

	private void drawAxis(final Graphics2D g2){
		try{
		int fontHeight = g2.getFontMetrics().getHeight();

		Point2D.Double beginx = new Point2D.Double(leftMargin, yHeight);
		Point2D.Double endx   = new Point2D.Double(leftMargin + 600, yHeight);
		Point2D.Double beginy = new Point2D.Double(leftMargin, topMargin);
		Point2D.Double endy   = new Point2D.Double(leftMargin, yHeight);

		Shape xaxis = new Line2D.Double(beginx, endx);
		Shape yaxis = new Line2D.Double(beginy, endy);
		
		Point2D.Double beginh;
		Point2D.Double endh;
		Shape markerx;

		g2.setPaint(Color.black);
		g2.draw(xaxis);
		g2.draw(yaxis);

		g2.setStroke(stroke);
		// Row 2's value sits at the baseline, and row 3 gets a 5-pixel tick at its height.
		g2.drawString(Double.toString(labely[2][1]), 1, yHeight);
		g2.drawString(Double.toString(labely[3][1]), 1, yHeight - (int)labely[3][0]);
		beginh = new Point2D.Double(leftMargin, yHeight - labely[3][0]);
		endh   = new Point2D.Double(leftMargin+5, yHeight - labely[3][0]);
		Shape markery = new Line2D.Double(beginh, endh);
		g2.draw(markery);

		// Rows 0 and 1 get dashed lines across the full 600-pixel width.
		g2.setStroke(dashed);
		g2.drawString(Double.toString(labely[0][1]), 1, yHeight-(int)labely[0][0]);
		beginh = new Point2D.Double(leftMargin, yHeight - labely[0][0]);
		endh   = new Point2D.Double(leftMargin + 600, yHeight - labely[0][0]);
		markery = new Line2D.Double(beginh, endh);
		g2.draw(markery);

		g2.drawString(Double.toString(labely[1][1]), 1, yHeight-(int)labely[1][0]);
		beginh = new Point2D.Double(leftMargin, yHeight - labely[1][0]);
		endh   = new Point2D.Double(leftMargin + 600, yHeight - labely[1][0]);
		markery = new Line2D.Double(beginh, endh);
		g2.draw(markery);

		g2.drawString(Double.toString(labely[4][0]), 1, (int)getY(tabledata[0][1]));

		int size=vLabelx.size();

		// Each label is read by position: four digits of year, then two each of month, day, hour
		// and minute, and the rest as seconds.
		String sLabel0=vLabelx.get(0);
		int iYear0=Integer.parseInt(sLabel0.substring(0,4));
		int iMonth0=Integer.parseInt(sLabel0.substring(4,6));
		int iDate0=Integer.parseInt(sLabel0.substring(6,8));
		int iHour0=Integer.parseInt(sLabel0.substring(8,10));
		int iMin0=Integer.parseInt(sLabel0.substring(10,12));
		int iSnd0=Integer.parseInt(sLabel0.substring(12));

		convertAmPm(iHour0);
		// Copied now because later convertAmPm calls overwrite sHour and amPm, and the title needs
		// these values.
		String sHour0 = sHour;
		String amPm0 = amPm;
		String sMin0 = formatMin(iMin0);
		String sLabelx0 = sHour + ':' + sMin0 + amPm0;
		int pad = 5;

		g2.drawString(sLabelx0, leftMargin, yHeight+fontHeight+pad);
		g2.drawString(iMonth0+"/"+iDate0, leftMargin, yHeight+2*fontHeight+pad);

		String sLabel6=vLabelx.get(size-1);
		int iYear6=Integer.parseInt(sLabel6.substring(0,4));
		int iMonth6=Integer.parseInt(sLabel6.substring(4,6));
		int iDate6=Integer.parseInt(sLabel6.substring(6,8));
		int iHour6=Integer.parseInt(sLabel6.substring(8,10));
		int iMin6=Integer.parseInt(sLabel6.substring(10,12));
		int iSnd6=Integer.parseInt(sLabel6.substring(12));

		Calendar gc = new GregorianCalendar();
		// Calendar months start at zero, hence the minus one; both ends use the same calendar and
		// time zone, so only their difference matters.
		gc.set(iYear0, iMonth0-1, iDate0, iHour0, iMin0, iSnd0);
		long ld0=gc.getTimeInMillis();

		gc.set(iYear6, iMonth6-1, iDate6, iHour6, iMin6, iSnd6);
		long ld6=gc.getTimeInMillis();

		long xMarkerDiff = ld6-ld0;
		// The span is cut into six equal steps, giving five inner ticks 100 pixels apart on the
		// 600-pixel axis. For example, a span of 6 hours puts a tick at each hour.
		for (int iCnt=1; iCnt<=5; iCnt++){
			long ld = ld0 + xMarkerDiff/6 * iCnt;

			gc.setTimeInMillis(ld);
			int iMonth=gc.get(Calendar.MONTH)+1;
			int iDate=gc.get(Calendar.DATE);
			int iHour=gc.get(Calendar.HOUR_OF_DAY);
			int iMin=gc.get(Calendar.MINUTE);

			int hvalue=leftMargin+100*iCnt;
			beginh=new Point2D.Double(hvalue, yHeight-5.0);
			endh=new Point2D.Double(hvalue, yHeight+5.0);
			markerx=new Line2D.Double(beginh,endh);
			g2.draw(markerx);

			convertAmPm(iHour);
			String sMin = formatMin(iMin);

			String sLabelTx = sHour + ':' + sMin + amPm;
			String sLabelDx = iMonth+"/"+iDate;
			// Text starts 15 pixels left of its tick (20 + 100n against 35 + 100n).
			int iLabel=20+100*iCnt;
			g2.drawString(sLabelTx, iLabel, yHeight+fontHeight+5);
			g2.drawString(sLabelDx, iLabel, yHeight+2*fontHeight+5);
		}

		// 635 is leftMargin + 600, the end of the x axis.
		beginh=new Point2D.Double(635, yHeight-5.0);
		endh=new Point2D.Double(635, yHeight+5.0);
		markerx=new Line2D.Double(beginh,endh);
		g2.draw(markerx);

		convertAmPm(iHour6);
		String sHour6 = sHour;
		String amPm6 = amPm;
		String sMin6 = formatMin(iMin6);
		String sLabelx6 = sHour + ':' + sMin6 + amPm6;
		g2.drawString(sLabelx6, 600, yHeight+fontHeight+pad);
		g2.drawString(iMonth6+"/"+iDate6, 590, yHeight+2*fontHeight+pad);

		String title = deviceOpt;
		
		// matches must cover the whole string, so only a suffix ending in Voltage or Capacity gets
		// a unit.
		if (deviceOpt.matches(".*Voltage")) {
			title += " (V)";
		} else if (deviceOpt.matches(".*Capacity")) {
			title += " (%)";
		}
		title += " from " + iMonth0 + '/' + iDate0 + '/' + iYear0 + ' ' + sHour0 + ':' + sMin0 + amPm0 + " to " + iMonth6 + '/' + iDate6 + '/' + iYear6 + ' ' + sHour6 + ':' + sMin6 + amPm6;
		g2.drawString(title, 150, 25);

		drawGraph(g2);
		}catch(Exception e){
			log.error("Unexpected", e);
		}
	}

	/**
	 * Joins consecutive rows with straight segments. Math.min pins points below the axis onto it:
	 * a value of -10 maps to 440, which becomes 430. Needs at least one row.
	 */
	private void drawGraph(final Graphics2D g2){
		g2.setStroke(stroke);
		g2.setPaint(Color.RED);

		Point2D.Double p1 = new Point2D.Double(getX(tabledata[0][0]), Math.min(yHeight, getY(tabledata[0][1])));
		for(int i=1; i<tabledata.length; i++){
			Point2D.Double p2 = new Point2D.Double(getX(tabledata[i][0]), Math.min(yHeight,getY(tabledata[i][1])));
			g2.draw(new Line2D.Double(p1, p2));
			p1=p2;
		}
	}

	private double getX(final double value){
		return leftMargin+value;
	}

	private double getY(final double value){
		return  yHeight-value;
	}
	
	// Stores the 12-hour clock form of the hour in sHour and amPm
	private void convertAmPm(int hour)
	{
        // Maps 0 to 12 AM, keeps 12 as 12 PM and turns 13 to 23 into 1 to 11 PM; for example, 15
        // becomes "3" with PM.
        if(hour == 0 || hour == 24) {
        	hour = 12;
        	amPm = "AM";
        } else if(hour == 12) {
        	amPm = "PM";
        } else if(hour > 12 && hour<24) {
        	hour = hour - 12;
        	amPm = "PM";
        } else if(hour < 12 && hour>0){
        	amPm = "AM";
        }
        
        if (hour > 0) {
        	sHour = Integer.toString(hour);
        } else {
        	sHour = "0" + hour;
        }
	}

	private String formatMin(final int min)
	{
		String sMin = "00";
        // Pads 0 to 9 to two digits, for example 7 becomes "07"; a negative value keeps "00".
        if(min >= 0 && min < 10) {
        	sMin = "0" + min;
        } else if (min >= 10) {
        	sMin = Integer.toString(min);
        }

        return sMin;
	}
}
