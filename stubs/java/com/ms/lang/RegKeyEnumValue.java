/*
 * Stand-in for com.ms.lang.RegKeyEnumValue of the Microsoft VM: one value found by
 * RegKey.enumValue, with its name and type (see RegKey for the registry store).
 */
package com.ms.lang;

public class RegKeyEnumValue
{
    private final String name;
    private final String type;

    RegKeyEnumValue(String name, String type)
    {
        this.name = name;
        this.type = type;
    }

    public String getName()
    {
        return name;
    }

    public boolean isString()
    {
        return type.equals("REG_SZ") || type.equals("REG_EXPAND_SZ");
    }

    public boolean isBinary()
    {
        return type.equals("REG_BINARY");
    }

    public boolean isDword()
    {
        return type.equals("REG_DWORD");
    }
}
