/*
 * Stand-in for belvidor.office.dts.AJavaDtsDriver of the Office host program's SDK (not in this
 * tree): a Java DTS plug-in, run by the host (here DtsRunner) as init, getSteps, each step, then
 * rollback of a failed step and done.
 */
package belvidor.office.dts;

import belvidor.office.sdk.XOffice;

public abstract class AJavaDtsDriver
{
    public abstract void init(IDtsInfo info, IJavaDtsEnvironment environment) throws XOffice;

    public abstract AJavaDtsStep[] getSteps() throws XOffice;

    /** n is the index of the step that failed. */
    public abstract void rollback(int n) throws XOffice;

    public abstract void done(boolean successful) throws XOffice;
}
