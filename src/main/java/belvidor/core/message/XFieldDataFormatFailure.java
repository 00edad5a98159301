package belvidor.core.message;

/**
 * A format failure of a field's data itself: its length or content broke the field's validation
 * rule, though the field could be read. BitmapMessage may let such a field through when it is not
 * validating content.
 */
public class XFieldDataFormatFailure extends XFormatFailure
{
}
