/*
 * Immutable table row made of a key, a display value and the tree node it describes, so a clicked
 * row can lead back to its device.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import com.renvirel.paconsole.model.pams.devicetree.TreeViewNode;

class KeyValPair {
   private final String key;
   private final String value;
   private final TreeViewNode device;

   KeyValPair(String key, String value, TreeViewNode device) {
      this.key = key;
      this.value = value;
      this.device = device;
   }

   public String getKey() {
      return key;
   }

   public String getValue() {
      return value;
   }

   public TreeViewNode getDevice() {
      return device;
   }
}
