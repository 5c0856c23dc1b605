/*
 * Shows a window titled with the console title, with a wait cursor, a horizontal gauge and a text
 * label, and makes it visible as soon as it is constructed. Starting the thread runs run, which
 * paints the panel once and starts a Swing Timer that advances the gauge by one step every 100 ms,
 * wrapping from 99 back to 0. stopBar restores the default cursor and sets a flag; the next timer
 * tick then hides the frame and stops the timer.
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.gui.HBarGauge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Class LoadingBar
 * 
 * A simple progress bar pop-up.
 */
public class LoadingBar extends Thread {

   /*___________________________________ Fields ____________________________________*/

   private final HBarGauge gauge;
   private final JFrame frame;
   private final JPanel mainPanel;
   /**
    * Volatile because stopBar writes it from the caller's thread while the timer reads it on the
    * event dispatch thread.
    */
   private volatile boolean stop = false;
   private int level = 0;

   /*________________________________ Constructor ___________________________________*/

   /**
    * Creator for LoadingBar.
    *
    * @param caller the current Console object
    * @param text the text to display.
    */
   public LoadingBar( Console caller, String text ) {

      frame   = new JFrame( caller.consoleTitle );
      mainPanel = new JPanel();
      frame.setCursor(Console.getWaitCursor());
      frame.getContentPane().add(mainPanel, BorderLayout.CENTER);

      mainPanel.setLayout( new GridBagLayout() );
      GridBagConstraints c = new GridBagConstraints();
      gauge = new HBarGauge( 0, 100, 0, 600 );
      gauge.setColor( 0, new Color( 0,0,153));
      gauge.setVisible( true );
      gauge.setPreferredSize( new Dimension(600, 30) );
      gauge.setMinimumSize( new Dimension(600, 30) );

      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      c.gridheight = GridBagConstraints.RELATIVE;
      mainPanel.add(gauge, c);

      c.gridwidth = GridBagConstraints.REMAINDER; //end row
      c.gridheight = GridBagConstraints.REMAINDER;
      mainPanel.add( new JLabel( text ), c );

      frame.pack();
      frame.setVisible(true);
      // Centering comes after pack so the frame's final size is used.
      frame.setLocationRelativeTo( null );
   }

   /*__________________________________ Consumer ____________________________________*/

   /**
    * The loading animation paced by a Swing Timer.
    */
   public void run( ) {

      mainPanel.paintImmediately( 0,0, mainPanel.getWidth(), mainPanel.getHeight() );
      // The timer's callbacks run on the event dispatch thread, so run returns right after
      // starting it.
      new AnimationTimer().start();
   }

   /**
    * Stops the loading animation.
    */
   public void stopBar( ) {
      // The cursor is restored at once, but the frame is hidden only at the next tick, up to 100
      // ms later.
      frame.setCursor(Console.getDefCursor());
      stop = true;
   }

   // internal animation routine.
   private void animate( )
   {
      level++;
      // The level counts 1 to 99, then resets to 0 once it reaches 100.
      if( level >= 100 )
         level = 0;
      gauge.setValue( level );
   }

   /**
    * Extends ActionListener to run a Swing Timer.
    */
   private class AnimationTimer implements ActionListener
   {
      /**
       * Fires every 100 ms with this object as its listener.
       */
      private final Timer timer = new Timer( 100, this );

      /**
       * Processes animation steps.
       */
      public void actionPerformed(ActionEvent e) {
         if( stop ) {
            frame.setVisible( false );
            timer.stop();
         }
         else {
            animate();
            frame.invalidate();
            frame.repaint();
         }
      }

      /**
       * Starts the Timer.
       */
      public void start() {
         timer.start();
      }
   }
   
}
