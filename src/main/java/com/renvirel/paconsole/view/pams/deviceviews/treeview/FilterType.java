package com.renvirel.paconsole.view.pams.deviceviews.treeview;

//*************************************************************************************************
public enum FilterType
//*************************************************************************************************
{
    /**
     * How SearchDlg matches its search text. IP searches use SingleAddress or Range, type searches
     * PC or WebCard (no text), and all other searches Contains, ExactMatches or StartsWith.
     */
    SingleAddress,
    Range,
    /**
     * PC and WebCard select by device type alone and take no search text.
     */
    PC,
    WebCard,
    Contains,
    ExactMatches,
    StartsWith
  }
