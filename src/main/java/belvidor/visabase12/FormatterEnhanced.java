/*
 * Decodes one message field in two steps. A length formatter reads the length and advances the
 * offset, and a field formatter then reads that many units into the Field. Any error raised by
 * either step surfaces as XFormatFailure, and content is checked only on request.
 */
package belvidor.visabase12;

import belvidor.core.message.AFieldSensitizer;
import belvidor.core.message.Field;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.Int;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;

public class FormatterEnhanced extends Formatter
{
  private ILengthFormatter length_form = null;
  private IFieldFormatter field_form = null;

  public FormatterEnhanced(ILengthFormatter length_form, IFieldFormatter field_form, IValidator validator)
  {
    super(length_form, field_form, validator);
    // Kept alongside the superclass copy because fromMsg below calls these two formatters
    // directly.
    this.length_form = length_form;
    this.field_form = field_form;
  }

  public FormatterEnhanced(ILengthFormatter length_form, IFieldFormatter field_form, IValidator validator, AFieldSensitizer sensitizer)
  {
    super(length_form, field_form, validator, sensitizer);
    this.length_form = length_form;
    this.field_form = field_form;
  }

  public int fromMsg(byte[] in_msg, int offset, Field field, boolean validate_content) throws XFormatFailure {
    try {
      Int field_length = new Int();
      // The offset returned by the length formatter is where the field data starts; the field
      // formatter continues from there.
      offset = this.length_form.fromMsg(in_msg, offset, field_length);
      offset = this.field_form.fromMsg(in_msg, offset, field_length.data, field);
    }
    catch (Throwable e) {
      throw new XFormatFailure();
    }

    if (validate_content) {
      // Validation runs only after the field is fully decoded, and only when validate_content is
      // true.
      checkField(field);
    }
    return offset;
  }
}
