package org.dorreto.isys.ncgr.entrez;

/**
 * A qualifier of a feature, /name=value; the value keeps its quotes, and is "" for a qualifier
 * without one.
 */
public class FeatureQualifier {
    String name;
    String value;

    public FeatureQualifier(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * The value without its quotes, its lines joined by single spaces.
     */
    String getText() {
        // For example, "\"abc\n      def\"" becomes "abc def" once the quotes are removed below.
        String v = value.replaceAll("\\s*\n\\s*", " ");
        // Requiring a length of at least 2 stops a lone quote from counting as both the opening
        // and the closing quote.
        if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\""))
            v = v.substring(1, v.length() - 1);
        return v;
    }
}
