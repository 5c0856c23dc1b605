/*
 * Supplies the console's user-visible text as a fixed table of key and message pairs that the
 * standard Java resource bundle machinery can look up. The class below hands one static two-column
 * array to ListResourceBundle through getContents. On the first lookup, ListResourceBundle reads
 * that array and builds its own key-to-value map from it, and it answers every later getString or
 * getObject call from that map. Nothing in the class changes after class initialization, so
 * lookups share only read-only state and need no particular call order.
 */
package com.renvirel.paconsole.model;

import java.util.ListResourceBundle;

/**
 * Because no constructor is declared, the compiler supplies a public no-argument one, which
 * ResourceBundle.getBundle needs in order to create the class by name. The class name has no
 * locale suffix such as _fr, so getBundle treats it as the base bundle for its base name: every
 * locale whose own bundle lacks a key falls back to this table. A key missing from this table as
 * well makes getString throw MissingResourceException.
 */
public class LocalResourceBundle extends ListResourceBundle
{
    /**
     * ListResourceBundle declares this method protected. Widening it to public is legal in an
     * override and also lets other code read the table directly. The inherited lookup calls it
     * once, when it first loads its cache, and keeps that cached map afterwards. Later edits to
     * the returned array therefore do not reach bundle lookups that have already run.
     */
    @Override
    public Object[][] getContents()
    {
        // Returns the shared static array itself rather than a copy, so every call yields the same
        // object. Any change a caller makes to its rows is visible to every later call of this
        // method.
        return contents;
    }

    private static final Object[][] contents =
    {
        /**
        * Reusable within console
        */
        { "YES",                             "Yes"   },
        { "NO",                              "No"    },
        { "NEW",                             "New"   },
        { "DELETE",                          "Delete"},
        {"ALL", "All"},
        {"NONE", "None"},
        {"NA", "N/A"},
        {"Unknown", "Unknown"},
        {"OK", "OK"},
        {"APPLY", "Apply"},
        {"CANCEL", "Cancel"},
        {"PREVIOUS", "Previous"},
        {"NEXT", "Next"},
        {"PRINT", "Print"},
        {"SAVE", "Save"},
        {"READONLY", "READ ONLY"},

        /*
        * Logins data required when connecting to engine
        */
        {"REQ_COMM_TITLE","SNMPv1 Community"}, 
        {"REQ_COMM_MESSAGE", "Please enter the SNMPv1 community required to communicate\n" +
           "with this PowerAlert engine."},
         
        /**
        * System Commit Messages
        */

        { "CONFIRM_SAVE_TITLE",       "Confirm Changes"},
        { "CONFIRM_SAVE",             "Save Changes?"  },
        { "CONFIRM_MODROWS_TITLE",    "Confirm Changes" },
        { "CONFIRM_MODROWS",          "If you don't apply your changes before adding or deleting\n" +
                                      "table entries, the changes will be lost.\n\n" +
                                      "Do you want to apply the changes?" },
        { "EDIT_WARNING_TITLE",       "Edit Warning"},
        {"EDIT_WARNING",
            "The Power Alert console is currently not cummunicating properly\n" +
              "with the Power Alert Engine.  Until that communication is established,\n" +
              "no setting changes can be applied."},
        { "CONFIRM_CLEARLOG_TITLE",       "Confirm Clear Log"},
        { "CONFIRM_CLEARLOG",
                                          "This action will clear all log entries for all devices.\n\n" +
                                          "Are you sure you want to proceed?"},

        /*
        * Main window title and status messages
        */

        { "PA_Console",                      "PowerAlert Console" },
        { "PA_PanmsConsole",                 "Network Management Console" },
        { "PA_BulkUpdateConsole",            "Bulk Update Console" },

        /*
        * Splash window wait states
        */
        { "PA_LoadConsole",                  "Loading PowerAlert Console..." },
        { "PA_LoadModule",                   "Loading Module..."             },

        //PA compliancy messages
        {"JAVA_VERSION_TITLE",					"Java Version Error."},
        {"JAVA_VERSION_MESSAGE",
        		"This version of the PowerAlert Console requires version 1.6 or greater\n" +
        		   "of the Java Standard Edition Virtual Machine.\n\n" +
				        "For downloads, see Sun's Java site at http://java.sun.com" },
		 {"SNMP_VERSION_TITLE",					"SNMP Version Error."},
		 {"SNMP_VERSION_MESSAGE",
						           "SNMP Version 2 is not supported by PowerAlert.\n" +
                    "Please restart the console, designating SNMP version 1 or 3 (-v1 or -v3)."},
		 
	    /**
	    * system messages regarding port availability
	    */
	    {"PORT_ERR_TITLE",					"Port Availability Error"},
	    {"PORT_ERR_MESSAGE1",			"The PowerAlert Console is unable to start because port "},
	    {"PORT_ERR_MESSAGE2",			" is currently\nin use by another application."},
	    {"PORT_ERR_TLMESSAGE",
	      	      "The PowerAlert Console is unable to start because Contoso's registered\n"
	              + "port 3665 is currently in use by another application."},
	    {"PORT_ERR_STEP1",
	              "1) First, check to see if the PowerAlert Console is already running. You may\n"
	              + "only have one instance of the Console open at any one time."},
	    {"PORT_ERR_STEP2",
	              "2) Next, try closing all applications, then launch the Console again. This\n"
	              + "should allow the Console to acquire the port."},
	    {"PORT_ERR_STEP3",
	              "3) If neither of the above steps corrected the problem, then a port conflict\n"
	              + "exists. Please alter your PowerAlert configuration settings to use Contoso's\n"
	              + "registered port 3665 instead."},
	    {"PORT_ERR_MESSAGE3",
	              "If this problem persists, please contact Contoso technical support at\n"
	              + "(555)555-0100 between the hours of 8:00am - 6:00pm CST.\n"},
	    /**
	    * system messages regarding engine validation
	    */
	    {"ENGINE_VALID_TITLE",					"PowerAlert Engine Validation"},
	    {"ENGINE_MESSAGE1",						"This PowerAlert Console requires a PowerAlert Engine version" },
	    { "ENGINE_MESSAGE2",           "or later." },
	    { "ENGINE_TYPE_UNKNOWN1",      "No PowerAlert Engine type at" },
	    { "ENGINE_TYPE_UNKNOWN2",      "can be identified" },
	    { "ENGINE_TYPE_WRONG1",        "The PowerAlert Engine at" },
	    { "ENGINE_TYPE_WRONG2",        "is of the wrong type" },
	    { "ENGINE_VER_UNKNOWN1",       "No PowerAlert Engine version at" },
	    { "ENGINE_VER_UNKNOWN2",       "can be retrieved" },
	    { "ENGINE_VER_OLD1",           "The PowerAlert Engine version at" },
	    { "ENGINE_VER_OLD2",           "is" },
	    { "ENGINE_MESSAGE3",           "so the PowerAlert Console cannot proceed." },
		
        /*
        * Communication errors for agent, initialization, etc.
        */
        { "COMMS_ERR_TITLE",           "Communication Error" },
        { "NOAGENT_MSG",               "The console is unable to establish communications with the\n" +
                                       "Power Alert engine."             },

        /**
        * Messages regarding data format errors
        */
        { "FORMAT_ERR_TITLE",           "Data Format Error"    },
        { "FORMAT_DATE_ERR_MSG",        "An invalid date has been entered.  Please make sure that\n" +
                                        "dates are of the form MMM DD, YYYY."   },
        { "FORMAT_INT_ERR_MSG",         "An invalid integer has been entered.  Please make sure that\n" +
                                        "all integer fields contain valid integer values." },
        { "FORMAT_FLOAT_ERR_MSG",       "An invalid floating point value has been entered.  Please make sure that\n" +
				                                "all float fields contain valid floating point values." },
        { "FORMAT_IP_ERR_MSG",          "An invalid IP Address has been entered.  Please make sure\n" +
                                        "that IP Addresses are of the form WWW.XXX.YYY.ZZZ, where\n" +
                                        "the values between the decimals can be 1 to 3-digit numbers\n" +
                                        "from 0 to 255."           },
        { "FORMAT_INTRANGE_ERR_MSG",    "Invalid data has been entered.  Please enter valid\n" +
                                        "integers in the indicated range."     },
        { "FORMAT_EMPTY_ERR_MSG",       "Empty field not allowed"       },


        /*
        * Host selection screen
        */
        { "SH_Title",                  "Select PowerAlert Host" },
        { "SH_Msg",                    "The Power Alert Console requires a valid IP address of a host\n" +
                                       "on which the PowerAlert Engine is running.  Please select a host\n" +
                                       "to which to connect, or enter a new IP address:" },

        /*
        * Main panel titles and messages
        */

        { "SP_HostAddr",               "Engine Address"     },
        { "SP_DevName",                "Device Name"        },
        { "SP_DevManu",                "Manufacturer"       },
        { "SP_DevModel",               "Model"              },
        { "SP_DevLoc",                 "Location"           },
        { "SP_Alarms",                 "Alarm Status"       },
        { "SP_Device",                 "Device"             },
        { "SP_Cause",                  "Cause"              },
        { "SP_Response",               "Response"           },
        { "SP_Logs",                   "Logs"               },
        { "SP_NoDevs",                 "None Detected"      },
        { "SP_NotReady",               "Comms Lost"         },
        { "SP_NotInService",           "Inactive"           },
        { "SP_ConfigHelp",             "Click here for help" },
        { "SP_EngineOnline",           "Engine Online" },
        { "SP_EngineOffline",          "Engine Offline" },
        { "SP_DeviceComms_ACaus",      "No Device Communication" },
        { "SP_DeviceComms_AResp",      "Check cables" },
        { "SP_EngineComms_ACaus",      "No Engine Communication" },
        { "SP_EngineComms_AResp",      "Check firewall/network" },
        { "SP_EngineNtfys_ACaus",      "Engine needs Console address" },
        { "SP_EngineNtfys_AResp",      "Provide in Settings/System" },

        /**
        * PowerAlert engine shut down messages
        */
		
        {"Shut_Part1",                 "PowerAlert Engine system shutting down in" },
        {"Shut_Part2",                 "seconds." },
        {"Shut_Disable",               "Don't show this message again for this shutdown sequence" },


        /*
        * Labels for panels
        */
		
        { "CP_Stat",                    "Status"          },
        { "CP_Acts",                    "Actions"         },
        { "CP_Stgs",                    "Settings"        },
        { "CP_Logs",                    "Logs"            },
        { "CP_Help",                    "Help"            },

        /*
        * Console module tab titles (short name only)
        */
        { "CP_Mod_Abot",                "About"           },
        { "CP_Mod_Bulk_eqp",            "Equip."          },
        { "CP_Mod_Bulk_scan",           "Scan"            },
        { "CP_Mod_Bulk_upd",            "Update"          },
        { "CP_Mod_Bulk_pwd",            "Config"          },
        { "CP_Mod_Cont",                "Contacts"        },
        { "CP_Mod_Ctrl",                "Control"         },
        { "CP_Mod_Detl",                "Detail"          },
        { "CP_Mod_Devc",                "Device"          },
        { "CP_Mod_DLog",                "Data"            },
        { "CP_Mod_ELog",                "Events"          },
        { "CP_Mod_Envt",                "Environ"         },
        { "CP_Mod_Evts",                "Events"          },
        { "CP_Mod_Grap",                "Graphic"         },
        { "CP_Mod_Help",                "Help"            },
        { "CP_Mod_Load",                "Loads"           },
        { "CP_Mod_Ntwk",                "Network"         },
        { "CP_Mod_Scem",                "Schemes"         },
        { "CP_Mod_Summ",                "Summary"         },
        { "CP_Mod_Syst",                "System"          },
        { "CP_Mod_List",                "Device List"     },
        
        {"DVT_Information", "Information" },
        /*
         * Quick view device settings and status
         */
        { "VTD_InVarsName",              "Input Variables"     },
        { "VTD_InVarsValue",             "(None Supported)"    },
        { "VTD_OutVarsName",             "Output Variables"    },
        { "VTD_OutVarsValue",            "(None Supported)"    },
        { "VTD_BattVarsName",            " Battery Variables"  },
        { "VTD_BattVarsValue",           "(None Supported)"    },
        { "VTD_DevVarsName",             "Device Variables"    },
        { "VTD_DevVarsValue",            "(None Supported)"    },
        { "VTD_SysVarsName",             "System Variables"    },
        { "VTD_SysVarsValue",            "(None Supported)"    },
        { "VTD_DevProtocolName",         "Communication Protocol"},
        { "VTD_DevCommPort",             "Communication Port"  },
        { "VTD_CommStatus",              "Communication"       },
        { "VTD_Comm_OK",                 "OK"                  },
        { "VTD_Comm_Failed",             "Failed"              },

        /*
         * Event Summary
         */
        { "ES_Device",                 "Events for"         },
        { "ES_Nothing",                "(No Name for Device)"},
        { "ES_ColName",                "Name"               },
        { "ES_ColCategory",            "Category"           },

        /*
         * IP Address Selection dialog titles and lines
        */

        { "IS_ColAddr",                "IP Address"         },
        { "IS_ColName",                "Name"               },

        /*
         * General panel labels
        */

        { "GC_LowLimit",               "Low Limit:"         },
        { "GC_Thresh1",                "Critical Low:"      },
        { "GC_Thresh2",                "Warning Low:"       },
        { "GC_Thresh3",                "Warning High:"      },
        { "GC_Thresh4",                "Critical High:"     },
        { "GC_HighLimit",              "High Limit:"        },

        /**
           * Event detail view
           */

        { "EVT_Norm",                  "Normal"             },
        { "EVT_Crit",                  "Critical"           },
        { "EVT_Warn",                  "Warning"            },
        { "EVT_Stat",                  "Status"             },
        { "EVT_Info",                  "Info"               },
        { "EVT_Offl",                  "Offline"            },


        /*
         * About panel text
         */

        { "Abot_Title",                "About PowerAlert Console"  },
        { "Abot_Console",              "PowerAlert Console Version:"},
        { "Abot_Engine_Version",              "PowerAlert Engine Version :"},
        { "Abot_Driver_Version",              "PowerAlert Driver Version :"},
        {"Abot_Copyright_SNMP",
            "===============================================================================\n" +
                 "PowerAlert Copyright notices:\n" +
                 "===============================================================================\n\n" +
                 "PowerAlert is Copyright (C) 1995 - 2006 by Contoso Corp.\n" +
                 "All rights reserved.\n\n" +
                 "Portions of this code are Copyright (C) 1995, 1996 by West Consulting BV\n" +
                 "All rights reserved.\n\n" +
                 "Portions of this code are Copyright (C) 1996, 1997, 1998, 1999, 2000, 2001,\n" +
                 "2002 by Westhawk Ltd\n" +
                 "All rights reserved."},      

        /**
         * Bulk event settings panels and dialogs
         */

        { "BEvt_Title",                 "Event Settings"},
        { "BEvt_Quick",                 "Quick Selection by Category:"},
        { "BEvt_SettingsFor",           "Settings for"},
        { "BEvt_Nothing",               "(Nothing Selected)"},
        { "BEvt_Many",                  "Selected Events"},
        { "BEvt_ColStatus",             "Status"},
        { "BEvt_ColName",               "Action"},
        { "BEvt_ActBroadcast",          "Broadcasting"},
        { "BEvt_ActShutdown",           "Shutdown" },
        { "BEvt_ActContNotify",         "Contact Notification"},
        { "BEvt_ActSNMPNotify",         "SNMP Notification"},
        { "BEvt_ActExecute",            "Execute Command Script"},
        { "BEvt_ActLog",                "Logging" },
        { "BEvt_ActLoadRamp",           "Ramp Control" },
        { "BEvt_ActLoadShed",           "Shed Control" },
        { "BEvt_ActSetOID",             "Set OID Event Raise/Clear" },
        { "BEvt_Settings",              "Settings..." },
                                      
        { "BEvt_ShutTime",              "You have allowed a dangerously short period of time between\n" +
                                        "initiating an OS shutdown and shutting down the device (< 2 minutes).\n" +
                                        "A more typical setting would allow at least 4 minutes for\n" +
                                        "the OS shutdown to complete.  Do you want to keep those\n" +
                                        "settings?"},
        { "BEvt_MacShutTime",           "If you intend to enable automatic power on in Energy Saver,\n" +
                                        "the device shutdown time must be within five minutes of\n" +
                                        "your OS shutdown.  Do you want to keep the current settings?"},
        { "BEvt_BC_Title",              "Broadcast Settings for"},
        { "BEvt_BC_Delay",              "How much time should elapse prior to sending a\n" +
                                        "broadcast message across the network?" },
        { "BEvt_BC_Interval",           "Once the broadcast message is sent, how much time should elapse\n" +
                                        "between successive re-broadcasts of the message until the alarm is cleared?" },
        { "BEvt_SD_Title",              "Shutdown Settings for"},
        { "BEvt_SD_OSTitle",            "Operating System Shutdown" },
        { "BEvt_SD_OSEnabled",          "Shut down the operating system (the computer) when this event occurs." },
        { "BEvt_SD_OSDelay",            "How much time should elapse prior to shutting down the operating system?"},
        { "BEvt_SD_DevTitle",           "Device Shutdown" },
        { "BEvt_SD_DevEnabled",         "Shut down the device when this event occurs." },
        { "BEvt_SD_DevDelay",           "How much time should elapse prior to shutting down the device?\n" +
                                        "(If applicable, please make sure that you allocate enough time for\n" +
                                        "your operating system to shut down before the device gets turned off!)" },
        { "BEvt_CN_Title",              "Contact Notification Settings for"},
        { "BEvt_CN_MsgStgs",            "Message Settings" },
        { "BEvt_CN_ContStgs",           "Contact Settings" },
        { "BEvt_CN_Delay",              "How much time should elapse prior to sending a notification to\n" +
                                        "the selected contacts?" },
        { "BEvt_CN_Interval",           "Once the notification message is sent, how much time should elapse\n" +
                                        "between successive re-transmissions of the message until the alarm is cleared?" },
        { "BEvt_CN_ModCont",            "Modify/Add Contacts..." },
        { "BEvt_CN_Config",             "In order to send email notifications to a contact, the\n" +
                                        "contact must have email information configured. One or\n" +
                                        "more of your selections has not been so configured.\n" +
                                        "Please press \"Yes\" to go to the Contact Settings screen\n" +
                                        "where you can input that information, or \"No\" to return\n" +
                                        "to the Contact Notification Settings screen." },
        { "BEvt_CN_NoSelect",           "In order to send email notifications of an event, one or\n" +
                                        "more email contacts must be configured and selected.\n" +
                                        "Please press \"Settings...\" and select email contacts before\n" +
                                        "enabling email notifications." },
        { "BEvt_SN_Title",              "SNMP Notification Settings for"},
        { "BEvt_SN_MsgStgs",            "Message Settings" },
        { "BEvt_SN_ContStgs",           "IP Addresses" },
        { "BEvt_SN_Delay",              "How much time should elapse prior to sending a notification\n" +
                                        "message to the selected IP addresses?" },
        { "BEvt_SN_Interval",           "Once the notification message is sent, how much time should elapse\n" +
                                        "between successive re-transmissions of the message until the alarm is cleared?" },
        { "BEvt_SN_ModCont",            "Modify/Add Addresses..." },
        { "BEvt_SN_Config",             "In order to send SNMP notifications to a target, the target\n" +
                                        "must have an IP Address configured. One or more of your\n" +
                                        "selections has not been so configured.  Please press \"Yes\"\n" +
                                        "to go to the Network Settings screen where you can input\n" +
                                        "that information, or \"No\" to return to the SNMP Notification\n" +
                                        "Settings screen." },
        { "BEvt_SN_NoSelect",           "In order to send SNMP notifications of an event, one or\n" +
                                        "more SNMP targets must be configured and selected.\n" +
                                        "Please press \"Settings...\" and select SNMP targets before\n" +
                        "enabling SNMP notifications." },

        { "BEvt_SN_Deselection_Warning",             "There are other Contoso applications\n" +
                        "(PowerAlert Network Management software or Network Shutdown Agents)\n" +
                        "that will not receive SNMP notifications for this event. This will result in\n" +
                        "unexpected behavior in those applications.\n" +
                        "To resolve this, re-enable the SNMP Notifications settings or the applications\n" +
                        "should be configured/reconfigured." },


        { "BEvt_SN_SelTitle",           "Contact Selection Error" },
        { "BEvt_SN_SelMsg",             "No more than 32 contacts may be selected for an event. Please reduce the\n" +
                                                    "number of selections or those beyond the first 32 will be discarded." },
        {"BEvt_EC_Title",               "Execute Command Settings for"},
        {"BEvt_EC_Delay",               "How much time should elapse prior to executing the command script?"},
        {"BEvt_EC_ExecSet",            "Enter the complete path of the program or command script to execute\n" +
                                                    "when the above specified time has expired."},
        {"BEvt_EC_ExecClr",            "Enter the complete path of the program or command script to execute\n" +
                                                    "when this alarm is cleared."},
        {"BEvt_ContSel_Title",          "Contact Selection Error" },
        {"BEvt_ContSel_Msg",            "No more than 4 contacts may be selected for an event.\n\n" +
                                                    "Please reduce the number of selections or those beyond the first four\n" +
                                                    "will be discarded."},
        /**
         * Set OID settings
         */
        {"BEvt_Oid_Title",              "Set OID for"},
        {"BEvt_Oid_RaiseOid",           "Raise OID"},
        {"BEvt_Oid_ClearOid",          "Clear OID"},
        {"BEvt_Oid_RaiseType",        "Raise Type"},
        {"BEvt_Oid_ClearType",       "Clear Type"},
        {"BEvt_Oid_RaiseValue",    "Raise Value"},
        {"BEvt_Oid_ClearValue",   "Clear Value"},
        {"BEvt_Oid_RaiseDelay",   "Raise Delay"},
        {"BEvt_Oid_ClearDelay",   "Clear Delay"},
        {"BEvt_Oid_MsgStgs",                 "Message Settings" },
        {"BEvt_Oid_Delay",              "Delay for setting the OID:"},
        {"BEvt_Oid_EventSet",            "on Event Raise:"},
        {"BEvt_Oid_EventClear",            "on Event Clear:"},
        {"BEvt_Oid_Set",            "Enter the OID to change when the Event Raises/Clears:"},
        {"BEvt_Oid_Value",            "Value to set above OID to:"},
        {"BEvt_Oid_Type",            "Data type of the OID to set:"},
        
        
        {"BEvt_Oid_ModCont",            "Modify/Add Addresses..." },
        { "BEvt_Oid_NoSelect",           "In order to send SNMP sets of an event raise/clear, one or\n" +
                                                   "more SNMP targets must be configured and selected. Please \n" +
                                                   "press \"Settings...\" and select SNMP targets before\n" +
                                                   "enabling Set SNMP actions." },
        { "BEvt_Oid_Config",             "In order to send SNMP sets to a target, the target must\n" +
                                                   "have an IP Address configured. One or more of your selections\n" +
                                                   "has not been so configured.  Please press \"Yes\"\n" +
                                                   "to go to the Network Settings screen where you can input that\n" +
                                                   "information, or \"No\" to return to the SNMP Notification\n" +
                                                   "Settings screen." },
        
        /**
         * UPS Contact panels and dialogs
         */

        { "Cont_Title",                 "Contact Settings"},
        { "Cont_List",                  "Contact List"},
        { "Cont_TabPeople",             "Email"},
        { "Cont_TabSNMP",               "SNMP"},
        { "Cont_PeoHdrName",            "Name"},
        { "Cont_PeoHdrEmail",           "Email"},
        { "Cont_PeoHdrPhone",           "Phone"},
        { "Cont_SnmpHdrIPAddress",      "IP Address"},
        { "Cont_SnmpHdrName",           "Name"},
        { "Cont_SnmpHdrCommunity",      "Community"},
        { "Cont_SnmpHdrTrapPort",       "Trap Port"},
        { "Cont_Settings",              "Contact Settings"},
        { "Cont_Name",                  "Name:"},
        { "Cont_PriPhone",              "Primary Phone:"},
        { "Cont_SecPhone",              "Secondery Phone:"},
        { "Cont_Pager",                 "Pager:"},
        { "Cont_EMailAddr",             "EMail Address:"},
        { "Cont_IMType",                "Instant Msg. Type:"},
        { "Cont_IMID ",                 "Instant Msg. ID:"},
        { "Cont_Notify",                "Notify Via:"},
        { "Cont_EMail",                 "EMail"},
        { "Cont_Page",                  "Page"},
        { "Cont_IM",                    "IM"},
        { "Cont_NotBef",                "Not Before:"},
        { "Cont_NotAft",                "Not After:"},
        { "Cont_NewContact",            "New Contact"},
        { "Cont_ConfDel_Title",         "Confirm Deletion"},
        { "Cont_ConfDel_Msg",           "Are you sure you want to delete all of the selected contacts?"},
        { "Cont_NoEMailAddr",           "In order to send email notifications, you must specify an\n"+
                                        "email address for this contact. Please enter that information\n" +
                                        "before enabling email notifications."},
        { "Cont_NoServer",              "In order to send email notifications, an outgoing email (SMTP) server\n" +
                                        "must be specified.  Please press \"Yes\" to go to the SMTP\n" +
                                        "Settings screen where you can input that information, or\n" +
                                        "\"No\" to return to the Contact Settings screen." },

        /**
         * Control screen and dialogs
         */

        { "Ctrl_Title",                 "Device Control Commands"},
        { "Ctrl_Cmd",                   "Control Command:"},
        { "Ctrl_Parms",                 "Parameters:"},
        { "Ctrl_Sched",                 "Scheduled Events:"},
        { "Ctrl_SchedTime",             "Schedule this control for:"},
        { "Ctrl_SchedFreq",             "Frequency for this control:"},
        { "Ctrl_Add",                   "Add Action"},
        { "Ctrl_Remove",                "Delete Action"},
        { "Ctrl_InvalidDate",           "Invalid date parameter, date must be in the future"},
        { "Ctrl_InvalidDateTitle",      "Invalid Date"},
        {"Ctrl_MonthlyDay30", 			"Last day of month will be used for February."},
        {"Ctrl_MonthlyDay31", 			"Last day of month will be used for months with less than 31 days."},
        {"Ctrl_MonthlyDayTitle", 		"Monthly Scheduled Day"},
        { "Ctrl_ColParmDesc",           "Description"},
        { "Ctrl_ColParmValue",          "Value"},
        { "Ctrl_ColParmType",           "Type"},
        { "Ctrl_ColParmMin",            "Minimum"},
        { "Ctrl_ColParmMax",            "Maximum"},
        { "Ctrl_Exe",                   "Execute Command"},
        { "Ctrl_ParmTypeInt",           "Integer"},
        { "Ctrl_ParmTypeHex",           "Hex"},
        { "Ctrl_ParmTypeDate",          "Date"},
        { "Ctrl_DupEventTitle",         "Event Conflict Warning"},
        { "Ctrl_DupEventMsg",           "Warning: An action with the same time as a previously\n"+
                                        "scheduled event has been added. These can be potentially\n"+
                                       "conflicting events."},


        /*
         * Detail-centric strings
         */

        { "Detl_Title",                 "Device Details"},
        { "Detl_ConfigGauge",           "Configure Gauge"},
        { "Detl_BindVar",               "Display Value of:"},
        { "Detl_ThreshTitle",           "Ranges:"},
        { "Detl_CritLow",               "Critical Low"},
        { "Detl_WarnLow",               "Warning Low"},
        { "Detl_Normal",                "Normal"},
        { "Detl_WarnHigh",              "Warning High"},
        { "Detl_CritHigh",              "Critical High"},

        /**
         * UPS device panel and dialog text
         */

        { "Devc_Title",                 "Device Settings"},
        { "Devc_Name",                  "Name"},
        { "Devc_Type",                  "Data Type"},
        { "Devc_Value",                 "Value (editable)"},
        { "Devc_ParmTypeInt",           "Integer"},
        { "Devc_ParmTypeFloat",         "Float"},
        { "Devc_ParmTypeString",        "String"},
        { "Devc_ParmTypeDate",          "Date (MMM DD, YYYY)"},
        { "Devc_ParmTypeUnkn",          "Unknown"},
        { "Devc_Delete",                "Delete Device"},
        { "Devc_ConfDel_Title",         "Confirm Deletion"},
        { "Devc_ConfDel_Msg",           "Are you sure you want to delete the selected device?"},
        { "Devc_Add",                   "Add Device" },
        { "Devc_AD_Title",              "Add Device(s)"},
        { "Devc_AD_Head",               "Please indicate the communications parameters for the new device,\n" +
                                        "and then press the Apply button."+"\n" },
        { "Devc_AD_Port",               "Communication Port (edit if necessary):" },
        { "Devc_AD_Proto",              "Communication Protocol:" },
        { "Devc_AD_Help",               "You can contact Contoso technical support at 555-555-0100\n" +
                                        "if you need assistance determining your communication protocol."+"\n" },
        { "Devc_AD_Added",              "Added local device." },
        { "Devc_AD_MsgTitle",           "Add local device:"},
        { "Devc_AD_Select",             "Please select what type of device you are attempting to connect to."},
        { "Devc_AD_Type",               "Device Type:" },
        { "Devc_AD_Local",              "A local device." },
        { "Devc_AD_Remote",             "A remote device." },
        { "Devc_AD_LocalDescr",         "This device will have a physical USB or serial communication cable\n" +
                                        "between the device and computer." },
        { "Devc_AD_RemoteDescr",        "Uses network communication to monitor the status of a device." },
        { "Devc_AD_IPHead",             "Enter the network segment to search for devices using the format x.x.x.*\n" +
                                        "or specify a specific address to add.  Multiple IP addresses can be defined\n" +
                                        "and added to the list separately." },
        { "Devc_AD_CommStrHead",        "Enter the community strings to search for. Multiple communities can be defined." },
        { "Devc_AD_DiscoverHead",       "Press 'Begin Scan' to start.\nDiscovery will stop if %1$d or more devices are discovered." },
        { "Devc_AD_RemoteIP",           "IP Address:" },
        { "Devc_AD_RemoteIPRange",      "Use IP range. Ending IP:" },
        { "Devc_AD_RemoteCommunity",    "Community name(s):" },
        { "Devc_AD_AddToList",          "Add to list" },
        { "Devc_AD_RemFromList",        "Remove from list" },
        { "Devc_AD_IPError",            "Invalid IP entered. Please note all single IP's should be in the form\n" +
                                        "[0,255].[0,255].[0,255].[0,255] and all masks should be in the form\n" +
                                        "[0,255].[0,255].[0,255].*" },
        { "Devc_AD_IPErrorHdr",         "Invalid Input Error"},
        { "Devc_AD_EndIPError",         "Invalid IP entered. The IP should be in the form [0,255].[0,255].[0,255].[0,255]"},
        { "Devc_AD_IPRangeErr",         "The begin and end ip range does not match"},
        { "Devc_RampDesc",              "Ramp settings enable the selected outlets/loads to turn on\n" +
                                        "after a delay when primary power is applied or restored"},
        { "Devc_ShedDesc",              "Shed settings enable the selected outlets/loads to turn off\n"+
                                        "after a delay when primary power is lost"},
        {"Devc_ADRemote_OptionsDlgTitle",      "Autodiscover Remote Agents"},
        {"Devc_ADRemote_ProgressDlgTitle",     "Autodiscovery Progress"},
        {"Devc_ADRemote_ProgressDlgDesc",      "Autodiscovery Progress Dialog"},
        {"Devc_ADRemote_OptionsDlgDesc",       "Autodiscovery Options Dialog"},
        {"Devc_ADRemote_Progress1",             "Locating Devices:"},
        {"Devc_ADRemote_Progress2",             "Processing Devices:"},
        {"Devc_ADRemote_NumFound",              "Number of Agents found:"},
        {"Devc_ADRemote_Options",         "Enter IP segment and community strings for auto discovery of remote agents"},
        {"Devc_ADRemote_IPsegment",        "IP segment"},
        {"Devc_ADRemote_Community",        "Community"},
        {"Devc_ADRemote_Scan",              "Start Autodiscovery"},
        {"Devc_ADRemote_Add",              "Add Community"},
        {"Devc_ADRemote_Rem",            "Remove Community"},

        /**
         * Bulk updater of SNMP web cards (com.renvirel.bulkupdate.view)
         */
        { "BulkScan_Title",             "Scan for SNMP Web Cards"},
        { "BulkEquipment_Title",        "SNMP Web Card Equipment"},
        { "BulkPassword_Title",         "SNMP Web Card Password"},
        { "BulkUpdate_Title",           "SNMP Web Card Firmware Update"},
        { "Bulk_ErrorTitle",            "SNMP Web Card Updater"},
        { "Bulk_ScanNoEntries",         "Please enter at least one IP address and one community string."},
        { "Bulk_ScanLocating",          "Locating devices: %1$d of %2$d address(es) scanned, %3$d device(s) found."},
        { "Bulk_ScanProcessing",        "Processing devices: %1$d of %2$d added."},
        { "Bulk_ScanDone",              "Scan complete: %1$d SNMP web card(s) taken into the equipment."},
        { "Bulk_ScanFailed",            "The device scan did not complete: the engine did not answer."},
        { "Bulk_EqpHead",               "The SNMP web cards to configure or update. Select cards and press\n" +
                                        "'Remove from list' to take them off the list."},
        { "Bulk_ColAddress",            "IP Address"},
        { "Bulk_ColVersion",            "Version"},
        { "Bulk_ColSource",             "Source"},
        { "Bulk_ColResult",             "Result"},
        { "Bulk_User",                  "User name:"},
        { "Bulk_Password",              "Password:"},
        { "Bulk_NoSelection",           "Please select at least one card in the table."},
        { "Bulk_NoUser",                "Please enter the user name of the cards."},
        { "Bulk_ResultWaiting",         "Waiting"},
        { "Bulk_ResultWorking",         "Working..."},
        { "Bulk_ResultLogin",           "Refused: wrong user name or password"},
        { "Bulk_ResultFailed",          "Failed: %1$s"},
        { "Bulk_PwdHead",               "Select the cards, enter their current user name and password, and the new password."},
        { "Bulk_PwdStart",              "Change Password"},
        { "Bulk_PwdDone",               "Password changed"},
        { "Bulk_NewPassword",           "New password:"},
        { "Bulk_ConfirmPassword",       "Confirm new password:"},
        { "Bulk_NoNewPassword",         "Please enter the new password."},
        { "Bulk_PasswordMismatch",      "The new password and its confirmation differ."},
        { "Bulk_UpdHead",               "Select the cards, enter their user name and password, and choose the firmware file."},
        { "Bulk_UpdStart",              "Upload Firmware"},
        { "Bulk_UpdDone",               "Firmware uploaded"},
        { "Bulk_File",                  "Firmware file:"},
        { "Bulk_Browse",                "Browse..."},
        { "Bulk_NoFile",                "Please choose a firmware file."},
        { "Bulk_FileError",             "The firmware file %1$s could not be read."},




        /**
         * Dummy panel and dialog text
         */

        { "Dumy_Title",                 ""}                // Used for dummy panel

        ,
        /**
         * Event log stuff
         */
        { "ELog_Title",               "Event Log"},
        { "NLog_Title",               "Network Event Log"},
        { "NLog_Sev",                 "Severity"},
        { "ELog_Date",                "Date"},
        { "ELog_Time",                "Time"},
        { "ELog_Desc",                "Description"},
        { "NLog_Mac",                "Mac Address"},
        { "NLog_Host",                "Host"},
        { "NLog_Ip",                 "IP Address"},
        { "NLog_SortTitle",           "Sort Records"},
        { "NLog_SortBy",              "Sort by:"},
        { "NLog_ThenBy",              "Then by:"},
        { "NLog_SortNone",            "(None)"},
        { "NLog_Ascending",           "Ascending"},
        { "NLog_Descending",          "Descending"},
        { "NLog_SaveTitle",           "Save Records"},
        { "NLog_SaveFile",            "Save the records to this file:"},
        { "NLog_SaveNoFile_Msg",      "Please enter the name of the file to save the records to."},
        { "NLog_SaveErr_Title",       "Save Error"},
        { "NLog_SaveErr_Msg",         "The records could not be written to the file:\n"},
        { "ELog_Retrieve",            "Retrieve Records"},
        { "ELog_Clear",               "Clear Records"},
        { "ELog_Options",             "Options"},
        { "ELog_NumRecs",             "Maximum number of records to retrieve"},
        { "ELog_FilterMsg",           "To filter the data, one or more of the following can be applied:"},
        { "ELog_TypeFilter",          "Show events of type:"},
        { "ELog_GroupFilter",         "Show events from group:"},
        { "ELog_PickGroup",           "(Choose a Group...)" },
        { "ELog_StartFilter",         "Show events on or after this date:"},
        { "ELog_EndFilter",           "Show events on or before this date:"},
        { "ELog_BadRecs_Title",       "Record Count Error"},
        { "ELog_BadRecs_Msg",         "You have input an invalid value for the maximum number of\n" +
                                      		"records to retrieve.  Please change the value to something\n" +
                                      		"greater than 0 and less than the maximum number indicated."},
        { "ELog_MaxSize",             "Maximum event log records"},
        { "ELog_DlgTitle",            "Event Logging Options"},
        { "ELog_DlgSave",             "Save"},
        { "ELog_DlgCancel",           "Cancel"},
        { "ELog_DlgDesc",             "Event Logging Options"},
        { "ELog_DlgTextFile",         "Keep text file of event log entries"},
        { "ELog_DlgTextOpt1",         "Append event entries to file"},
        { "ELog_DlgTextOpt2",         "Overwrite event entries"},

        /*
         * Data log/graphing stuff
         */
        { "DLog_Title",               "Data Log"},
        { "DLog_Date",                "Date"},
        { "DLog_Time",                "Time"},
        { "DLog_Desc",                "Description"},
        { "DLog_Records",             "Data Log Records:"},
        { "DLog_Display",             "Display"},
        { "DLog_Cancel",              "Cancel Display"},
        { "DLog_Clear",               "Remove"},
        { "DLog_NumRecs",             "Maximum number of records to retrieve"},
        { "DLog_Options",             "Options"},
        { "DLog_FilterMsg",           "To filter the data, one or more of the following can be applied:"},
        { "DLog_StartFilter",         "Start Date"},
        { "DLog_EndFilter",           "End Date"},
        { "DLog_DlgTitle",            "Data Logging Options"},
        { "DLog_CntTxt",              "Retrieving data:"},
        { "DLog_DlgSave",             "Save"},
        { "DLog_DlgCancel",           "Cancel"},
        { "DLog_DlgDesc",             "Device Data Variable Logging Options"},
        { "DLog_DlgEnableLog",        "Enable data logging"},
        { "DLog_DlgInterval",         "Data logging interval"},
        { "DLog_DlgDuration",         "Keep log data for"},
        { "DLog_DlgTextFile",         "Keep comma delimited text file"},
        { "DLog_DlgTextOpt1",         "Append data to file"},
        { "DLog_DlgTextOpt2",         "Overwrite data"},
        { "DLog_BadRecs_Msg",         "You have input an invalid value for the maximum number of\n" +
                                              "records to retrieve.  Please change the value to something\n" +
                                              "greater than 0 and less than the maximum number indicated."},
        { "DLog_BadRecs_Title",       "Record Count Error"},
        { "DLog_GraphDelay_Title",    "Data Log Graph"},
        { "DLog_GraphDelay",          "Depending on the filter range used, the graph might take\n" +
                                              "a few minutes to populate all data and display.\n" +
                                              "A maximum of 1000 records can be displayed.\n" +
                                              "Please be patient."},

        { "Grap_Title",            "Graphic Summary"},
        { "Grap_Outlet",           "Line Power"},
        { "Grap_UPS",              "UPS"},
        { "Grap_Load",             "Load"},
        { "Grap_Battery",          "Battery"},
        { "Grap_Engine",           "UPS Engine"},
        { "Grap_Console",          "This Console"},

        { "HEvt_Title",          "Shutdown Settings" },
        { "HEvt_Heading",        "Choose how you would like your system to shut down when it is on battery power:" },
        { "HEvt_NoShut",        "Don't shut down my system." },
        { "HEvt_OnBattDelay",   "Shut my system down after it has remained on battery power for\n" +
                                "the amount of time specified below:"},
        { "HEvt_BattWarnPct",   "Shut my system down when the amount of battery power remaining falls\n" +
                                "below the following percentage:" },
        { "HEvt_BattLow",       "Shut my system down when the device's \"low battery\" alarm is received."},
        { "HEvt_Broadcast",     "Would you like to receive broadcast messages when these battery events occur?" },

        {"ModBEvtSD_ConfDevSD_Msg", "Changing UPS shutdown action may affect the shutdown process of\n" +
                                    "other systems attached to this UPS.\n" +
                                    "OK to proceed?"},
        {"ModBEvtSD_ConfDevSD_Title", "Remote UPS shutdown action change"},

        /*************************
         * Device list view
         ************************/
        {"List_Title", "Device List"},
        {"List_ChildMax", "Already have maximum number of child console windows open (4)."},
        {"List_ChildMaxTitle", "Error opening child console"},
        {"List_VersionMismatch", 	"Error setting mass configuration targets, invalid version.\n" +
                                       "All targets must be at least version 12.04.0040"},
        {"MassConfigurationError", "Mass Configuration Error"},
        {"List_NoRef", "You must choose a reference device before setting targets and\nstarting mass configuration"},
        { "List_NoRef_Title", "No reference device selected"},
        {"List_NoTarget", "You must select at least one device as a target"},
        {"List_NoTarget_Title", "No target device selected"},
        {"List_ConfirmMassConfig_Title", "Confirm mass configuration"},
        {"List_RefOffline", "Mass configuration cannot be performed with an offline reference."},
        {"List_RefOfflineTitle", "Offline reference"},
        {"List_RemoveIdxFail", "Unable to retrieve remote device index, remove failed"},
        {"List_Remove_Title","Cannot remove devices"},
        {"List_RemoveLocal", "Remove not allowed for local devices"},
        {"List_GetEngineState", "Error retrieving PANMS engine critical state. Aborting."},
        {"List_GetEngineStateTitle", "Communication Failure"},
        {"List_EngineBusy", "The PANMS engine is currently performing a critical operation\n" +
                                "which cannot be interrupted. Please try again later."},
        {"List_EngineBusyTitle", "Engine Busy"},
        {"List_RemoveTooMany", "Remove only allowed for up to 5 devices at a time.\n" +
                                "Please reduce your selection and try again."},
        {"List_MassCfgTarget", "The mass configuration targets are devices you selected in the list.\n" +
                "Make sure that you selected only the devices you want to be configured.\n" +
                "Once you start the mass configuration process, it cannot be stopped.\n\nAre " +
                "you sure you want to use the "},
        {"Tree_MassCfgTarget", "The mass configuration targets are listed on the right side of the window.\n" +
                "Make sure that you selected only the devices you want to be configured.\n" +
                "Once you start the mass configuration process, it cannot be stopped.\n\nAre " +
                "you sure you want to use the "},
        {"List_MassCfgSrc", " settings to configure the selected devices?"},
        
        {"ListView",    "List View"}, 
        {"TreeView",    "Tree View"}, 
        {"ModTreeDetail_PropertyTab",     "Property"},
        {"ModTreeDetail_SearchTab",     "Search"},
        {"ModTreeDetail_MassCfgTab",     "Mass Configuration"},
        {"Tree_Search_Devices",     "Search Devices"},
        {"Tree_Search_InputError",      "Invalid Search Input"},
        {"Tree_Search_InputErrorTitle",      "Search Input Validation"},
        {"Tree_Search_IPError",    "Invalid IP Address"},
        {"Tree_Search_IPErrorTitle",    "IP Address Validation"},
        
        {"TreeView_CONFIRM_DELETE_PROCESS_DEVICE",    "Error when trying to delete re-issue the command."},
		{"ConfirmDeleteDevice",    "Are you sure you want to delete all of the selected devices"},
		{"DeleteDevices",    "Delete Devices"},
		{"TreeView_CONFIRM_DELETE_FOLDER",    "Are you sure you want to delete all of the selected folders"},
		{"TreeView_CONFIRM_DELETE_PathChange_Error", "The selected nodes for deletion have changed, please re-issue the command."},
		{"TreeView_CONFIRM_DELETE_HEADING", "Delete Folders"},
        {"TreeView_FolderDeleteError",  "The Folder should be empty before it can be deleted"},
        {"TreeView_Reserved_Folder_DeleteError",   "The hostname, Devices, Local device(s) reserved folders cannot be deleted.\nDeselect and re-issue the command."},
        {"TreeView_Folder_Delete_Device_Selection_Error", "When deleting folders device(s) should not be selected."}, 
        {"TreeView_DeleteError_Title", "Deletion Failed"},
		{"TreeView_FolderDeleteError_Title_XML",  "Delete Folder Error"},
		{"TreeView_Move_Target_Source_Same",  "Target and source cannot be same."},
		{"TreeView_Move_Error",  "Devices and folders cannot be moved at the same time."},
		{"TreeView_Move_Error_Local_Device",  "Local Device(s) cannot be moved.\nDeselect the local device and re-issue the move command."},
		{"TreeView_Move_Error_Local_Folder",  "Local Devices Folder cannot be moved.\nDeselect the Local folder and re-issue the move command."},
		{"TreeView_Move_Error_Parent_Child",  "Parent and Child folders should not be selected together."},
		{"TreeView_Move_Target_Has_Folder_Error",  "The selected target already has a folder with this name,\nfolder names should not repeat within a folder."},
		{"TreeView_Move_Target_Childof_Source_Error",  "Parent node cannot be moved to a child folder."},
		{"TreeView_Move_Error_Title",  "Move Error"},
		{"TreeView_FolderCreation_Error",  "The Folder name already exists as a child of this parent,\nchoose a different name."},
		{"TreeView_FolderCreation_Error_Title",  "Move Error"},
		{"TreeView_MassConfig_ErrTitle",  "Mass Configuration Error"},
        {"TreeView_MassConfig_DevicesFolder",  "Devices folder can not be selected as mass configuration target."},
        {"TreeView_MoveWindowTitle",  "Select a move target folder."},
 

        {"Load_Title", "Device Loads"},
        {"Load_Main", "Main Control:"},
        {"Load_MainPct", "Load:"},
        {"Load_ColNum", "Load"},
        {"Load_ColState", "State"},
        {"Load_ColGroup", "Group"},
        {"Load_ColCtrl", "Control"},
        {"Load_ColDesc", "Description"},
        {"Load_ColCurrent", "Current"},
        {"Load_ColPower", "Power"},
        {"Load_ColLoads", "Loads"},
        {"Load_Grp_ErrTitle", "Load Group Data Invalid"},
        {"Load_Grp_NameMissing", "Name must be entered"},
        {"Load_Grp_NameDup", "Group with name entered already exists"},
        {"Load_Grp_NoLoads", "At least one load must be selected"},
        {"Load_On", "On"},
        {"Load_Off", "Off"},
        {"Load_Cycle", "Cycle"},
        {"Load_TabLoads", "Loads"},
        {"Load_TabGroup", "Load Groups"},
        {"Load_ConfDel_Title", "Confirm Deletion"},
        {"Load_ConfDel_BegMsg", "You have selected group "},
        {"Load_ConfDel_EndMsg", ".  Are you sure you want to delete this group?"},
        {"Load_ConfMainCntl_Title", "Main Load Control Action"},
        {"Load_ConfMainCntl_AllOff", "The action you have selected will turn off all loads.\n" +
                                         "Is that what you want to do?"},
        {"Load_ConfMainCntl_Cycle", "The action you have selected will cycle all loads.  Is that what you want to do?"},

        {"Ntwk_Title", "SNMP Notification Settings"},
        {"Ntwk_List", "IP Address List"},
        {"Ntwk_Settings", "Address Settings"},
        {"Ntwk_IPAddr", "IP Address:"},
        {"Ntwk_Name", "Name:"},
        {"Ntwk_Community", "SNMP Community:"},
        {"Ntwk_Port", "SNMP Trap Port:"},
        {"Ntwk_Version", "SNMP Version:"},
        {"Ntwk_Passwd", "SNMP Password:"},
        {"Ntwk_NewContact", "New SNMP Contact"},
        {"Ntwk_ConfDel_Title", "Confirm Deletion"},
        {"Ntwk_ConfDel_Msg", "Are you sure you want to delete all of the selected contacts?"},

        {"Scem_Title", "Power Control Schemes"},
        {"Scem_Home", "Home Device Management Scheme"},
        {"Scem_Home_Body", "This option allows basic configuration settings typical for the home user."},
        {"Scem_Business", "Business Device Management Scheme"},
        {"Scem_Business_Body", "This option allows advanced configuration settings appropriate\n" +
                               "for the business user."},
        {"Scem_ConfHome_Title", "Confirm Home Scheme"},
        {"Scem_ConfHome_Msg", "Switching to the Home Scheme will immediately configure all\n" +
                                     "events into the Home Scheme.  Any advanced event configurations\n" +
                                     "will be lost and the system will be configured not to automatically\n" +
                                     "shut down except under limited circumstances.\n" +
                                     "Any configured remote log entries will also be lost. \n\n" +
                                     "Do you want to proceed with the Home Scheme configuration?"},
        {"Scem_ConfBus_Title", "Confirm Business Scheme"},
        {"Scem_ConfBus_Msg", "The Home Scheme does not maintain advanced event configurations,\n" +
                                     "therefore you must configure these event actions manually once you\n" +
                                     "switch to the Business Scheme. To configure event actions such as\n" +
                                     "shutdown settings please select the Settings-Events option from the\n" +
                                     "Business Scheme menu.\n\n" +
                                     "Do you want to proceed with the Business Scheme configuration?"},

        {"Summ_Title", "Device Summary"},
        {"Summ_Input", "Input"},
        {"Summ_Output", "Output"},
        {"Summ_Battery", "Battery"},
        {"Summ_Misc", "Miscellaneous"},
        {"Summ_Manufacturer", "Manufacturer"},
        {"Summ_UPSInstallDate", "UPS Install Date"},
        {"Summ_Model", "Model"},
        {"Summ_BatteryAge",                 "Battery Age"},
        {"Summ_IPAddress", "IP Address"},
        {"Summ_DNSDescription", "DNS/Description"},
        {"Summ_Location", "Location"},

        {"Syst_Title", "System Settings"},

        {"Syst_Agent", "PowerAlert Engine Settings"},
        {"Syst_EnableV11", "Enable PowerAlert version 11 SNMP notifications (rather than version 12)."},
        {"Syst_EnableBC", "Enable broadcasts of PowerAlert Engine events."},
        {"Syst_EnableBCLoc", "Broadcast only to local computer"},
        {"Syst_EnableBCNet", "Broadcast to network"},
        {"Syst_EnableBCIPLoc", "Broadcast to local computer and specific computer name."},
        {"Syst_EnableBCRemote", "Computer name:"},
        {"Syst_SDTimer", "Display Shutdown timer when PowerAlert Console is not open."},
        {"Syst_SDReqTitle",  "Multiple device shutdown (Global setting)"},
        {"Syst_SDTypeTitle", "Shutdown Type (Global setting)"},
        {"Syst_TabSD", "Shutdown"},
        {"Syst_TabSDTimes", "Shutdown Times"},
        {"Syst_TabBC", "Broadcast Settings"},
        {"Syst_TabBCTimes", "Broadcast Times"},
        {"Syst_TabBC", "Broadcast Settings"},
        {"Syst_TabDISC", "Configuration"},
        {"Syst_Remotelog_Tab", "SYSLOG"},
        {"Syst_Remotelog_Body", "This tab is used to inspect and configure the SYSLOG.\n" +
                                      "The log messages are forwarded to the configured IPAddress/Port combination(s).\n" +
                                      "The generated log messages are based on syslog rfc-3164."},
        
        { "Syst_Remotelog_HeadingAddress",             "Server Address"},
        { "Syst_Remotelog_HeadingPort",                "Server Port"},
        { "Syst_Remotelog_Title",                      "Confirm Deletion"},
        {"Syst_Remotelog_Deletion_Msg",         "Are you sure you want to delete all of the selected remote log entries ?"},
        {"Syst_Remotelog_Deletion_Title",       "Confirm Deletion"},
        {"Syst_Remotelog_Repopulate_Message",   "Remote log configuration at the engine has changed and the\n" +
                                                "display has been updated accordingly, please re-issue the command\n" +
                                                "after reviewing the entries."},
        {"Syst_Remotelog_Duplicate_Msg",    "A remote log entry with the same server address and port already exists.\n" +
                                              "Duplicate entries are not allowed."},
        
        {"Syst_Remotelog_Port_OutofRange",      "The port number should be between 0 and 65535, inclusive."},
        {"Syst_Remotelog_Edit_Warning",         "Remote log configuration at the engine has changed and the\n" +
                                               "display has been updated accordingly, please re-issue the command\n" +
                                               "after reviewing the entries."},
        {"Syst_Remotelog_ReachMaxHost"    , "Maximum of 4 hosts can be added."},




        {"Syst_SDHib", "Hibernation"},
        {"Syst_SDFull", "Shutdown"},
        {"Syst_SDOneDev", "Shut down when one device indicates shutdown."},
        {"Syst_SDAllDevs", "Shut down when all devices indicate shutdown."},
        {"Syst_EnableDiscovery", "Should the engine periodically search for new connected devices?"},
        {"Syst_EnableStartupDiscovery", "Don't scan for new devices on startup."},

        { "Syst_ForceDiscoveryLocal", "Scan For New Devices"},
        { "Syst_ForceDiscoveryRemote", "Autodiscover Remote Agents"},

        {"Syst_ConfEMail", "EMail SMTP Server Settings..."},
        {"Syst_ConfModem", "Modem Settings..."},
        { "Syst_ForceConfirm",      "Your Autodiscovery request has been sent to the PowerAlert engine."},

        {"Syst_EM_SrvSet", "SMTP Server Settings: "},
        {"Syst_EM_AccSet", "SMTP Account Settings: "},
        {"Syst_EM_FromSet", "'From:' Header Settings: "},
        {"Syst_EM_Title", "EMail Notification SMTP Server Settings"},
        {"Syst_EM_Server", "Server Name :"},
        {"Syst_EM_ServerPort", "Port :"},
        {"Syst_EM_ServerPortDefault", "Default : 25"},
        {"Syst_EM_UseAuth", "Use name and password."},
        {"Syst_EM_Login", "User's Name :"},
        {"Syst_EM_FromName", "'From:' email address :"},
        {"Syst_EM_Passwd", "User's Password :"},
        {"Syst_EM_FromEMail", "What email address do you want to use as the respond-to address?"},

        {"Syst_MD_Title", "Pager Settings"},

        {"Syst_WriteConfig", "Write Config File" },
        {"Syst_WriteConfigMsg", "paconfig.ini is generated in your\n" +"C:\\Program Files\\Contoso\\PowerAlert directory."},

        {"RemotMonMsg", "Remote monitoring:"},
        {"RemotMonErr", "Remote monitoring error: "},
        {"RemotMonAdded", "Added remote devices(s) from "},
        {"RemotMonErrNODEV", "No PowerAlert supported devices at "},
        {"AddRemDevTitle", "Add Remote Device:"},
        {"AddRemDevIPHdr","Name or IP address of remote system  to be monitored for power events:"},
        {"AddRemDevIP","Remote system name/IP address:"},
        {"RemDevIP","IP address or computer name" },
        {"LocTrap","Local trap port for remote devices:" },
        {"RemotMonErrIP", "Bad host/IP address or no PowerAlert at "},
        {"RemotMonErrUNSUPPORTED", "No PowerAlert support for remote monitoring at "},
        {"RemotMonErrTRAPPORT", "Unable to redirect PowerAlert SNMP traps to this computer from "},

    };
}
