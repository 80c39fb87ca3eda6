package org.dorreto.isys.system.web.html;

import java.io.FileInputStream;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;

import sunlabs.brazil.handler.HtmlRewriter;
import sunlabs.brazil.util.LexML;

public class HtmlForm {

    ////////////////////////////////////////////////////////////
    ////////////                   /////////////////////////////
    ////////////  Static variables /////////////////////////////
    ////////////                   /////////////////////////////
    ////////////////////////////////////////////////////////////

    public static final String SELECTED_ATTR = 
	"SELECTED";

    // the SELECTED attribute of a tag, as a name between the tag's attributes, not in their values
    private static final Pattern SELECTED_RE = Pattern.compile(
	"^<\\w+(?:\\s+[^\\s=>]+(?:\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s>\"'][^\\s>]*))?)*?\\s+(" + SELECTED_ATTR + ")(?=[\\s=/>])",
	Pattern.CASE_INSENSITIVE );
	

    ////////////////////////////////////////////////////////////
    ////////////                /////////////////////////////////
    ////////////  Instance data /////////////////////////////////
    ////////////                /////////////////////////////////
    ////////////////////////////////////////////////////////////

    // the entire contents of the HTML document of which the form is a
    // part
    private byte[] html;
    
    // form identifier options are: (1) the form name, specified with
    // the NAME=<formName> attribute of the Form element; (2) the
    // form's position in the list of Form objects (<formIndex>th
    // form)

    private String formName;
    /**
     * A value of -1 means "match by name". The scan counter starts at 0, so it can never equal -1.
     */
    private int formIndex = -1;

    // if true, options of select elements are matched by their value
    // attributes, not by their bodies
    private boolean selectTagByKey;
    
    ////////////////////////////////////////////////////////////
    ///////////                                   //////////////
    /////////// Constructors and initializer      //////////////
    ///////////                                   //////////////
    ////////////////////////////////////////////////////////////

    // html - the HTML document to modify
    // formName - name of the form
    // selectTagByKey - how options of select elements are matched
    public HtmlForm( byte[ ] html, String formName, boolean selectTagByKey ) {
	this.html = html;
	this.formName = formName;
	this.selectTagByKey = selectTagByKey;
    }

    public HtmlForm( byte[] html, int formIndex, boolean selectTagByKey ) {
	this.html = html;
	this.formIndex = formIndex;
	this.selectTagByKey = selectTagByKey;
    }
    
    ////////////////////////////////////////////////////////////
    ///////////                  ///////////////////////////////
    /////////// Public methods   ///////////////////////////////
    ///////////                  ///////////////////////////////
    ////////////////////////////////////////////////////////////

    // substitutes param values into the form's arguments (as
    // specified w/ <name> tags in the <input> tags); returns the
    // modified HTML code
    // * removes the arguments from formArgs which were set in the form
    public byte[] setFormValues( MultiMap formArgs)
    { 
	// The whole document is rewritten in memory. The default charset is used for both decoding
	// here and encoding on return.
	HtmlRewriter hr = new HtmlRewriter( new String( html ));
	
	// must kludgily reset List object used internally by
	// HtmlRewriter to store closing tags
	hr.lex.getClosingTags().setSize( 0 );

	int formIndex = 0;

	while ( hr.nextTag() ) {

	    String tag = hr.getTag().toLowerCase();
	    if ( ! tag.equals( "form" ) )
		continue;

	    // A form matches if either its position or its name fits. The first form that matches is
	    // rewritten and the scan stops.
	    String formName = hr.get( "name" );

	    // is this the form we're looking for?
	    if ( formIndex == this.formIndex ||
		 ( formName != null &&
		   formName.equals( this.formName ) ) ) {
		rewriteForm( hr, formArgs );
		break;
	    }

	    // Only form tags are counted. For example, formIndex 1 selects the second form element in
	    // the document.
	    formIndex++;

	}
	while ( hr.nextToken() ); // the rest of the page goes into the text too
	return hr.toString().getBytes();
    }

    ////////////////////////////////////////////////////////////
    /////////////                   ////////////////////////////
    ///////////// Private methods   ////////////////////////////
    /////////////                   ////////////////////////////
    ////////////////////////////////////////////////////////////

    // modifies the HTML such that the form elements' values are set
    // according to the data contained in formArgs. The tags are
    // matched to the arguments by their <name> attributes.
    // * removes arguments once they've been used
    // * calls tag.toLowerCase()
    private void rewriteForm( HtmlRewriter hr, MultiMap formArgs ) {

	while ( hr.nextTag() ) {
	    String tag = hr.getTag().toLowerCase();

	    // INPUT TAG
	    if ( tag.equals( "input" ) ) {
		String tagName = hr.get( "name" );
		if ( tagName == null )
		    continue;
		// Only one value is used per input. Just that value is removed, so the next input with the
		// same name takes the next value.
		String value = (String) formArgs.get( tagName );
		if ( value == null )
		    continue;
		// one argument per tag is allowed; other arguments
		// with the same tag name are ignored; value should be
		// encoded by the caller before passed in 
		hr.put( "value", value );
		formArgs.removeValue( tagName, value );
	    }

	    // TEXTAREA TAG
	    else if ( tag.equals( "textarea" ) ) {
		String tagName = hr.get( "name" );
		if ( tagName == null )
		    continue;
		String value = (String) formArgs.get( tagName );
		if ( value == null )
		    continue;

		// we allow one value per <textarea> tag; other
		// arguments with the same tag name are ignored; the
		// value should already be properly encoded

		// the value is appended after the token following
		// the <textarea> tag
		if ( ! hr.nextToken() )
		    continue;
		// Body text: the value is placed after the existing text, not in place of it.
		if ( hr.getType() == LexML.STRING )
		    hr.append( value );
		else if ( hr.getTag().toLowerCase().equals( "/textarea" ) ) {
		    // empty textarea: insert the value before the end tag
		    hr.append( value );
		    // The end tag was consumed by nextToken, so it is re-emitted after the inserted value.
		    hr.append( hr.getToken() );
		}
		formArgs.removeValue( tagName, value );		    
	    }
 
	    // SELECT TAG
	    else if ( tag.equals( "select" ) ) {
		// the <select> tag must have a name parameter for us to
		// be able to identify the argument values
		String tagName = hr.get( "name" );
		if ( tagName == null )
		    continue;
		// All values for a select name are offered at once, so a multi-select can mark several
		// options.
		Collection values = formArgs.getAll( tagName );
		if ( values == null )
		    continue;
		// if any <option> was selected, the arguments are used up
		if ( selectOptionsWithValues( hr, values ) )
		    formArgs.removeAll( tagName );
	    }

	    // done parsing <form> element
	    else if ( tag.equals( "/form" ) )
		break;

	}
    }

    /**
       <p>
       Examines the <option> tags nested within the current
       <select></select> element, up to the closing </select> tag.

       <p>
       If selectTagByKey is set and the option has a value attribute,
       the option is matched by that value; otherwise it is matched by
       the body text following the <option> tag. Matching options get
       the SELECTED keyword; non-matching options lose it.

       @param hr  rewriter object positioned at the <select> tag

       @param values  collection of values to be selected

       @return  true, if at least one option was selected; false, otherwise
    */
    private boolean selectOptionsWithValues( HtmlRewriter hr,
					     Collection values ) {
	// default response
	boolean selected = false;

	while ( hr.nextTag() ) {
	    String tagName = hr.getTag();
	    if ( tagName.equalsIgnoreCase( "option" )) {
		String optionValue = hr.get( "value" );
		// Value matching is used only when the option has a value attribute and selectTagByKey is
		// set. Otherwise the option's body text is used.
		if ( optionValue != null && selectTagByKey ) {		    
		    if ( values.contains( optionValue )) {
			hr.put( SELECTED_ATTR, "" );
			selected = true;
		    } else {
			// not one of the values -- remove any existing
			// selection
			if ( hr.get( SELECTED_ATTR ) != null ) {
			    hr.remove( SELECTED_ATTR );
			}
		    }	
		} else {
		    // otherwise the option is matched by its body against
		    // the argument values specified in formArgs
		    StringBuffer optionTag = new StringBuffer( hr.getToken());
		    // Turns off automatic copying so the option tag can be rewritten before it and its
		    // body are emitted together.
		    hr.accumulate( false ); // store subsequent tokens aside
		    if ( hr.nextToken() && 
			 hr.getType() == LexML.STRING ) {
			// body of tag obtained
			optionValue = hr.getBody().trim();
						    
			// Only a SELECTED attribute counts as already selected, not the word in a value.
			Matcher selectedAttr = SELECTED_RE.matcher( optionTag );
			int selectedPos = selectedAttr.find() ? selectedAttr.start( 1 ) : -1;
						    
			if ( values.contains( optionValue )
			     && selectedPos == -1 ) {
			    // found it; write out the tag again, 
			    // indicating
			    // the item as the default choice
			    optionTag.insert( optionTag.length() - 1, 
					      " " + SELECTED_ATTR );
			    selected = true;
			} else if ( ! values.contains( optionValue ) &&
				    selectedPos != -1 ) {
			    optionTag.replace( selectedPos, 
					selectedPos + SELECTED_ATTR.length(), 
					"" );
			}
							
			hr.append(  optionTag.toString());
			hr.appendToken();
		    } else {
			// put back this tag 
			hr.pushback();
		    }
		    hr.accumulate( true ); // append subsequent tokens 
		    // to 'this'
		} 
	    } else if ( tagName.equalsIgnoreCase( "/select" )) {
		// done here
		break;
	    }
	}
	return selected;
    }

    public static void main( String[] args ) {
	try ( FileInputStream fis = new 
		FileInputStream( "/home/someuser/ISYS-notes/webrsrcs/genscan/GENSCAN.html" ) ) {
	    // The whole file is read.
	    byte[] html = fis.readAllBytes();
	    HtmlForm hf = new HtmlForm( html, 0, true );
	    MultiHashMap formArgs = new MultiHashMap();
	    formArgs.put( "-o", "Arabidopsis" );
	    formArgs.put( "-o", "Maize" );
	    html = hf.setFormValues( formArgs );
	    System.out.println( new String( html ) );
	} catch ( Exception e ) {
	    e.printStackTrace();
	}
    }

}
