/*
 * Orders rows by their value text in String's natural, case-sensitive order, ignoring keys.
 */
package com.renvirel.paconsole.view.pams.deviceviews.details;

import java.util.Comparator;

class StringCompare implements Comparator<KeyValPair> {
   @Override
   public int compare(KeyValPair obj1, KeyValPair obj2) {
      return obj1.getValue().compareTo(obj2.getValue());
   }
}
