package com.allavo.gedcom2;

/**
 *  A class for representing GEDCOM tags.
 */
public final class Tag{

    /**  The value of the tag. */
    private String value;

    /**
     *  Create a Tag object.
     *
     *  @param value  The value of the tag.
     */
    public Tag(String value) {
        this.value = value;
    }

    /**
     *  Get the value of the Tag.
     *
     *  @return  The value of the Tag.
     */
    public final String getValue() {
        return value;
    }

    /**
     *  Determine if the tag value equals a given string.
     *
     *  @param str  The string to check.
     *  @return     true if equal, else false.
     */
    public final boolean matches(String str) {
        // Throws NullPointerException when str is null.
        return str.equals(value);
    }

    /**
     *  Determine if the tag value equals that of a second Tag.
     *
     *  @return  true if equal, else false.
     */
    @Override
    public final boolean equals(Object obj) {
        // Uses only the value string, like hashCode, so equal tags always hash alike and can serve
        // as map keys.
        return (obj instanceof Tag && value.equals(((Tag) obj).value));
    }

    /**
     *  Return a hashcode for this tag.
     *
     *  @return  The hashcode.
     */
    @Override
    public final int hashCode() {
        return value.hashCode();
    }

    /**
     *  Return the tag in string form.
     *
     *  @return  The tag in string form.
     */
    @Override
    public final String toString() {
        return value;
    }
}
