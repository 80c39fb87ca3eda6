package org.dorreto.isys.ncgr.util;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

import java.util.Observable;

/**
 * A report viewer filter subclass that can be used to filter
 * Objects based on String values therein.
 * Subclasses must supply getString(Object) which takes an item and returns
 * the String upon which decisions can be made.

 *
 * It uses Perl5 regular expressions to
 * select the items to be retained.  This functionality is made available
 * to the user through setRegexp and setType, and must be enabled by
 * calling setEnabled(true) on the instance.
 *
 *
 *
 */
public abstract class AbstractStringFilter extends Observable implements Filter
{

    public final static int INCLUDEMATCHES = 1;
    public final static int EXCLUDEMATCHES = -1;

    private int type;
    private boolean enabled = false;

    PatternMatcher matcher = null;
    PatternCompiler compiler = null;
    Pattern pattern = null;

    /**
     * Creates an instance that will retain every item until a regular expression is set.
     * @param type INCLUDEMATCHES or EXCLUDEMATCHES
     */
    public AbstractStringFilter(int type, boolean enabled) {
        try {
            init(null, type, enabled);
        } catch (MalformedPatternException e) {
            // no pattern is compiled here; the catch is only required by the compiler
            e.printStackTrace();
        }
    }

    /**
     * Creates an instance that will filter out items with matching String values
     * if type is EXCLUDEMATCHES, or that likewise filter out all items with non-matching String values
     * if type is INCLUDEMATCHES.
     */
    public AbstractStringFilter(String regexp, int type, boolean enabled) throws MalformedPatternException {
        init(regexp, type, enabled);
    }

    private void init(String regexp, int type, boolean enabled) throws MalformedPatternException {

        this.type = type;
        this.enabled = enabled;

        // default
        compiler = new Perl5Compiler();
        matcher = new Perl5Matcher();

        if (regexp != null)
            setRegexp(regexp);
    }

    /**
     * Sets regular expression to be used on Strings.
     */
    public void setRegexp(String regexp) throws MalformedPatternException {
        // A malformed regexp throws before pattern or observers change, so the previous pattern
        // stays.
        pattern = compiler.compile(regexp);
        setChanged();
        notifyObservers(new Integer(FilteredList.ABSOLUTE));
    }

    /**
     * Sets type and regexp simultaneously.
     */
    public void setTypeAndRegexp(int type, String regexp) throws MalformedPatternException {
        // type is set before compiling, so if compile throws, the new type is kept with the old
        // pattern and no notification is sent.
        this.type = type;
        pattern = compiler.compile(regexp);
        setChanged();
        notifyObservers(new Integer(FilteredList.ABSOLUTE));
    }

    /**
     * Sets the type for the filter.
     * Valid values are: INCLUDEMATCHES | EXCLUDEMATCHES
     */
    public void setType(int type) {
        this.type = type;
        setChanged();
        notifyObservers(new Integer(FilteredList.ABSOLUTE));
    }


    public boolean filterRemoves(Object o) {

        String s;

        // An item is kept when the filter is disabled, no pattern is set, or getString returns
        // null.
        if (!enabled || pattern == null || (s = getString(o)) == null)
            return false;

        // contains looks for a match anywhere in s, not across the whole string.
        boolean match = matcher.contains(s, pattern);

        if (type == INCLUDEMATCHES && !match)
            return true;
        else if (type == EXCLUDEMATCHES && match)
            return true;
        else
            return false;
    }

    /**
     * Notifies only when the value actually changes.
     */
    public void setEnabled(boolean b) {
        if (enabled != b) {
            enabled = b;
            setChanged();
            notifyObservers(new Integer(FilteredList.ABSOLUTE));
        }
    }

    /**
     * This method is called with an item to be filtered.  Subclasses should return the
     * String attribute of the item that this filter will use to make its decision.
     * The return value of this method is passed directly to the regular expression pattern to
     * see if the string matches.
     */
    protected abstract String getString(Object item);
}
