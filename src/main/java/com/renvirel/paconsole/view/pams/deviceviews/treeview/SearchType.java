/*
 * Names the device attributes a tree search can match; constant order sets the dialog's
 * search-type entries, and the first, IpAddress, starts selected.
 */
package com.renvirel.paconsole.view.pams.deviceviews.treeview;

//*************************************************************************************************
public enum SearchType
//*************************************************************************************************
{
    IpAddress,
    MacAddress,
    HostName,
    ModelName,
    Location,
    Type,
    Version
  }
