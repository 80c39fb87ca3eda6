package org.dorreto.isys.system.web.html;

import java.io.FileReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.dorreto.isys.system.web.Iwipe;

import sunlabs.brazil.util.http.HttpUtil;

public class MarkupUtility {

    ////////////////////////////////////////////////////////////
    ////////////                 ///////////////////////////////
    ////////////  Static methods ///////////////////////////////
    ////////////                 ///////////////////////////////
    ////////////////////////////////////////////////////////////

    public static final String HYPERLINK_END_TAG = "</a>";

    // these are used by extractHref() and markupNestedLinks(); built
    // lazily by initREs()
    private static Matcher hrefRE;
    private static Matcher linkRE;

    // makes an HMTL element between positions pos1 and pos2 into a
    // discoverable dynamic target
    public static int makeDynamicTarget( StringBuffer html,
					 String targetName,
					 int pos1, int pos2,
					 String enclosingLinkStartTag ) { // <a href..>

	// An empty range inserts nothing and reports a length of 0.
	if ( pos1 == pos2 )
	    return 0;

	// pos1 must be less than pos2 to ensure correct behavior
	if ( pos1 > pos2 ) {
	    int tmp = pos1;
	    pos1 = pos2;
	    pos2 = tmp;
	}

	// the link is nested within another link
	if ( enclosingLinkStartTag != null ) {

	    // add a reenabler for the enclosing link
	    StringBuffer toInsert1 = new StringBuffer();
	    // The later position is modified first so that the earlier position, pos1, is still valid
	    // when the second insert is made.
	    toInsert1.append( HYPERLINK_END_TAG ).append( enclosingLinkStartTag );
	    html.insert( pos2, toInsert1 );
	    
	    // disable closure of link, but insert new start link
	    // containing dynamic discovery feature
	    String enclosingHref = extractHref( enclosingLinkStartTag );
	    
	    StringBuffer toInsert2 = new StringBuffer( HYPERLINK_END_TAG )
		.append( makeNestedDynDiscLinkStartTag(targetName,enclosingHref) );
	    html.insert( pos1, toInsert2  );
	    
	    Iwipe.htmlDebug.log( "inserting " + toInsert2 + " @ " + pos1, 3 );
	    Iwipe.htmlDebug.log( "inserting " + toInsert1 + " @ " + pos2, 3 );

	    // The caller must shift any later offsets by this returned count.
	    return toInsert1.length() + toInsert2.length();
	}

	// not a nested link

	int insertedLen = 0;

	// first insert the start tag that identifies the dynamic 'link'
	String startTag = makeDynDiscLinkStartTag( targetName );
	html.insert( pos1, startTag );
	insertedLen += startTag.length();

	// next 'patch up' any normal links which are on the target page
	insertedLen += markupNestedLinks( html, pos1 + insertedLen,
					  pos2 + insertedLen, targetName );
	
	// finally, insert the end tag that completes the 'link'
	html.insert( pos2 + insertedLen, HYPERLINK_END_TAG );
	insertedLen += HYPERLINK_END_TAG.length();

	Iwipe.htmlDebug.log( "inserting " + startTag + " @ " + pos1, 3 );
	Iwipe.htmlDebug.log( "inserting " + HYPERLINK_END_TAG + " @ " + pos2, 3 );

	return insertedLen;
    }

    private static String makeNestedDynDiscLinkStartTag( String targetName, String href ) {
	return new StringBuffer().append( "<a href=\"" ).append( href )
	    .append( "\" style=\"background-color:" )
	    .append( Iwipe.getProperties().getHtmlColor() )
	    .append( "\" onClick=\"javascript:return " +
		     "onClickDynDiscTarget( event, '" )
	    .append( HttpUtil.urlEncode( targetName ) )
	    .append( "', event.screenX, event.screenY )\">" ).toString(); 
    }

    private static String makeDynDiscLinkStartTag( String targetName ) {
	return new StringBuffer( "<a href=\"javascript:{}\" " )
	    .append( "style=\"background-color:" )
	    .append( Iwipe.getProperties().getHtmlColor() )
	    .append( ";text-decoration:none\" " )
	    .append( "onClick=\"javascript:return " +
		     "onClickDynDiscTarget( event, '" )
	    .append( HttpUtil.urlEncode( targetName ) )
	    .append( "', event.screenX, event.screenY )\">" ).toString();
    }

    // expects startTag to be starting html 'a' element defined across
    // the string; uses regular expression matching on the html
    // attribute string to identify and extract the href attribute,
    // and returns same; if none, returns empty string; handle case
    // where href attr. is given in multiple forms:
    //
    //  < a href = "..." ... > ... < /a >
    //  < a href = ...     ... > ... < /a >
    //  < a HREF = ...     ... > ... < /a >
    private static String extractHref( String startTag ) {

	initREs();

	hrefRE.reset( startTag );
	if ( hrefRE.find() ) {
	    String href = hrefRE.group( 1 );
	    // A quoted href has its surrounding quotes removed. An unquoted href runs until the next
	    // space or '>'.
	    if ( href.startsWith( "\"" ) )
		href = href.substring( 1, href.lastIndexOf( "\"" ) );
	    return href;
	}
	return "";
    }
	

    // 'markup' any <a href ...> occurring in the indicated segment of
    // the html; changes an href into an href guarded by javascript
    // invocation; returns the number of characters inserted as a
    // result
    private static int markupNestedLinks( StringBuffer html, int pos1,
				   int pos2, String targetName ) {

	initREs();
	// Matching is done on a snapshot of the segment. Match offsets are relative to the snapshot,
	// and insertedLen translates them into positions in the growing buffer.
	String s = html.substring( pos1, pos2 );
	Iwipe.htmlDebug.log( "modifying normal links nested within dd link: " + s, 3 );
	
	int insertedLen = 0;
	
	linkRE.reset( s );
	int nextPos = 0;
	while ( linkRE.find( nextPos ) ) {
	    // this is the isolated <a href ...> tag:
	    int hrefPos1 = linkRE.start( 0 ) + pos1;
	    int hrefPos2 = linkRE.end( 0 ) + pos1;
	    Iwipe.htmlDebug.log( "found nested link: " + linkRE.group( 0 ), 3 );

	    // insert a </a> to disable the existing link
	    html.insert( hrefPos1 + insertedLen, HYPERLINK_END_TAG );
	    insertedLen += HYPERLINK_END_TAG.length();

	    // add javascript to already existing link
	    int tagInsertionPos = linkRE.start( 1 ) + pos1 + insertedLen;
	    
	    StringBuffer newTagAttrs = new StringBuffer()
		.append( " style=\"background-color:" )
		.append( Iwipe.getProperties().getHtmlColor() )
		.append( "\" onClick=\"javascript:return " + 
			 "onClickDynDiscTarget( event, '" )
		.append( HttpUtil.urlEncode(targetName) )
		.append("', event.screenX, event.screenY )\"" );
	    
	    html.insert( tagInsertionPos, newTagAttrs );
	    insertedLen += newTagAttrs.length();

	    // insert new dynamic-discovery-enabled link after the
	    // existing link
	    String startTag = makeDynDiscLinkStartTag( targetName );
	    // hrefPos2 is the end of the whole <a ...>...</a> match, so the new dynamic link begins
	    // after the original link closes.
	    html.insert( hrefPos2 + insertedLen, startTag );
	    insertedLen += startTag.length();

	    // next search starts after the current match, relative to
	    // the segment s
	    nextPos = hrefPos2 - pos1;
	}
	return insertedLen;
    }

    // initializes the REs used by extractHref() and markupNestedLinks()
    private static void initREs() {

	// Lazy setup without a lock, and one Matcher is shared across calls, so concurrent callers can
	// interfere with each other.
	if ( hrefRE == null ) {
	    try {
		hrefRE = Pattern.compile( "href *= *(\"([^\"]+)\"|([^ >]+))",
					  Pattern.CASE_INSENSITIVE )
		    .matcher( "" );
		// Only links whose text contains no tags are matched, because the link body is limited to
		// [^<]*.
		linkRE = Pattern.compile( "<a[^>]*href[^>]*(>)[^<]*</a>",
					  Pattern.CASE_INSENSITIVE )
		    .matcher( "" );
	    } catch ( PatternSyntaxException e ) {
		// shouldn't happen
		e.printStackTrace();
	    }
	}

    }

    // inserts a button tag pointing to a static target at pos in the html
    public static int makeStaticTarget( StringBuffer html,
					String targetName,
					String displayName,
					int pos ) {
	
	String form = new StringBuffer( "<br><form>" )
	    .append( "<input type=\"button\" value=\"")
	    .append( displayName ).append( "\"" )
	    .append( " onClick=\"javascript:" )
	    .append( "invokeStaticService(" )
	    .append( " '").append( HttpUtil.urlEncode(targetName)).append( "'" )
	    .append( " )\"></form>" ).toString();

	html.insert( pos, form );

	// The caller must shift any later offsets by this returned count.
	return form.length();
    }

    ////////////////////////////////////////////////////////////
    ///////////                   //////////////////////////////
    /////////// main() for testing //////////////////////////////
    ///////////                   //////////////////////////////
    ////////////////////////////////////////////////////////////

    
    public static void main( String[] args ) {

	try { 
	    // test extractHref()
	    initREs();
	    System.out.println( extractHref( "<a href=\"javascript: var w='howdy'; location=w\">" ) );
	    System.out.println( extractHref( "<a href=howdy attr=dummy>" ) );
	    System.out.println( extractHref( "<a href=howdy>" ) );

	    // Exits after the extractHref checks, so the file-based test below is never reached.
	    System.exit( 0 );

	    Reader r = new FileReader( "/home/someuser/ISYS-notes/webrsrcs/genscan/result.html" );
	    char[] buf = new char[ 5000 ];
	    r.read( buf );
	    StringBuffer html = new StringBuffer( new String( buf) );

	    // dynamic target text that starts at pos. 1195 and ends at
	    // pos. 1552; no enclosing link
	    makeDynamicTarget( html, "myddtarget",
			       1195, 1552, null );

   	    // inserts static support at pos. 1195:
	    makeStaticTarget( html, "statictarget", "Static Service", 1195 );

	    Iwipe.htmlDebug.log( html.toString() );

	} catch ( Exception e ) {
	    e.printStackTrace();
	}
    }

}
