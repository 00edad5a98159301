/*
 * Part of the stand-in for the Office host program (not in this tree): runs a Java DTS driver as
 * the host does. init, getSteps, each step in turn (printing its name and the rows it wrote);
 * when a step fails, rollback(its index); at the end done(whether all steps ran).
 * Usage: DtsRunner <driver class>
 */
package belvidor.office.dts;

import belvidor.office.sdk.XOffice;

public class DtsRunner
{
    public static void run(AJavaDtsDriver driver) throws XOffice
    {
        driver.init(new IDtsInfo() {}, new IJavaDtsEnvironment() {});
        boolean successful = false;
        try
        {
            AJavaDtsStep[] steps = driver.getSteps();
            for (int i = 0; i < steps.length; i++)
            {
                int rows;
                try
                {
                    rows = steps[i].execute();
                }
                catch (XOffice e)
                {
                    driver.rollback(i);
                    throw e;
                }
                System.out.println(steps[i].name + ": " + rows + " rows");
            }
            successful = true;
        }
        finally
        {
            driver.done(successful);
        }
    }

    public static void main(String[] args) throws Exception
    {
        run((AJavaDtsDriver)Class.forName(args[0]).getDeclaredConstructor().newInstance());
    }
}
