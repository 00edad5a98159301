/*
 * Holds the fields of one support event as public mutable values, which SupportEventSaver fills
 * and the HTML and text log writers read; print writes each field on its own labelled line to
 * standard output.
 */
package belvidor.systeminfo.supporteventsaver;

public class SupportEventRecord
{
   public int number;
   /**
    * Already formatted as yyyy/MM/dd HH:mm:ss text when the saver fills it.
    */
   public String date;
   public String severity;
   public String state;
   public String interface_name;
   public String category;
   public String entity;
   public int eventid;
   public String description;
   public byte[] binary_data;
   
      public void print() {
         System.out.println("Record Number : "+this.number);
         System.out.println("Date : "+this.date);
         System.out.println("Severity : "+this.severity);
         System.out.println("State : "+this.state);
         System.out.println("Interface : "+this.interface_name);
         System.out.println("Category : "+this.category);
         System.out.println("Entity : "+this.entity);
         System.out.println("EventID : "+this.eventid);
         System.out.println("Description : "+this.description);
         System.out.println("Binary Data: "+this.binary_data);
      } 
}
