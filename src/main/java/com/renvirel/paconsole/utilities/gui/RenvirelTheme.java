/*
 * A Metal theme whose nine colours live in plain mutable fields: each setter stores a colour, and
 * the overridden getters hand it back to whatever asks the theme. saveColors copies the current
 * nine into a second set of fields, and restoreColors copies them back, so a caller can try other
 * colours and then return to the snapshot. Restoring gives the expected result only after a save.
 * Every colour is null until its setter runs, so callers set all of them before the theme is used.
 */
package com.renvirel.paconsole.utilities.gui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

class RenvirelTheme extends DefaultMetalTheme {
  /**
   * Current colours, read by the getters below; each stays null until its setter is called.
   */
  private ColorUIResource  themeWhite;
  private ColorUIResource  themeBlack;
  private ColorUIResource  themePrimary1;
  private ColorUIResource  themePrimary2;
  private ColorUIResource  themePrimary3;
  private ColorUIResource  themeSecondary1;
  private ColorUIResource  themeSecondary2;
  private ColorUIResource  themeSecondary3;
  private ColorUIResource  themeTextAreaFG;

  /**
   * Snapshot taken by saveColors; the setters never touch it, so it survives later changes.
   */
  private ColorUIResource  savWhite;
  private ColorUIResource  savBlack;
  private ColorUIResource  savPrimary1;
  private ColorUIResource  savPrimary2;
  private ColorUIResource  savPrimary3;
  private ColorUIResource  savSecondary1;
  private ColorUIResource  savSecondary2;
  private ColorUIResource  savSecondary3;
  private ColorUIResource  savTextAreaFG;


  /**
   * Copies references only, and there is one snapshot slot, so a second call overwrites the first.
   */
  public void saveColors() {
    savWhite       = themeWhite;
    savBlack       = themeBlack;
    savPrimary1    = themePrimary1;
    savPrimary2    = themePrimary2;
    savPrimary3    = themePrimary3;
    savSecondary1  = themeSecondary1;
    savSecondary2  = themeSecondary2;
    savSecondary3  = themeSecondary3;
    savTextAreaFG  = themeTextAreaFG;
  } // saveColors()

  /**
   * Without an earlier saveColors, every colour becomes null again.
   */
  public void restoreColors() {
    themeWhite      = savWhite;
    themeBlack      = savBlack;
    themePrimary1   = savPrimary1;
    themePrimary2   = savPrimary2;
    themePrimary3   = savPrimary3;
    themeSecondary1 = savSecondary1;
    themeSecondary2 = savSecondary2;
    themeSecondary3 = savSecondary3;
    themeTextAreaFG = savTextAreaFG;
  } // restoreColors()

  public void setWhite( ColorUIResource themeWhite ) {
    this.themeWhite = themeWhite;
  }

  public void setBlack( ColorUIResource themeBlack ) {
    this.themeBlack = themeBlack;
  }

  public void setPrimary1( ColorUIResource themePrimary1 ) {
    this.themePrimary1 = themePrimary1;
  }

  public void setPrimary2( ColorUIResource themePrimary2 ) {
    this.themePrimary2 = themePrimary2;
  }

  public void setPrimary3( ColorUIResource themePrimary3 ) {
    this.themePrimary3 = themePrimary3;
  }

  public void setSecondary1( ColorUIResource themeSecondary1 ) {
    this.themeSecondary1 = themeSecondary1;
  }

  public void setSecondary2( ColorUIResource themeSecondary2 ) {
    this.themeSecondary2 = themeSecondary2;
  }

  public void setSecondary3( ColorUIResource themeSecondary3 ) {
    this.themeSecondary3 = themeSecondary3;
  }

  public void setTextAreaFG( ColorUIResource themeTextAreaFG ) {
    this.themeTextAreaFG = themeTextAreaFG;
  }

  /**
   * Overrides the DefaultMetalTheme colour with whatever the matching setter last stored.
   */
  @Override
  public ColorUIResource getWhite() {
    return themeWhite;
  }

  @Override
  public ColorUIResource getBlack() {
    return themeBlack;
  }

  @Override
  public ColorUIResource getPrimary1() {
    return themePrimary1;
  }

  @Override
  public ColorUIResource getPrimary2() {
    return themePrimary2;
  }

  @Override
  public ColorUIResource getPrimary3() {
    return themePrimary3;
  }

  @Override
  public ColorUIResource getSecondary1() {
    return themeSecondary1;
  }

  @Override
  public ColorUIResource getSecondary2() {
    return themeSecondary2;
  }

  @Override
  public ColorUIResource getSecondary3() {
    return themeSecondary3;
  }

  /**
   * Not an override: an extra colour that only code holding this theme directly can read.
   */
  public ColorUIResource getTextAreaFG() {
    return themeTextAreaFG;
  }

} // class RenvirelTheme
