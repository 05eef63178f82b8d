package com.allavo.android.gedcomviewer;

import java.io.OutputStream;

/**
 * Accepts bytes for an output stream, writes them into the
 * output buffer of the attached <code>CapturedOutput</code>,
 * and counts the lines written.
 */
final class LineCountingOutputStream extends OutputStream
{
  final CapturedOutput owner;

  /**
   * Constructor used by the owning <code>CapturedOutput</code>.
   */
  LineCountingOutputStream(CapturedOutput owner)
  {
    this.owner = owner;
  }

  /**
   * Only '\n' bytes are counted. A final line without a newline is not counted, and "\r\n" counts
   * once.
   */
  @Override
  public final void write(int ascii)
  {
    //
    // Tack the byte onto the output buffer.
    //
    owner.buffer.write(ascii);

    if (ascii == '\n')
    {
      //
      // Count the completed line.
      //
      owner.count++;
    }
  }
}
