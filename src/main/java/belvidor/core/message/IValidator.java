package belvidor.core.message;

/**
 * Interface definition of a Validator module to handles the validation of a Field object's data. These Validator Objects are stateless, in
 * that they are used in conjunction with Field, Message or DataSet objects. They can be reused by these composite objects.
 */
public interface IValidator
{
   /**
    * Check the supplied fields content using this objects validation rules.
    * 
    * @param field
    *           field repository containing data that needs to be validated.
    * @return returns true if the supplied field is valid or false if it fails.
    */
   public boolean isValid(Field field);

   /**
    * Return a short description (no spaces) of this validator's configuration for tight trace info.
    * 
    * @return a short description (no spaces) of this validator's configuration for tight trace info.
    */
   public String describe();
}
