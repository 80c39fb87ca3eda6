/*
 * Viewer service that puts the viewable data into its GoogleClient, opens a web session on the
 * search site with that client and launches it, showing icons loaded from fixed file paths.
 */
package org.dorreto.isys.ncgr.google;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.dorreto.isys.system.AbstractDynamicViewerService;
import org.dorreto.isys.system.Client;
import org.dorreto.isys.system.ServiceProvider;
import org.dorreto.isys.system.web.WebSession;
import org.dorreto.isys.system.web.WebSessionManager;

public class GoogleViewerService extends AbstractDynamicViewerService {
	private GoogleClient client;

	public GoogleViewerService(ServiceProvider sp, GoogleClient client) {
		super(sp, GoogleServiceProvider.SVC_NAME, GoogleServiceProvider.SVC_DESC);
		this.client = client;
	}

	public Client execute() {
		// The data goes into the client before the session is created and launched, because
		// getQuery returns null while the client has no query arguments.
		client.setData(getViewableData());
		WebSession session = WebSessionManager.getInstance().createSession(GoogleServiceProvider.URL, client);
		session.launch();
		return client;
	}

	/**
	 * A new ImageIcon is loaded from the relative path on each call; getLargeIcon does the same.
	 */
	public Icon getSmallIcon() {
		return new ImageIcon(GoogleServiceProvider.ICON_FILE_SMALL);
	}

	public Icon getLargeIcon() {
		return new ImageIcon(GoogleServiceProvider.ICON_FILE_LARGE);
	}
}
