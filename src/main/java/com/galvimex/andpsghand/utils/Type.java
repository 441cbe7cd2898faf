/*
 * Content kinds keyed by a display label, looked up from text without regard to case.
 */
package com.galvimex.andpsghand.utils;

public enum Type {
    DEFAULT(""),
    ACTU("News"),
    MATCH("Match");

    private String mLabel;

    private Type(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Null or unmatched text gives null; an empty string matches DEFAULT.
     */
    public static Type fromString(String text) {
        if (text != null) {
            for (Type type : Type.values()) {
                if (text.equalsIgnoreCase(type.getLabel())) {
                    return type;
                }
            }
        }
        return null;
    }

}
