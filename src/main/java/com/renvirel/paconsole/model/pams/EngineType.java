package com.renvirel.paconsole.model.pams;

public enum EngineType
{
    parsd,
    PC,
    snmpdelta,
    snmpinetica,
    snmpns,
    SNMPWEBCARD,
    Unknown;

    /**
     * Example: 0 gives parsd and 6 gives Unknown; a negative number or one above 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static EngineType fromInt(final int type)
    {
        // the engine type number is the constant's ordinal
        return EngineType.values()[type];
    }
}
