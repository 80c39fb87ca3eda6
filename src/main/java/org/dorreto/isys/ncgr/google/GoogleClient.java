/*
 * Web client that turns the text attributes of a data collection into a search query. setData
 * gathers the texts into queryArgs under the key q. getQuery then hands them over as an
 * auto-submitting Query when the root path is requested, so setData has to run first for any query
 * to appear.
 */
package org.dorreto.isys.ncgr.google;

import java.util.Collection;
import java.util.Iterator;

import org.dorreto.isys.objectmodel.Text;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.web.AbstractWebClient;
import org.dorreto.isys.system.web.Query;
import org.dorreto.util.Debug;
import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;
import org.dorreto.util.UrlUtility;

import sunlabs.brazil.server.Request;

public class GoogleClient extends AbstractWebClient {
	private static Debug debug = new Debug("google");

	public static final String QUERY_URL_FILE_PATH = "/";
	public static final String QUERY_ACTION_URL = "http://www.google.com/search";

	public void setData(IsysObjectCollection ioc) {
		// Every Text attribute is put under the same key q; an empty collection puts nothing,
		// which leaves getQuery returning null.
		Collection attrs = ioc.getAttributeInstances(Text.class);
		Iterator it = attrs.iterator();
		if (it.hasNext()) {
			while (it.hasNext()) {
				String text = ((Text) it.next()).getText();
				debug.log("adding query arg " + text, 2);
				queryArgs.put("q", text);
			}
		}
	}

	public void onLoad(String url) {}

	public void onUnload(String url) {}

	public void onInvokeStaticService(String targetName) {}

	public Query getQuery(Request request) {
		// Nothing to submit: either no data was set or an earlier query already took the
		// arguments.
		if (queryArgs == null || queryArgs.size()==0) return null;
		// Only a request whose file path is / (compared ignoring case) gets the query; any other
		// path of the session returns null and leaves the arguments in place.
		if (UrlUtility.get(request.url, UrlUtility.FILE_PATH).equalsIgnoreCase(QUERY_URL_FILE_PATH)) {
			Query query = new Query(session.getSessionId(),queryArgs,QUERY_ACTION_URL) {
				public boolean shouldAutoSubmit(MultiMap defaultArgs) { return true; }
			};
			// The query keeps the arguments and the client starts anew, so the query is one-shot:
			// later requests get null until setData runs again.
			queryArgs = new MultiHashMap();
			return query;
		}
		else return null;
	}
}
