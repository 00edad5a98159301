/*
 * Integer event identifiers for this module. The header comments group them into informative
 * events, warnings, errors and reserved support events, and the class extends EventIdCore so its
 * inherited constants are reachable through the same class.
 */
package belvidor.lpostterm;

import belvidor.core.util.EventIdCore;

public class EventId extends EventIdCore
{
   /* ---------------------------------------------------*/
   /* Informative events (i.e. events that do not need   */
   /* to be fixed)                                       */
   /* ---------------------------------------------------*/
   public static final int SYMBOLIC_NAME00          = 0x40002af8;
   /**
    * Being static final compile-time constants, these values are inlined into the classes that use
    * them, so changing one means recompiling those classes.
    */
   public static final int SYMBOLIC_NAME01	           = 0x40002af9;
   public static final int SYMBOLIC_NAME02          = 0x40002afc;
   public static final int SYMBOLIC_NAME03            = 0x40002b08;
   public static final int SYMBOLIC_NAME04            = 0x40002b09;
   public static final int SYMBOLIC_NAME05            = 0x40002b0e;
   public static final int SYMBOLIC_NAME06           = 0x40002b12;

   /* ---------------------------------------------------*/
   /* Non-fatal problems (warnings)                      */
   /* ---------------------------------------------------*/
   public static final int SYMBOLIC_NAME07  = 0x80002afa;
   /**
    * Hex literals above 0x7fffffff, such as every 0x8 and 0xc value below, are negative Java ints,
    * so compare them with == and not by sign or range.
    */
   public static final int SYMBOLIC_NAME08   = 0x80002afb;
   public static final int SYMBOLIC_NAME09 = 0x80002afd;
   public static final int SYMBOLIC_NAME10              = 0x80002afe;
   public static final int SYMBOLIC_NAME11             = 0x80002aff;
   public static final int SYMBOLIC_NAME12       = 0x80002b00;
   public static final int SYMBOLIC_NAME13         = 0x80002b02;
   public static final int SYMBOLIC_NAME14 = 0x80002b07;
   public static final int SYMBOLIC_NAME15             = 0x80002b0a;
   public static final int SYMBOLIC_NAME16   = 0x80002b0b;
   public static final int SYMBOLIC_NAME17 = 0x80002b0c;
   public static final int SYMBOLIC_NAME18      = 0x80002b0f;

   /* ---------------------------------------------------*/
   /* Fatal problems (errors)                            */
   /* ---------------------------------------------------*/
   public static final int SYMBOLIC_NAME19= 0xc0002b01;
   public static final int SYMBOLIC_NAME20         = 0xc0002b03;
   public static final int SYMBOLIC_NAME21   = 0xc0002b06;

   /* ---------------------------------------------------*/
   /* Reserved support events                            */
   /* ---------------------------------------------------*/
   public static final int SYMBOLIC_NAME_SUPPORT1 = 0xc0002b12;
   public static final int SYMBOLIC_NAME_SUPPORT2 = 0xc0002b13;
   public static final int SYMBOLIC_NAME_SUPPORT3 = 0xc0002b14;
   public static final int SYMBOLIC_NAME_SUPPORT4 = 0xc0002b15;
   public static final int SYMBOLIC_NAME_SUPPORT5 = 0xc0002b16;
   public static final int SYMBOLIC_NAME_SUPPORT6 = 0xc0002b17;
   /**
    * Values are not kept in numeric order across the blocks, so check the whole class before
    * choosing a new value.
    */
   public static final int SYMBOLIC_NAME22 
       = 0xc0002b0d;
   public static final int SYMBOLIC_NAME23
       = 0xc0002b10;
   public static final int SYMBOLIC_NAME24
       = 0xc0002b11;
   public static final int SYMBOLIC_NAME_SUPPORT7
       = 0xc0002b18;
}
