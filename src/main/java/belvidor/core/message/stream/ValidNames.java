package belvidor.core.message.stream;

import java.util.Hashtable;

/**
 * Wrapper class used to store references to both 'valid_field_names' and 'valid_repeat_names'
 * Hashtable objects representing valid names used by the StreamMessage.
 */
class ValidNames
{
/*
 * Used to check the validity of field names so that the user can
 * be informed when he attemps to extract a name which doesn't exist.
 */
Hashtable valid_field_names = null;
Hashtable valid_repeat_names = null;


/**
 * Constructor which requires both a field name and repeat field name Hashtable
 * structures, representing the valid names.
 */
public ValidNames (Hashtable valid_field_names, Hashtable valid_repeat_names)
{
  // Stores references, not copies; the same tables are shared by every StreamMessage built from
  // the cached formatter.
  this.valid_field_names = valid_field_names;
  this.valid_repeat_names = valid_repeat_names;
}
}
