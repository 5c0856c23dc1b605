package com.renvirel.paconsole.view.pams.deviceviews.details;

import java.util.Comparator;
import java.util.StringTokenizer;

class IpCompare implements Comparator<KeyValPair> {
   @Override
   public int compare(KeyValPair obj1, KeyValPair obj2) {
      StringTokenizer st1 = new StringTokenizer(obj1.getKey(), ".");
      StringTokenizer st2 = new StringTokenizer(obj2.getKey(), ".");

      // Only the first key's parts are walked; equal leading parts compare equal, and a
      // non-numeric part throws NumberFormatException.
      while (st1.hasMoreTokens()) {
         int byte1 = Integer.parseInt(st1.nextToken());
         int byte2 = Integer.parseInt(st2.nextToken());
         if (byte1 > byte2) {
            return 1;
         }
         else if (byte1 < byte2) {
            return -1;
         }
      }
      return 0;
   }
}
