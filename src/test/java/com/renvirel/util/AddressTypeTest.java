/*
 * Checks how AddressType.getIPType sorts address strings into a single address, a range in the
 * last part, a wildcard mask, or invalid.
 */
package com.renvirel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AddressTypeTest {

    @Test
    public void dottedQuadIsSingle() {
        assertEquals(AddressType.IP_TYPE_SINGLE, AddressType.getIPType("192.168.0.255"));
        // An all-zero address still counts as a single address.
        assertEquals(AddressType.IP_TYPE_SINGLE, AddressType.getIPType("0.0.0.0"));
    }

    @Test
    public void lastPartRangeIsRange() {
        assertEquals(AddressType.IP_TYPE_RANGE, AddressType.getIPType("10.0.0.1-20"));
        // A range whose end is below its start is invalid.
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("10.0.0.20-1"));
    }

    @Test
    public void starInLastPartIsMask() {
        assertEquals(AddressType.IP_TYPE_MASK, AddressType.getIPType("10.1.2.*"));
        // A star is accepted only in the last part; in a middle part it makes the address invalid.
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("10.1.*.4"));
    }

    @Test
    public void malformedIsInvalid() {
        // A part above 255, only three parts, and a trailing dot each make the string invalid.
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("256.1.1.1"));
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("1.2.3"));
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType("1.2.3.4."));
        assertEquals(AddressType.IP_TYPE_INVALID, AddressType.getIPType(""));
    }
}
