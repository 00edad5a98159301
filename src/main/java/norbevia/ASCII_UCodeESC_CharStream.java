package norbevia;

import java.io.InputStream;

/**
 * The character stream Parser builds for each file it reads: JavaCC's JavaCharStream, which takes
 * ASCII text with Java unicode escapes. JavaCharStream is static (option STATIC), so a new stream
 * releases the previous one before it is built and then resets the shared state for this input.
 */
public class ASCII_UCodeESC_CharStream extends JavaCharStream
{
  public ASCII_UCodeESC_CharStream(InputStream stream, int startline, int startcolumn)
  {
    super(release(stream), startline, startcolumn);
    ReInit(stream, startline, startcolumn);
  }

  private static InputStream release(InputStream stream)
  {
    inputStream = null;
    return stream;
  }
}
