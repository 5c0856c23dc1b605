package com.renvirel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OidFinderTest {

    @Test
    public void longestKnownPrefixIsNamedAndSuffixKept() {
        // tlEngineOnline is OID_RENVIREL + ".10.1.1"; the longer name wins over OID_RENVIREL
        assertEquals("tlEngineOnline.0", OidFinder.decodeOID("1.3.6.1.4.1.850.10.1.1.0"));
    }

    @Test
    public void prefixMatchesWholeArcsOnly() {
        // ".10.1.19" is not tlEngineOnline (".10.1.1") followed by "9": the next known prefix wins
        assertEquals("OID_RENVIREL.10.1.19.0", OidFinder.decodeOID("1.3.6.1.4.1.850.10.1.19.0"));
    }

    @Test
    public void unknownOidIsReturnedAsGiven() {
        // Returned unchanged, without an error, even for text that is no OID at all.
        assertEquals("1.2.840.10008.1", OidFinder.decodeOID("1.2.840.10008.1"));
        assertEquals("not an oid", OidFinder.decodeOID("not an oid"));
    }
}
