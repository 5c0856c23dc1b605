/*
 * Declares what an editable data object offers: adding children and hearing of their changes, a
 * dirty flag that can be disabled, saving, and committing or discarding edits.
 */
package com.renvirel.paconsole.model;

public interface EditInterface
{
  public abstract void addChild(EditInterface childData);

  public abstract void childChanged(boolean dirty);

  public abstract void saveChanges(boolean ask);

  public abstract void setDirtyEnabled(boolean value);

  public abstract boolean isDirtyEnabled();

  public abstract boolean isDirty();

  public abstract void setDirty(boolean value);

  public abstract boolean commitEdits();

  public abstract void discardEdits();

}
