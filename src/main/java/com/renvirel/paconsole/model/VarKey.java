/*
 * Identifies a variable by its full OID plus a device number. Equality and hashing use only the
 * OID, while ordering compares the OID text and then the device number. Constructors either build
 * the OID from a base plus a row, with an optional device index, or parse the last OID component
 * as the row or the device.
 */
package com.renvirel.paconsole.model;

import com.renvirel.paconsole.utilities.Debug;

import org.apache.log4j.Logger;

import uk.co.westhawk.snmp.stack.AsnObjectId;

public class VarKey implements Comparable<Object> {

	private static final Logger log = Debug.getLog(VarKey.class);
    private int devNum;
    private int row;	// row is the last ".number" in the oid
    private AsnObjectId OID;
    /**
     * Cached once, since OID is only assigned in constructors.
     */
    private int hashCode;	// cache OID.hashCode()
    
    public VarKey(int devNum, AsnObjectId baseOID, int row) {

		this.devNum = devNum;
		this.row = row;
		OID = new AsnObjectId(
				baseOID + "." + this.row);
		hashCode = OID.hashCode();
	}

    /**
     * Builds base.devNdx.row, e.g. base 1.2, devNdx 3 and row 4 give 1.2.3.4.
     */
    public VarKey(int devNum, AsnObjectId baseOID, int devNdx, int row) {

    		this.devNum = devNum;
    		this.row = row;
    		OID = new AsnObjectId(
    				baseOID.toString() + "." + devNdx + "." + this.row);
    		hashCode = OID.hashCode();
    	}
    
	/**
	 * The last component becomes the row, and a non-numeric tail gives row 0.
	 */
	public VarKey(int devNum, AsnObjectId completeOID) {
		// parse the row nbr.
		int dotNdx;
		String strOID = completeOID.toString();
		int lastDotNdx = strOID.lastIndexOf('.');
		dotNdx = lastDotNdx;
		this.devNum = devNum;
		try {
			this.row = Integer.parseInt(strOID.substring(dotNdx + 1));

		} catch(NumberFormatException e) {
			log.info("ERR: Could not parse completeOID " + strOID);
			this.row = 0;
		}
		
		OID = completeOID;
		hashCode = OID.hashCode();
	}
	
	/**
	 * The last component serves as both device and row, e.g. an OID ending in .5 gives device 5
	 * and row 5.
	 */
	public VarKey(AsnObjectId completeOID) {
		// parse the device nbr., which is also used as the row nbr.
		String strOID = completeOID.toString();
		int dotNdx = strOID.lastIndexOf('.');
		try {
			this.devNum = Integer.parseInt(strOID.substring(dotNdx + 1));

		} catch(NumberFormatException e) {
			log.info("ERR: Could not parse completeOID " + strOID);
			this.devNum = 0;
		}
		this.row = this.devNum;
		OID = completeOID;
		hashCode = OID.hashCode();
	}

	public int getRow() {
		return row;
	}
	
	public int getDev() {
		return devNum;
	}
	
	public AsnObjectId getOid() {
		return OID;
	}

	@Override
	public boolean equals(Object anObject) {

		if (anObject instanceof VarKey) {
			VarKey key = (VarKey) anObject;
			return OID.equals(key.OID);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}

	@Override
	public String toString() {
		return devNum + ":"
				+ OID.toString();
	}

	@Override
	public int compareTo(Object anObject) {

		// A non-VarKey argument throws ClassCastException.
		return compareTo((VarKey) anObject);
	}
	
	private int compareTo(VarKey key) {

		// Text order, so 1.10 sorts before 1.9.
		int result = OID.toString().compareTo(key.OID.toString());
		if (result != 0) {
			return result;
		}

		return Integer.valueOf(devNum).compareTo(key.getDev());


	}


}
