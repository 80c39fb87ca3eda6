// Parses a MapQTL results file or a GenBank flat file and prints what came back. Run it as the
// README says: ParseExample mapqtl|genbank FILE [--list] [FRAGMENT_ID ...]
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.dorreto.isys.ncgr.entrez.EntrezLinearObjectParser;
import org.dorreto.isys.ncgr.mapqtl.MapQTLResultsParser;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.LinearObjectDistribution;
import org.dorreto.isys.objectmodel.LinearlyLocatedObject;
import org.dorreto.isys.objectmodel.Name;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.parsing.AbstractParser;
import org.dorreto.isys.service.AnnotatedLinearObject;
import org.dorreto.isys.system.IsysObject;

public class ParseExample {
    public static void main(String[] args) throws Exception {
        // Any first argument other than "mapqtl" selects the GenBank parser; "genbank" itself is
        // never checked.
        AbstractParser parser = args[0].equals("mapqtl") ? new MapQTLResultsParser() : new EntrezLinearObjectParser();
        // --list is recognized only as the third argument; the fragment ids then start at index 3
        // instead of 2.
        boolean listing = args.length > 2 && args[2].equals("--list");
        List ids = new ArrayList();
        for (int i = listing ? 3 : 2; i < args.length; i++)
            ids.add(new IdentifierImpl(args[i]));
        // With no fragment ids the parser gets null, not an empty array. The file path also serves
        // as the identifier of the parsed source.
        Iterator objs = parser.parse(new FileInputStream(args[1]), new IdentifierImpl(args[1]),
            ids.isEmpty() ? null : (Identifier[]) ids.toArray(new Identifier[0]), listing, Collections.EMPTY_LIST).iterator();
        while (objs.hasNext()) {
            AnnotatedLinearObject alo = (AnnotatedLinearObject) objs.next();
            // Every result is taken to be both an AnnotatedLinearObject and a LinearObject;
            // anything else throws ClassCastException.
            System.out.println(alo + " (" + ((org.dorreto.isys.objectmodel.LinearObject) alo).getLength() + ")");
            for (Object attr : alo.getAttributes())
                System.out.println("  attribute " + attr.getClass().getSimpleName() + ": "
                                   + (attr instanceof Name ? ((Name) attr).getName() : attr));
            for (Object o : alo.getAnnotations().getObjects()) {
                for (Object attr : ((IsysObject) o).getAttributes()) {
                    // The distribution test comes first, so an attribute of both kinds prints only
                    // as a distribution.
                    if (attr instanceof LinearObjectDistribution) {
                        LinearObjectDistribution d = (LinearObjectDistribution) attr;
                        System.out.println("  distribution " + d + " " + d.getDistributionValuesByPosition().size()
                            + " values, min " + d.getMinimumValueInRange() + ", max " + d.getMaximumValueInRange());
                    } else if (attr instanceof LinearlyLocatedObject) {
                        Object pos = ((LinearlyLocatedObject) attr).getPositionOnLinearObject();
                        System.out.println("  annotation at " + pos.getClass().getSimpleName() + " " + pos + ": " + attr
                            + " " + ((IsysObject) o).getAttributes().size() + " attributes");
                    }
                }
            }
        }
    }
}
