/*
 * Holds one contact row: phone numbers, pager, e-mail, IM id and type, a notify value and two
 * notify window values, all starting from the defaults set in the constructor. Each value exists
 * twice, as a committed field and in an Edits buffer that exists only while the record is
 * editable. Getters and setters use the buffer while editable and the committed fields otherwise.
 * commitEdits copies each changed buffer value back and sends one SNMP set request per changed
 * column for this row, and discardEdits resets the buffer from the committed values.
 */
package com.renvirel.paconsole.model.settings;

import com.renvirel.paconsole.console.Console;
import com.renvirel.paconsole.model.VarKey;
import com.renvirel.paconsole.model.VarRecord;
import com.renvirel.paconsole.model.constants.OidDefinitions;
import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

/**
 * Represents one contact entry.
 *
 *  Contact entries represent people to be notified upon user-defined events.
 *  Class provides apparatus to handle user interaction via proxy caching.
 */
public class CntRecord extends VarRecord {

    public static final String[] IMTypes = {
        "None", "Microsoft", "AOL", "Yahoo"
    };

    /**
     * These defaults also act as "not provided" markers in updateFrom, so a donor value equal to
     * its default can never overwrite a value here.
     */
    public static final String DEF_EMAIL = "name@domain.com";
    public static final String DEF_IMID = " ";
    public static final String DEF_PHONE = "000-000-0000";
    public static final int NOTIFY_EMAIL = 1;
    public static final int DEF_IMTYPE = 0;
    public static final int DEF_NOTBEF = 360;
    public static final int DEF_NOTAFT = 1080;
    private static final Logger log = Debug.getLog(CntRecord.class);

    private static final int DEF_NOTIFY = 0;

    /**
     * Committed values: the last values accepted by commitEdits, or values assigned directly while
     * not editable; commitEdits compares them with the buffer to find changes.
     */
    private String EMail;
    private String imID;
    private String pager;
    private String priPhone;
    private String secPhone;
    /**
     * Null whenever the record is not editable; every getter and setter dereferences it while
     * isEditable is set, so editability must be switched through setEditable, which creates it.
     */
    private Edits edits;
    private int IMType;
    private int notify;
    private int notBef;
    private int notAft;

    /**
     * Build CntRecord object initialized with default values.
     * The constructor gets passed a name value,  which is not a default value.
     *
     * @param caller caller console pointer.
     * @param key var key.
     * @param varName name value.
     */
    public CntRecord(Console caller, VarKey key, String varName) {
        // The name is handed to the superclass as the record's value rather than stored here;
        // getName and setName read and write it there.
        super(caller, key, 4, varName);
        priPhone = DEF_PHONE;
        secPhone = DEF_PHONE;
        pager = DEF_PHONE;
        EMail = DEF_EMAIL;
        IMType = DEF_IMTYPE;
        imID = DEF_IMID;
        notify = DEF_NOTIFY;
        notBef = DEF_NOTBEF;
        notAft = DEF_NOTAFT;
    }

    /**
     * Updates non-default values of contact record.
     *
     * @param cnt donor CntRecord object.
     */
    public void updateFrom(CntRecord cnt) {

        // Calls equals on the donor's strings, so the donor's five string fields must be non-null.
        // Example: a donor with only EMail changed from DEF_EMAIL copies just the e-mail and
        // leaves the other eight values as they are.
        if (!cnt.priPhone.equals(DEF_PHONE)) {
            priPhone = cnt.priPhone;
        }
        if (!cnt.secPhone.equals(DEF_PHONE)) {
            secPhone = cnt.secPhone;
        }
        if (!cnt.pager.equals(DEF_PHONE)) {
            pager = cnt.pager;
        }
        if (!cnt.EMail.equals(DEF_EMAIL)) {
            EMail = cnt.EMail;
        }
        if (!cnt.imID.equals(DEF_IMID)) {
            imID = cnt.imID;
        }
        if (cnt.IMType != DEF_IMTYPE) {
            IMType = cnt.IMType;
        }
        if (cnt.notify != DEF_NOTIFY) {
            notify = cnt.notify;
        }
        if (cnt.notBef != DEF_NOTBEF) {
            notBef = cnt.notBef;
        }
        if (cnt.notAft != DEF_NOTAFT) {
            notAft = cnt.notAft;
        }
        // Runs after the merge so an editable result gets a buffer holding the merged values; a
        // non-editable donor drops this record's buffer and any pending edits in it.
        setEditable(cnt.isEditable);
    }

    /**
     * Sets object status to editable and
     * synchronizes internal names with already obtained outside values.
     */
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);

        // A repeated call with true reuses the buffer but overwrites any uncommitted edits with
        // the committed values.
        if (editable) {
            if (edits == null) {
                edits = new Edits();
            }
            edits.priPhone = priPhone;
            edits.secPhone = secPhone;
            edits.pager = pager;
            edits.EMail = EMail;
            edits.imID = imID;
            edits.IMType = IMType;
            edits.notify = notify;
            edits.notBef = notBef;
            edits.notAft = notAft;
        }
        else {
            edits = null;
        }
    }

    /**
     * The contact name is the inherited string value, so the name never lives in a field of this
     * class.
     */
    @Override
    public String getName() {
        log.debug("CntRecord.getName:" + getStringValue());
        return getStringValue();
    }

    /**
     * While editable, each getter returns the buffered value so callers see uncommitted edits.
     */
    public String getPriPhone() {
        return isEditable ? edits.priPhone : priPhone;
    }

    public String getSecPhone() {
        return isEditable ? edits.secPhone : secPhone;
    }

    public String getPager() {
        return isEditable ? edits.pager : pager;
    }

    public String getEMail() {
        return isEditable ? edits.EMail : EMail;
    }

    public String getImID() {
        return isEditable ? edits.imID : imID;
    }

    public int getIMType() {
        return isEditable ? edits.IMType : IMType;
    }

    public int getNotify() {
        return isEditable ? edits.notify : notify;
    }

    public int getNotBef() {
        return isEditable ? edits.notBef : notBef;
    }

    public int getNotAft() {
        return isEditable ? edits.notAft : notAft;
    }

    @Override
    public void setName(String name) {
        log.debug("CntRecord.setName:" + name);
        setValue(name);
    }

    /**
     * While editable, each setter changes only the buffer; otherwise it changes the committed
     * field directly, and no SNMP request is sent in either case.
     */
    public void setPriPhone(String priPhone) {
        if (isEditable) {
            edits.priPhone = priPhone;
        }
        else {
            this.priPhone = priPhone;
        }
    }

    public void setSecPhone(String secPhone) {
        if (isEditable) {
            edits.secPhone = secPhone;
        }
        else {
            this.secPhone = secPhone;
        }
    }

    public void setPager(String pager) {
        if (isEditable) {
            edits.pager = pager;
        }
        else {
            this.pager = pager;
        }
    }

    public void setEMail(String EMail) {
        if (isEditable) {
            edits.EMail = EMail;
        }
        else {
            this.EMail = EMail;
        }
    }

    public void setImID(String imID) {
        if (isEditable) {
            edits.imID = imID;
        }
        else {
            this.imID = imID;
        }
    }

    public void setIMType(int IMType) {
        if (isEditable) {
            edits.IMType = IMType;
        }
        else {
            this.IMType = IMType;
        }
    }

    public void setNotify(int notify) {
        if (isEditable) {
            edits.notify = notify;
        }
        else {
            this.notify = notify;
        }
    }

    public void setNotBef(int notBef) {
        if (isEditable) {
            edits.notBef = notBef;
        }
        else {
            this.notBef = notBef;
        }
    }

    public void setNotAft(int notAft) {
        if (isEditable) {
            edits.notAft = notAft;
        }
        else {
            this.notAft = notAft;
        }
    }

    /**
     * Commits editable entries.
     */
   @Override
    public boolean commitEdits() {
        // Returns false and changes nothing when the record is not editable.
        if (isEditable == false) {
            return false;
        }

        // Starts from the superclass result so a changed name also makes the method return true.
        boolean changed = super.commitEdits();

        // The row index forms the index part of every VarKey below, pairing each column OID with
        // this contact's row.
        int rowNdx = getRow();

        log.debug("CntRecord.commitEdits: priPhone[" + rowNdx + "]: " + priPhone + '/' + edits.priPhone);
        // The committed field is updated before requestSet so the request carries the new value.
        // Example: if only the e-mail differs, exactly one request is sent, for tlContEMail at
        // this row, and the method returns true.
        if (priPhone.equals(edits.priPhone) == false) {
            priPhone = edits.priPhone;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContPriPhone, rowNdx), priPhone, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: secPhone[" + rowNdx + "]: " + secPhone + '/' + edits.secPhone);
        if (secPhone.equals(edits.secPhone) == false) {
            secPhone = edits.secPhone;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContSecPhone, rowNdx), secPhone, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: pager[" + rowNdx + "]: " + pager + '/' + edits.pager);
        if (pager.equals(edits.pager) == false) {
            pager = edits.pager;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContPager, rowNdx), pager, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: EMail[" + rowNdx + "]: " + EMail + '/' + edits.EMail);
        if (EMail.equals(edits.EMail) == false) {
            EMail = edits.EMail;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContEMail, rowNdx), EMail, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: imID[" + rowNdx + "]: " + imID + '/' + edits.imID);
        if (imID.equals(edits.imID) == false) {
            imID = edits.imID;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContIM, rowNdx), imID, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: IMType[" + rowNdx + "]: " + IMType + '/' + edits.IMType);
        // The int columns are compared by value; each one that differs sends its own request, the
        // same as the string columns.
        if (IMType != edits.IMType) {
            IMType = edits.IMType;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContIMType, rowNdx), IMType, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: notify[" + rowNdx + "]: " + notify + '/' + edits.notify);
        if (notify != edits.notify) {
            notify = edits.notify;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContNotify, rowNdx), notify, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: notBef[" + rowNdx + "]: " + notBef + '/' + edits.notBef);
        if (notBef != edits.notBef) {
            notBef = edits.notBef;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContNotBef, rowNdx), notBef, getSubType());
            changed = true;
        }

        log.debug("CntRecord.commitEdits: notAft[" + rowNdx + "]: " + notAft + '/' + edits.notAft);
        if (notAft != edits.notAft) {
            notAft = edits.notAft;
            myconsole.getSnmp().requestSet(
                new VarKey(0, OidDefinitions.tlContNotAft, rowNdx), notAft, getSubType());
            changed = true;
        }
        // The record stays editable after a commit, and its buffer now matches the committed
        // values.
        return changed;
    }

    /**
     * Discards  editable entries.
     */
    @Override
    public void discardEdits() {
        // No-op when not editable; otherwise it restores every buffered value from the committed
        // one and keeps the record editable.
        if (isEditable == false) {
            return;
        }
        super.discardEdits();
        edits.priPhone = priPhone;
        edits.secPhone = secPhone;
        edits.pager = pager;
        edits.EMail = EMail;
        edits.imID = imID;
        edits.IMType = IMType;
        edits.notify = notify;
        edits.notBef = notBef;
        edits.notAft = notAft;
    }

    /**
     * Edits data structure.
     */
    static class Edits {

        String priPhone;
        String secPhone;
        String pager;
        String EMail;
        String imID;
        int IMType;
        int notify;
        int notBef;
        int notAft;
    }
}
