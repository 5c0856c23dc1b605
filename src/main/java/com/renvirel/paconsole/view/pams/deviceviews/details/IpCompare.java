package com.renvirel.paconsole.view.pams.deviceviews.details;

import java.util.Comparator;
import java.util.StringTokenizer;

class IpCompare implements Comparator<KeyValPair> {
   @Override
   public int compare(KeyValPair obj1, KeyValPair obj2) {
      // localhost, the local device's address when the engine's own could not be read, always
      // sorts first.
      if ("localhost".equals(obj1.getKey())) {
         return "localhost".equals(obj2.getKey()) ? 0 : -1;
      }
      if ("localhost".equals(obj2.getKey())) {
         return 1;
      }
      StringTokenizer st1 = new StringTokenizer(obj1.getKey(), ".");
      StringTokenizer st2 = new StringTokenizer(obj2.getKey(), ".");

      // Other keys are dotted IPv4 addresses, compared number by number.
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
