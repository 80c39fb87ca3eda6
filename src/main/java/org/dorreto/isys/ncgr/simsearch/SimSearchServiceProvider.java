/*
 * Registers the similarity-search services with the framework under one name and description.
 * getService builds a fresh instance on each request, matched on exact class identity, and returns
 * null for any other class. The BLAST viewer is offered only for collections that hold at least
 * one SequenceText or Identifier attribute. No data services are offered and none are required.
 */
package org.dorreto.isys.ncgr.simsearch;

import javax.swing.Icon;

import org.dorreto.isys.ncgr.NcgrServiceProvider;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.SequenceText;
import org.dorreto.isys.service.RetrieveMultipleSequenceTextObjectsService;
import org.dorreto.isys.service.SimSearchBrowserService;
import org.dorreto.isys.service.SimSearchResults;
import org.dorreto.isys.service.SimSearchSvc;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.DynamicDataService;
import org.dorreto.isys.system.DynamicViewerService;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.Service;

/**
 * Provides similarity searching: the remote NCBI BLAST service, the browser of its results,
 * the retrieval of sequence texts by accession, and the BLAST viewer for data with sequence
 * texts or identifiers.
 */
public class SimSearchServiceProvider extends NcgrServiceProvider {
    public static final String SVC_NAME = "Similarity Search";
    public static final String SVC_DESC = "Similarity searching of sequences with BLAST";
    public static final String VIEWER_NAME = "BLAST";
    public static final String VIEWER_DESC = "Opens a similarity search launcher on the sequences";

    public SimSearchServiceProvider() {
        super(SVC_NAME, SVC_DESC);
    }

    /**
     * The comparison uses ==, so a subinterface or implementing class of a listed service does not
     * match and gets null.
     */
    public Service getService(Class serviceClass) {
        if (serviceClass == SimSearchSvc.class)
            return new RemoteNcbiBlastSvc(this);
        if (serviceClass == RetrieveMultipleSequenceTextObjectsService.class)
            return new NcbiSequenceRetrievalSvc(this);
        if (serviceClass == SimSearchBrowserService.class)
            return new SimSearchBrowserService() {
                    // results must be a SimSearchResultsImpl or the cast throws. The browser is
                    // made visible before it is returned as the client to synchronize with.
                    public Client execute(SimSearchResults results, Client syncPartner) {
                        SimilaritySearchBrowser browser =
                            new SimilaritySearchBrowser((SimSearchResultsImpl) results, syncPartner);
                        browser.setVisible(true);
                        return browser;
                    }
                    public String getDisplayName() { return SimilaritySearchBrowser.class.getName(); }
                    public String getDescription() { return "Shows similarity search results"; }
                    public Icon getSmallIcon() { return null; }
                };
        return null;
    }

    public DynamicViewerService[] discoverEligibleViewerServices(IsysObjectCollection ioc) {
        // Either attribute alone is enough to qualify. When neither is present the method returns
        // null, not an empty array.
        if (ioc.getAttributeInstances(SequenceText.class).size() > 0
            || ioc.getAttributeInstances(Identifier.class).size() > 0)
            return new DynamicViewerService[] { new SimSearchViewerSvc(this, VIEWER_NAME, VIEWER_DESC) };
        return null;
    }

    public DynamicDataService[] discoverEligibleDataServices(IsysObjectCollection ioc) {
        return null;
    }

    /**
     * These are the three classes getService answers for, so the two methods must change together.
     */
    public Class[] getServicesProvided() {
        return new Class[] { SimSearchSvc.class, SimSearchBrowserService.class,
                             RetrieveMultipleSequenceTextObjectsService.class };
    }

    public Class[] getServicesRequired() {
        return null;
    }
}
