/*
 * Stand-in for belvidor.office.dts.AJavaDtsStep of the Office host program's SDK (not in this
 * tree): one step of a Java DTS driver.
 */
package belvidor.office.dts;

import belvidor.office.sdk.XOffice;

public abstract class AJavaDtsStep
{
    final String name;

    AJavaDtsStep(String name)
    {
        this.name = name;
    }

    /** Runs the step; returns the number of rows it wrote. */
    abstract int execute() throws XOffice;
}
