// Looks text up with the Google viewer: the platform's part of the job, which no component of
// this program does (none makes Text data). Run it as the README says.
import java.util.Arrays;

import org.dorreto.isys.objectmodel.impl.TextImpl;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.DefaultIsysObjectCollection;
import org.dorreto.isys.system.DynamicViewerService;
import org.dorreto.isys.system.Isys;
import org.dorreto.isys.system.IsysObjectCollection;
import org.dorreto.isys.system.web.Iwipe;

public class GoogleExample {
    public static void main(String[] args) throws Exception {
        Iwipe.start(null);
        // All arguments are joined with single spaces into one Text value, so a query of several
        // words needs no quoting.
        IsysObjectCollection data = new DefaultIsysObjectCollection(Arrays.asList(
            new DefaultIsysObject(Arrays.asList(new TextImpl(String.join(" ", args))), null)));
        DynamicViewerService[] viewers = Isys.getInstance().discoverViewerServices(data, null);
        // Only the first discovered viewer is used; an empty result throws
        // ArrayIndexOutOfBoundsException here.
        System.out.println("discovered: " + viewers[0].getDisplayName());
        viewers[0].execute();
    }
}
