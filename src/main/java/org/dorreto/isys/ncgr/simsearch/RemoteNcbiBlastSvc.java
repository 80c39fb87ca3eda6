/*
 * Runs similarity searches against the remote BLAST report endpoint over HTTP, on a background
 * thread. executeSearch wraps the result set and an optional observer in a runnable handed to
 * executeAsynchronously. That runnable checks reachability with testAccess, turns the shared
 * option maps into request parameters with getParameters, and calls runBlast, which sends one
 * request per query sequence and background library through getRemoteBlast and parses each reply
 * into the result set. Observers are notified after each parsed result, and the requester is
 * called back with the result set on success or with null on cancellation or error.
 */
package org.dorreto.isys.ncgr.simsearch;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Icon;

import org.dorreto.isys.service.Sequence;
import org.dorreto.isys.service.SimSearchBackgroundLibrary;
import org.dorreto.isys.service.SimSearchProgram;
import org.dorreto.isys.service.SimSearchResultSet;
import org.dorreto.isys.service.SimSearchSvc;
import org.dorreto.isys.system.AbstractAsynchronousService;
import org.dorreto.isys.system.AsynchronousCallback;
import org.dorreto.isys.system.DefaultAsynchronousServiceState;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.ServiceProvider;
import org.dorreto.isys.util.IsysURL;

/**
 * An abstraction of the NCBI remote BLAST service, implementing
 * SimSearchSvc.  Handles all the networking to the remote server.
 */

public class RemoteNcbiBlastSvc extends AbstractAsynchronousService implements SimSearchSvc {
    
    public static final String DESCRIPTION = "The NCBI suite of BLAST programs";
    public static final String DSP_NAME = "NCBI BLAST (Remote)";
    public static final String REG_NAME = "NCBI BLAST";
    public static final String DEFAULT_MATRIX_NAME = "BLOSUM62";
    /**
     * Order matters: createAdvancedOptions looks up DEFAULT_MATRIX_NAME here (index 3) to set the
     * initial Matrix selection.
     */
    public static String [] SUPPORTED_MATRICES = {"PAM30", "PAM70", "BLOSUM80", DEFAULT_MATRIX_NAME, "BLOSUM45"};
    /**
     * createRegularOptions selects index 0 (blastn) as the default Program.
     */
    public static final BlastProgram[] BLAST_PROGS =  { 
						new BlastProgram("blastn"), 
						new BlastProgram("blastp"),
						new BlastProgram("blastx"), 
						new BlastProgram("tblastn"),
						new BlastProgram("tblastx") 
    };

    // type -2 is amino acid, -1 is nucleotide
    public static BlastBackgroundLibrary[] BLAST_LIBS = {
	    new BlastBackgroundLibrary("nr", -2),
	    new BlastBackgroundLibrary("nr", -1),
	    new BlastBackgroundLibrary("drosoph", -2),
	    new BlastBackgroundLibrary("drosoph", -1),
	    new BlastBackgroundLibrary("month", -1),
	    new BlastBackgroundLibrary("month", -2),
	    new BlastBackgroundLibrary("swissprot", -2), 
	    new BlastBackgroundLibrary("dbest", -1),
	    new BlastBackgroundLibrary("dbsts", -1),
	    new BlastBackgroundLibrary("pdb", -2),
	    new BlastBackgroundLibrary("pdb", -1),
	    new BlastBackgroundLibrary("pat", -2), 
	    new BlastBackgroundLibrary("vector", -1),
	    new BlastBackgroundLibrary("kabat", -2), 
	    new BlastBackgroundLibrary("kabat", -1),
	    new BlastBackgroundLibrary("mito", -1),
	    new BlastBackgroundLibrary("alu", -1),
	    new BlastBackgroundLibrary("alu", -2),
	    new BlastBackgroundLibrary("epd", -1),
	    new BlastBackgroundLibrary("yeast", -2),
	    new BlastBackgroundLibrary("yeast", -1),
	    new BlastBackgroundLibrary("ecoli", -2),
	    new BlastBackgroundLibrary("ecoli", -1),
	    new BlastBackgroundLibrary("gss", -1),
	    new BlastBackgroundLibrary("htgs", -1)
    };
    
    /**
     * testAccess opens this address without a body, while getRemoteBlast opens it with the request
     * text.
     */
    private static String BLAST_URL =
        "http://www.ncbi.nlm.nih.gov/cgi-bin/BLAST/nph-blast_report";

    private static InetAddress address;
    private ServiceProvider serviceProvider;
    /**
     * Static fields initialize in textual order, so BLAST_PROGS, SUPPORTED_MATRICES and
     * DEFAULT_MATRIX_NAME, all declared above, are set before these builders read them; the maps
     * are shared by every instance.
     */
    private static Map regularOptions = createRegularOptions();
    private static Map advancedOptions = createAdvancedOptions();
    private static boolean isactive = false;
    /**
     * Written by the cancelling thread and read by the worker thread in run's catch block, hence
     * volatile.
     */
    private volatile boolean isCancelled = false;
    
    /** 
     * Create a new RemoteNcbiBlastService object.
     */
    public RemoteNcbiBlastSvc(ServiceProvider sp) {
        super(sp, DSP_NAME, DESCRIPTION);
        serviceProvider = sp;
    }
    private static Map createRegularOptions()
    {
        // getParameters reads these exact keys and casts "Gapped" to Boolean, so renaming a key or
        // changing its value type breaks it.
        Map op = new HashMap();
        op.put("Gapped", new Boolean(true));
        op.put("Program",new SelectableList(BLAST_PROGS,0));
        return op;
    }
    private static Map createAdvancedOptions()
    {
        Map op = new HashMap();
        op.put("Filtered", new Boolean(true));
        op.put("Cost to open gap", new Integer(0));
        op.put("Cost to extend gap", new Integer(0));
        
        // Leaves i at the default's index (3 here); if the default is absent, the loop ends with i
        // equal to the length and falls back to 0.
        int i = 0;
        for (i=0; i < SUPPORTED_MATRICES.length; i++) {
            if (SUPPORTED_MATRICES[i].equals(DEFAULT_MATRIX_NAME))
                break;
        }
        
        if (i == SUPPORTED_MATRICES.length)
            i = 0;
        
        op.put("Matrix", new SelectableList(SUPPORTED_MATRICES,i));
        // getParameters sends this via toString, so the default goes out as "10.0".
        op.put("Expectation value",new Double(10));
        op.put("Cost to extend gap", new Integer(0));
        return op;
    }

    /**
     * Test access to the remote BLAST service.
     *
     * @see java.io.IOException
     *
     * @throws IOException if the service cannot be reached.
     */
    public static void testAccess() throws IOException {
	try {
	    // Only checks that a stream opens; the stream is closed unread.
	    new IsysURL(BLAST_URL).openStream().close();
	} catch (IOException ioe) {
	    // Any failure to open is replaced by this fixed message, and the original exception is not
	    // kept as a cause.
	    throw new IOException("The BLAST server at NCBI appears to be unavailable");
	}
    }

    
    
    /**
     * Builds a plain-text request of keyword lines followed by the sequence, posts it, and buffers
     * the whole reply in memory. The caller gets a reader over that buffer, so the network stream
     * is closed before parsing starts.
     */
    private BufferedReader getRemoteBlast(Sequence s, String bl, Parameters arglist)
	throws IOException, InterruptedException {
	
        String seqString = s.getSequenceText().getSequenceText();

	StringWriter stringWriter;
	PrintWriter out = new PrintWriter(stringWriter = new StringWriter());

	String programValue = (String) arglist.getParameters().get("PROGRAM");

	out.println("PROGRAM " + programValue);
	out.println("DATALIB " + bl);
	
	Iterator argIt = arglist.getParameters().keySet().iterator();
	while (argIt.hasNext()) {
	    String key = (String)argIt.next();
	    // These two lines are always written first; DATALIB comes from bl, so a DATALIB entry in
	    // the map is never sent.
	    if (key.equals("PROGRAM") || key.equals("DATALIB"))
		continue;

	    // Other keys follow in the map's iteration order, for example "GAPPED TRUE" or "EXPECT
	    // 10.0".
	    out.println(key + " " + arglist.getParameters().get(key));
	}

	// The embedded newlines yield two blank lines, then BEGIN, then the residues on their own
	// line.
	out.println("\n\nBEGIN\n" + seqString);
	
	IsysURL iurl = new IsysURL(BLAST_URL, stringWriter.toString());	
	
	BufferedReader in = new BufferedReader(new InputStreamReader(iurl.openStream()));
	boolean error = false;
	StringBuffer errorMsg = new StringBuffer(), output = new StringBuffer();
	String line;
	while ((line = in.readLine()) != null) {
	    // Once a marker is seen, error stays true, and the marker line itself starts the error
	    // text.
	    if (line.indexOf("ERROR IN BLAST REQUEST") != -1 || line.indexOf("Can't find the requested web page") != -1)
		error = true;
	    
	    if (!error) {
		output.append(line);
		output.append("\n");
		continue;
	    }
	    
	    // Error text runs up to, but not including, the first line starting with "Your original";
	    // reading stops there.
	    if (line.startsWith("Your original"))
		break;
	    
	    errorMsg.append(line);
	    errorMsg.append("\n");
	}
	in.close();
	// On error, any report text read before the marker is discarded and only the error text is
	// thrown.
	if (error)
	    throw new IOException(errorMsg.toString());
	
	return new BufferedReader(new StringReader(output.toString()));
    }

    /**
     * Always returns null; searches in this class start from executeSearch.
     */
    public IsysObjectCollection doExecute() throws InterruptedException {
	return null;
    }
    
    /**
     * Primary method that runs BLAST. Collects parameters and formats
     * requests to the remote BLAST service.
     *
     * @see org.dorreto.isys.ncgr.simsearch.SimSearchResultSetImpl
     * @see java.io.IOException
     *
     * @param arglist  The parameters to supply to BLAST.
     * @param resultSet  The SimSearchResultSetImpl that will maintain the result set.
     * @param o  The Observable notified after each result is added.
     *
     * @throws IOException if the service cannot be reached.
     * @throws InterruptedException if the search is interrupted.
     *
     * @returns null; results are added to the result set instead
     */
    public IsysObjectCollection runBlast(Parameters arglist, SimSearchResultSetImpl resultSet, Observable o) throws IOException, InterruptedException {
        // Marks the job active with the current time before any request is sent.
        if( asyncState != null ) asyncState.setActive(Calendar.getInstance());
	// Requests go out in query-major order: with 2 sequences and 3 libraries, 6 requests run as
	// seq1 with lib1, lib2 and lib3, then seq2 with each.
	Iterator seqIt = resultSet.getQuerySeqs().iterator();
	while (seqIt.hasNext()) {
	    // XXX abstraction prevents batching, only asks for one query at a
	    // time.
	    Sequence s = (Sequence)seqIt.next();
	    
	    Iterator libIt = resultSet.getBkgLibs().iterator();
	    while (libIt.hasNext()) {
		// The background library list holds plain strings, which are passed as DATALIB.
		String bl = (String)libIt.next();
		// Each request gets its own timestamp, passed to the parser as text.
		Date dateRun = new Date();
		resultSet.getResults().add(SimpleBLASTParser.parse(getRemoteBlast(s, bl, arglist), s, dateRun.toString()));
		// With MyObservable this always reaches observers; a plain Observable would notify none,
		// because setChanged is never called here.
		o.notifyObservers();
	    }
	}
        // Reached only if every request succeeds; an exception from any request skips the
        // completed mark.
        asyncState.setCompleted(Calendar.getInstance());
	return null;
    }
    
    
    public String toString() {
        return DSP_NAME;
    }
    
    public String getDisplayName() {
        return DSP_NAME;
    }
    
    public String getDescription() {
        return DESCRIPTION;
    }
    
    /**
     * No icons are supplied; both icon getters return null.
     */
    public Icon getSmallIcon() {
        return null;
    }
    
    public Icon getLargeIcon() {
        return null;
    }
    
    
    public ServiceProvider getServiceProvider() {
        return serviceProvider;
    }
    
        
    /**
     * Returns the shared static map itself, so a caller's edits change what getParameters sends
     * for every instance.
     */
    public Map getRegularSupportedOptions()
    {
        return regularOptions;
    }
    
    public Map getAdvancedSupportedOptions()
    {
        return advancedOptions;
    }
    
    
    public SimSearchProgram[] getSupportedPrograms() {
        return BLAST_PROGS;
    }
    public SimSearchBackgroundLibrary[] getSupportedBackgroundLibraries() {
        return BLAST_LIBS;
    }

    
    
    /**
     * Translates option values to request keywords as strings: "Gapped" true becomes GAPPED TRUE,
     * and "Expectation value" 10 becomes EXPECT 10.0. SelectableList values are sent as their
     * toString text.
     */
    public  Parameters getParameters()
    {        
        HashMap hash = new HashMap();        
        hash.put("PROGRAM", regularOptions.get("Program").toString());
        hash.put("GAPPED", ((Boolean)regularOptions.get("Gapped")).booleanValue()?"TRUE":"FALSE");
        
        hash.put("GAP_EXISTENCE", advancedOptions.get("Cost to open gap").toString());
        hash.put("GAP_EXTEND", advancedOptions.get("Cost to extend gap").toString());
        hash.put("MATRIX", advancedOptions.get("Matrix").toString());
        hash.put("EXPECT", advancedOptions.get("Expectation value").toString());
        hash.put("FILTER", ((Boolean)advancedOptions.get("Filtered")).booleanValue()?"TRUE":"FALSE");
       
        return new SimSearchParameters(hash);
        
    }
    /**
     * Clears any earlier cancel flag before starting. The result set must be a
     * SimSearchResultSetImpl, or the cast throws ClassCastException here on the caller's thread.
     */
    public void executeSearch(SimSearchResultSet resultSet, Observer o) {

	isCancelled = false;
	// A subclass is needed because Observable notifies nobody unless the protected setChanged has
	// been called.
	Observable observable = new MyObservable();
	if (o != null)
	    observable.addObserver(o);
	Runnable runnable = new RunnableRemoteNcbiBlastService((SimSearchResultSetImpl)resultSet, observable);
	executeAsynchronously(runnable);
    }
    /**
     * Non-static inner class, so it can call the enclosing service's methods and pass
     * RemoteNcbiBlastSvc.this to the requester.
     */
    class RunnableRemoteNcbiBlastService implements Runnable {
	SimSearchResultSetImpl ssrs;
	Observable obs;
	
	public RunnableRemoteNcbiBlastService(SimSearchResultSetImpl ssrs, Observable obs) {
	    this.ssrs = ssrs;
	    this.obs = obs;
	}
	public void run() {
	    try {
		// Checks reachability first, so an unreachable server fails with one clear message before
		// any request is built.
		testAccess();
		runBlast(getParameters(), ssrs, obs);
		getRequester().returnAsynchronousResult(ssrs, RemoteNcbiBlastSvc.this);
	    } catch (InterruptedException ie) {
		// An interrupt marks the job canceled and returns no result.
		getAsyncState().setCanceled();
		getRequester().returnAsynchronousResult(null, RemoteNcbiBlastSvc.this);
	    } catch (Exception e) {
		// If a cancel was requested, the exception is taken as a result of that cancel and is not
		// reported.
		if( !isCancelled ){
		    ExceptionHandler.handle(e);
		} else {
		    getAsyncState().setCanceled();
		}
		// The requester is answered on errors too, with no result.
		getRequester().returnAsynchronousResult(null, RemoteNcbiBlastSvc.this);
	    }
	    // Clears the thread and requester after the callback, so the service no longer refers to
	    // the finished job.
	    setThread( null );
	    setRequester( null );
	}
    }
    /**
     * Sets the changed flag on every notify and passes the enclosing service as the argument.
     */
    class MyObservable extends Observable {
	public void notifyObservers() {
	    setChanged();
	    super.notifyObservers(RemoteNcbiBlastSvc.this);
	}
    }
    public void cancelAsynchronousOperation() {
        // Set before the superclass cancel, so an exception caused by that cancel finds it set.
        isCancelled = true;
        super.cancelAsynchronousOperation();
    }
    /**
     * Package-level accessors over the inherited requester, asyncState and t fields, used by the
     * inner runnable.
     */
    AsynchronousCallback getRequester()
    {
        return requester;
    }
    
    
    DefaultAsynchronousServiceState getAsyncState()
    {
        return asyncState;
    }
    void setThread( Thread x )
    {
        t=x;
    }
    void setRequester( AsynchronousCallback callback )
    {
        requester = callback;
    }
    
    
}
