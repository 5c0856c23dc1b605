/*
 * Loads the console's shared images once, each at a fixed index, and wraps each loaded image in an
 * icon. The integer constants are the indices into the two public vectors, so each constant must
 * name the same slot as the position of its file in imageNames. Other view code picks an image by
 * constant or by block base plus offset. For example, Modules asks for CP_BTSN_UP + 15, which is
 * 29 + 15 = 44, the slot of "control_panel/abot_up.png".
 */
package com.renvirel.paconsole.view;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.utilities.Debug;

import java.awt.Image;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Construct it once; the constructor fills both vectors, so no index is valid before it returns.
 */
public class Preloads {
    // //////////////////////////////////////////////////////////////////////////
    // Logger
    // //////////////////////////////////////////////////////////////////////////
    private static final Logger log = Debug.getLog(Preloads.class);
	// Preloaded images and icons. Each entry is the index into the images and 
	// icons vectors where the specific icon/image is loaded.
	public static final int SM_EVTCATGY_ICON_UNKN = 0;
	public static final int SM_EVTCATGY_ICON_NORM = 1;
	public static final int SM_EVTCATGY_ICON_CRIT = 2;
	public static final int SM_EVTCATGY_ICON_WARN = 3;
	public static final int SM_EVTCATGY_ICON_INFO = 4;
	public static final int SM_EVTCATGY_ICON_STAT = 5;
	public static final int SM_EVTCATGY_ICON_OFFL = 6;
	public static final int SM_EVTCATGY_ICON_CUST = 7;
	public static final int LG_EVTCATGY_ICON_UNKN = 8;
	public static final int LG_EVTCATGY_ICON_NORM = 9;
	public static final int LG_EVTCATGY_ICON_CRIT = 10;
	public static final int LG_EVTCATGY_ICON_WARN = 11;
	public static final int LG_EVTCATGY_ICON_INFO = 12;
	public static final int LG_EVTCATGY_ICON_STAT = 13;
	public static final int LG_EVTCATGY_ICON_OFFL = 14;
	public static final int LG_EVTCATGY_ICON_CUST = 15;
	/**
	 * The variable-state block puts WARN before CRIT (19, 20), while the event-category blocks put
	 * CRIT before WARN (2, 3 and 10, 11). An index in one block can't be turned into the other by
	 * adding a fixed offset.
	 */
	public static final int SM_VARSTATE_ICON_NONE = 16;
	public static final int SM_VARSTATE_ICON_UNKN = 17;
	public static final int SM_VARSTATE_ICON_NORM = 18;
	public static final int SM_VARSTATE_ICON_WARN = 19;
	public static final int SM_VARSTATE_ICON_CRIT = 20;
	public static final int SM_VARSTATE_ICON_INFO = 21;
	public static final int SM_VARSTATE_ICON_OFFL = 22;
	public static final int SUMM_STAT_GRN = 23;
	public static final int SUMM_STAT_YEL = 24;
	public static final int SUMM_STAT_RED = 25;
	public static final int SUMM_STAT_BLK = 26;
	public static final int SUMM_BEZELUP = 27;
	public static final int SUMM_BEZELDN = 28;
	/**
	 * The button-up images run from 29 to 46 in one block, and the matching down images are
	 * exactly 18 slots later (47 to 64). For example, CP_BTN_UP_SCEM 42 pairs with CP_BTN_DN_SCEM
	 * 60.
	 */
	public static final int CP_BTN_UP_SUMM = 29;
	public static final int CP_BTN_UP_DETL = 30;
	public static final int CP_BTN_UP_ENVT = 31;
	public static final int CP_BTN_UP_GRAP = 32;
	public static final int CP_BTN_UP_CTRL = 33;
	public static final int CP_BTN_UP_SCED = 34;
	public static final int CP_BTN_UP_LOAD = 35;
	public static final int CP_BTN_UP_DEVC = 36;
	public static final int CP_BTN_UP_EVTS = 37;
	public static final int CP_BTN_UP_CONT = 38;
	public static final int CP_BTN_UP_NTWK = 39;
	public static final int CP_BTN_UP_SCTY = 40;
	public static final int CP_BTN_UP_SYST = 41;
	public static final int CP_BTN_UP_SCEM = 42;
	public static final int CP_BTN_UP_ELOG = 43;
	public static final int CP_BTN_UP_ABOT = 44;
	public static final int CP_BTN_UP_HHLP = 45;
	public static final int CP_BTN_UP_BHLP = 46;
	public static final int CP_BTN_DN_SUMM = 47;
	public static final int CP_BTN_DN_DETL = 48;
	public static final int CP_BTN_DN_ENVT = 49;
	public static final int CP_BTN_DN_GRAP = 50;
	public static final int CP_BTN_DN_CTRL = 51;
	public static final int CP_BTN_DN_SCED = 52;
	public static final int CP_BTN_DN_LOAD = 53;
	public static final int CP_BTN_DN_DEVC = 54;
	public static final int CP_BTN_DN_EVTS = 55;
	public static final int CP_BTN_DN_CONT = 56;
	public static final int CP_BTN_DN_NTWK = 57;
	public static final int CP_BTN_DN_SCTY = 58;
	public static final int CP_BTN_DN_SYST = 59;
	public static final int CP_BTN_DN_SCEM = 60;
	public static final int CP_BTN_DN_ELOG = 61;
	public static final int CP_BTN_DN_ABOT = 62;
	public static final int CP_BTN_DN_HHLP = 63;
	public static final int CP_BTN_DN_BHLP = 64;
	/**
	 * The DLOG buttons sit outside the up and down blocks, at 65 and 66, so they can't be reached
	 * as CP_BTSN_UP + offset. Modules names CP_BTN_UP_DLOG directly.
	 */
	public static final int CP_BTN_UP_DLOG = 65;
	public static final int CP_BTN_DN_DLOG = 66;
	public static final int ADD_DEVICE = 67;
	public static final int POPUP_TARGET = 68;
	public static final int POPUP_REF = 69;
	public static final int POPUP_REMOVE = 70;
	public static final int POPUP_ACK = 71;
	public static final int POPUP_UPDATE = 72;
	public static final int POPUP_MOVE = 73;
	public static final int POPUP_FIND = 74;
	public static final int POPUP_DISCOVER = 75;
	public static final int POPUP_RENAME = 76;
	public static final int POPUP_REFRESH = 77;
	public static final int POPUP_ADDFD = 78;
	/**
	 * These indices follow the order of the bulkupdate file names (equipment, scan, cardupdate,
	 * passwordupdate), not the order of the constant names.
	 */
	public static final int BULK_EQP = 79;
	public static final int BULK_SCAN = 80;
	public static final int BULK_UPDATE = 81;
	public static final int BULK_PWD = 82;
    /**
     * Each alias is the first index of a block, so member k of a block is base + k. For example,
     * CP_BTSN_UP + 7 = 36 = CP_BTN_UP_DEVC, and POPUP_ICONS + 3 = 71 = POPUP_ACK.
     */
    public static final int SM_EVTCATGY_ICONS = SM_EVTCATGY_ICON_UNKN;
    public static final int LG_EVTCATGY_ICONS = LG_EVTCATGY_ICON_UNKN;
    public static final int SM_VARSTATE_ICONS = SM_VARSTATE_ICON_NONE;
    public static final int SUMM_STAT_IMAGES = SUMM_STAT_GRN;
    public static final int CP_BTSN_UP = CP_BTN_UP_SUMM;
    public static final int CP_BTSN_DN = CP_BTN_DN_SUMM;
    public static final int POPUP_ICONS = POPUP_TARGET;
	
	// Terminated by null.
	private static final String[] imageNames = {
			//Event Category Icons
	 	 	"sm_iconunkn.png",  //  0 - Unknown
			"sm_iconnorm.png",  //  1 - Normal
			"sm_iconcrit.png",  //  2 - Critical
			"sm_iconwarn.png",  //  3 - Warning
			"sm_iconinfo.png",  //  4 - Informational
			"sm_iconstat.png",  //  5 - Statistic
			"sm_iconoffl.png",  //  6 - Offline
			"sm_iconcust.png",  //  7 - Custom
			//Large Event Category Icons
			"lg_iconunkn.png",  //  8 - Unknown
			"lg_iconnorm.png",  //  9 - Normal
			"lg_iconcrit.png",  // 10 - Critical
			"lg_iconwarn.png",  // 11 - Warning
			"lg_iconinfo.png",  // 12 - Informational
			"lg_iconstat.png",  // 13 - Statistic
			"lg_iconoffl.png",  // 14 - Offline
			"lg_iconcust.png",  // 15 - Custom
			//Variable State Icons        
			"sm_iconnone.gif",  // 16 - None
			"sm_iconunkn.png",  // 17 - Unknown
			"sm_iconnorm.png",  // 18 - Normal
			"sm_iconwarn.png",  // 19 - Warning
			"sm_iconcrit.png",  // 20 - Critical
			"sm_iconinfo.png",  // 21 - Informational
			"sm_iconoffl.png",  // 22 - Offline
			"mod_summ/stat_grn.png", //23 SUMMARY GREEN STATUS BLOCK  
			"mod_summ/stat_yel.png", //24 " " YELLOW "  "
			"mod_summ/stat_red.png", //25 " " RED "  "
			"mod_summ/stat_blk.png", //26 " " BLACK "  "
			"mod_summ/bezelup.png", //27
			"mod_summ/bezeldn.png", //28
			"control_panel/summ_up.png", //29
			"control_panel/detl_up.png", //30
			"control_panel/envt_up.png", //31
			"control_panel/grap_up.png", //32
			"control_panel/ctrl_up.png", //33
			"control_panel/sced_up.gif", //34
			"control_panel/load_up.png", //35
			"control_panel/devc_up.png", //36
			"control_panel/evts_up.png", //37
			"control_panel/cont_up.png", //38
			"control_panel/ntwk_up.png", //39
			"control_panel/scty_up.png", //40
			"control_panel/syst_up.png", //41
			"control_panel/scem_up.png", //42
			"control_panel/elog_up.png", //43
			"control_panel/abot_up.png", //44
			"control_panel/hhlp_up.png", //45
			"control_panel/bhlp_up.png", //46
			"control_panel/summ_dn.png", //47
			"control_panel/detl_dn.png", //48
			"control_panel/envt_dn.png", //49
			"control_panel/grap_dn.png", //50
			"control_panel/ctrl_dn.png", //51
			"control_panel/sced_dn.gif", //52
			"control_panel/load_dn.png", //53
			"control_panel/devc_dn.png", //54
			"control_panel/evts_dn.png", //55
			"control_panel/cont_dn.png", //56
			"control_panel/ntwk_dn.png", //57
			"control_panel/scty_dn.png", //58
			"control_panel/syst_dn.png", //59
			"control_panel/scem_dn.png", //60
			"control_panel/elog_dn.png", //61 
			"control_panel/abot_dn.png", //62
			"control_panel/hhlp_dn.png", //63
			"control_panel/bhlp_dn.png", //64
			"control_panel/dlog_up.png", //65
			"control_panel/dlog_dn.png", //66
			"add_device.png", // 67
			"popup_target.png", //68
			"popup_ref.png", //69
			"popup_remove.png", //70
			"popup_ack.png", //71
			"popup_update.png", //72
			"popup_move.png", //73
			"popup_find.png", //74
			"popup_discover.png",  //75
			"popup_rename.png", //76
			"popup_refresh.png"  //77
			,"popup_addfd.png" //78
			, "bulkupdate/equipment.png" //79
			, "bulkupdate/scan.png" //80
			, "bulkupdate/cardupdate.png" //81
			, "bulkupdate/passwordupdate.png" //82
			, null
	};
    
    /**
     * Filled in the constructor. Index i matches imageNames[i]; a failed image leaves null there.
     */
    public Vector<Image> images;
    /**
     * Runs parallel to images: slot i holds an ImageIcon built from images slot i, or null
     * wherever that image failed to load.
     */
    public Vector<ImageIcon> icons;
    
    /**
     * Loads the images in imageNames order and stops at the null terminator. Both vectors end up
     * with one slot per name, 83 in all (indices 0 to 82).
     */
    public Preloads(){
        images = new Vector<Image>();
        icons = new Vector<ImageIcon>();
        
        // The null sentinel ends the loop. Without it, the index would run past the end of the
        // array and throw ArrayIndexOutOfBoundsException. A new image must be added before the
        // null, with a new constant equal to its position.
        for (int i = 0; imageNames[i] != null; ++i) {
            // Every entry is requested separately, even when the same file name appears twice. For
            // example, "sm_iconunkn.png" is requested for index 0 and again for index 17.
            Image img = Console.getLocalImage(imageNames[i]);
            // A missing image doesn't stop the loading. Later slots keep their indices, so every
            // constant after a failure still points to the right image.
            if (img == null) {
                // A failed image is logged and null is stored at that index.
                log.info("ERR: Preloads.Preloads(): Failed getLocalImage(" + imageNames[i] + ')');
                // add(i, ...) inserts at position i, and here i always equals the current size
                // because slots are filled in order. A null must still be stored so that the
                // following slots don't shift down by one.
                images.add(i, null);
                icons.add(i, null);
            } else {
                // Both vectors get an entry for the same index in the same pass. This keeps images
                // and icons the same length and aligned slot for slot.
                ImageIcon icon = new ImageIcon(img);
                images.add(i, img);
                icons.add(i, icon);
            }
        }
    }
	
}
