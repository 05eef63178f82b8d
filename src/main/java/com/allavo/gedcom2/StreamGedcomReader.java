package com.allavo.gedcom2;

/**
 *  A class for reading GEDCOM lines from a stream.
 */
final class StreamGedcomReader implements GedcomLineSource {

    /**  The BufferedReader to read record lines from. */
    private java.io.BufferedReader reader;

    /**  Lines read so far, parsed; null for a line that failed to parse. */
    private java.util.ArrayList lines;

    /**  Index of the next line to read. */
    private int position;

    /**  The pending GedcomLine, if there is one. */
    private GedcomLine pending;

    /**
     *  Construct a StreamGedcomReader object.
     *
     *  @param stream  The input stream to use.
     */
    public StreamGedcomReader(java.io.InputStream stream) {
        reader = new java.io.BufferedReader(new java.io.InputStreamReader(stream));
        lines = new java.util.ArrayList();
        position = 0;
    }

    /**
     *  Determine if this GedcomLineSource has been modified
     *  since a given time.  Not implemented.
     *
     *  @param time  The time to check against.
     *  @return         true (always).
     */
    @Override
    public final boolean isModifiedSince(long time) {
        // A stream carries no timestamp, so it is always reported as modified.
        return true;
    }

    /**
     *  Get the current position in this line source.
     *
     *  @return  The current line index.
     */
    @Override
    public final long getPosition() {
        return position;
    }

    /**
     *  Get the length in bytes of this line source. Not implemented.
     *
     *  @return  (-1)
     */
    @Override
    public final long getLength() {
        return -1L;
    }

    /**
     *  Get the abstract path of this line source.
     *
     *  @return  The constant value "(stream GEDCOM)".
     */
    @Override
    public final String getPath() {
        return "(stream GEDCOM)";
    }

    /**
     *  Set the current line number.  Not implemented.
     *
     *  @param num  The number of the line to use as the current postion.
     */
    @Override
    public final void setLineNumber(int num) {}

    /**
     *  Position the record reader to a given offset.
     *
     *  @param offset  The line index to seek to.
     */
    @Override
    public final void seek(long offset) {
        // The offset is truncated to int. Clearing pending makes the next read come from the new
        // position.
        position = (int) offset;
        pending = null;
    }

    /**
     *  Set a GedcomLine to be returned on the next call to readRecord.
     *
     *  @param line  The GedcomLine to set.
     */
    @Override
    public final void setPending(GedcomLine line) {
        pending = line;
    }

    /**
     *  Set the string character encoding that will be used
     *  in reading this GEDCOM source.  Not implemented.
     *
     *  @param charset  The encoding to use.
     */
    @Override
    public final void setCharset(String charset) {}

    /**
     *  Read the next line.
     *
     *  @return                  The GedcomLine, or null if EOF.
     */
    @Override
    public final GedcomLine readRecord() throws GedcomParseException, java.io.IOException {
        String s;
        GedcomLine line = null;
        // A pending line is returned first and does not advance position.
        if (pending != null) {
            line = pending;
            pending = null;
        }
        else {
            // Seeking past the cached lines is refused, because stream lines can only be read and
            // appended in order.
            if (position > lines.size()) throw new GedcomParseException("Offset out-of-range: line " + position);
            // Lines already read are replayed from the cache, so seeking back never rereads the
            // stream.
            if (position < lines.size()) {
                line = (GedcomLine) lines.get(position);
                position++;
                // A null entry marks a line that failed to parse earlier; position has already
                // moved past it, so the message gives its index as position - 1.
                if (line == null) throw new GedcomParseException("Unparseable GEDCOM line: line " + (position - 1));
            }
            else if ((s = reader.readLine()) == null) {
                // At end of stream position is left unchanged, so later calls keep returning null.
                line = null;
            }
            else {
                try {
                    // For the first stream line the arguments are 1 and 0; both grow by one for
                    // each cached line, failed ones included.
                    line = GedcomLine.parse(s, lines.size() + 1, lines.size());
                }
                //  An exception was thrown while parsing the line.  Add a null
                //  to the list so that the line number stays synchronized.
                catch (Throwable e) {
                    // The null keeps list index and line count in step for later seeks.
                    lines.add(null);
                    position++;
                    throw e;
                }
                lines.add(line);
                position++;
            }
        }
        return line;
    }
}
