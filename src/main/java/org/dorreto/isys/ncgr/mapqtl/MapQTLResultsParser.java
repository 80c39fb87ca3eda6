/*
 * Reads a tab-delimited QTL results table whose first line names the columns and builds one
 * annotated linear object per value of the "Group" column. doParse makes one pass over the rows,
 * filling per-group maps of loci, locus positions, the last position seen, and LOD and "% Expl."
 * values keyed by position. A second pass over the collected groups turns these into marker point
 * objects and distribution objects attached to each group's object. listingOnly keeps only the
 * group names, qtlOnly skips the marker objects but keeps the distributions, and fragmentIds
 * limits which groups receive data.
 */
package org.dorreto.isys.ncgr.mapqtl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.dorreto.isys.ncgr.compmapviewer.cgiar_ext.AnnotatedLinearObjectImpl;
import org.dorreto.isys.ncgr.compmapviewer.cgiar_ext.LinearObjectDistributionImpl;
import org.dorreto.isys.ncgr.localdatarepository.RepositoryId;
import org.dorreto.isys.ncgr.parsing.map.AnnotatedLinearObjectListingParser;
import org.dorreto.isys.ncgr.parsing.map.AnnotatedLinearObjectParser;
import org.dorreto.isys.objectmodel.Identifier;
import org.dorreto.isys.objectmodel.MarkerName;
import org.dorreto.isys.objectmodel.Type;
import org.dorreto.isys.objectmodel.impl.IdentifierImpl;
import org.dorreto.isys.objectmodel.impl.LinearIntervalPositionImpl;
import org.dorreto.isys.objectmodel.impl.LinearPointPositionImpl;
import org.dorreto.isys.objectmodel.impl.LinearlyLocatedObjectImpl;
import org.dorreto.isys.objectmodel.impl.LinkageGroupNameImpl;
import org.dorreto.isys.objectmodel.impl.MarkerNameImpl;
import org.dorreto.isys.objectmodel.impl.TypeImpl;
import org.dorreto.isys.parsing.AbstractParser;
import org.dorreto.isys.system.DefaultIsysObject;
import org.dorreto.isys.system.IsysAttribute;
import org.dorreto.isys.system.IsysObject;
import org.dorreto.isys.system.MutableIsysObject;
import org.dorreto.util.MultiHashMap;
import org.dorreto.util.MultiMap;

/**
 * A parser for MapQTL-style QTL results files.
 *
 */
public class MapQTLResultsParser extends AbstractParser implements AnnotatedLinearObjectListingParser, AnnotatedLinearObjectParser {

    /**
     * Returned by getFileFormatsHandled as the only format this parser claims.
     */
    public static final Type CONTENT_TYPE = new TypeImpl("MapQTL Results");

    /**
     * Column names looked up in the per-row field map; they must match the header text exactly.
     */
    private static final String LINKAGE_GROUP_NAME = "Group";
    private static final String LOCUS_NAME = "Locus";
    private static final String POSITION = "Position";

    private static final String LOD = "LOD";
    /**
     * Optional column: a missing value is skipped, whereas a missing LOD value makes new
     * BigDecimal throw.
     */
    private static final String PCT_EXPL = "% Expl.";
    
    /**
     * Regular expression for split; the -1 limit used with it keeps trailing empty fields, so
     * values stay aligned with header columns.
     */
    private static final String DELIM = "\\t";

    private static final Type[] FILE_FORMATS = {
        CONTENT_TYPE,
    };
    
    public Type[] getFileFormatsHandled() {
        return FILE_FORMATS;
    }

    boolean qtlOnly = false;
    /**
     * Boolean.parseBoolean yields true only for "true" in any case; anything else, null included,
     * clears the flag.
     */
    public void setQTLOnly(String qtlOnly) {
        setQTLOnly(Boolean.parseBoolean(qtlOnly));
    }
    public void setQTLOnly(boolean qtlOnly) {
        this.qtlOnly = qtlOnly;
    }

    
    /**
     * Parse a results file from MapQTL.
     *
     * <p> This parser also creates linear objects for the QTL distributions.  Each distribution is an data object attached to a particular chromosome.
     *
     * Parameters are LOD, PCT_EXPL distributions.
     *
     * @return Collection of annotated linear objects, one per linkage group, carrying the loci and distributions derived from the file.
     */
    protected Collection doParse(InputStream input, Identifier resourceId, Identifier[] fragmentIds, boolean listingOnly, Collection metadata) throws IOException {

    	// should we parse all of the linkage groups from the file?
    	boolean parseAll = false;
    	
        // Stays null when every group is parsed; the parseAll check is evaluated first, so it is
        // never dereferenced then.
        Set nameSet = null;
        // build the name set if we have a non-null linkage group name array
        if (fragmentIds == null) {
        	parseAll = true;
        } else {
        	nameSet = new HashSet(fragmentIds.length);
        	for (Identifier id : fragmentIds)
        		nameSet.add(id.getIdentifier());
        }
        
        ArrayList retval = new ArrayList();
        BufferedReader br = new BufferedReader(new InputStreamReader(input));
        // Its keys decide which group objects are built in the second pass.
        MultiMap lg2loci = new MultiHashMap();
        Map lg2length = new HashMap();

        // Keyed by group, then by locus name, giving that locus's position.
        Map locus2position = new HashMap();

        // Nested as group, then role (LOD or % Expl.), then position, then value.
        Map position2distributions = new HashMap();
     
        // Together with lastPos, records a group's length as the position of its final row when
        // the group value changes.
        String lastLG = null;
        BigDecimal lastPos = null;
        
        // read header line to capture fields
        String currentLine = br.readLine();
        // An empty stream makes readLine return null, and split then throws NullPointerException.
        String[] fields = currentLine.split(DELIM, -1);
        Map field2val = new HashMap();
        // cycle thru all lines
        while ((currentLine = br.readLine()) != null) {
            field2val.clear();
            String[] values = currentLine.split(DELIM, -1);
            // A row with fewer values than header columns throws ArrayIndexOutOfBoundsException;
            // extra values are ignored.
            for (int i = 0; i < fields.length; i++) {
                field2val.put(fields[i], values[i]);
            }

            String linkageGroup = (String) field2val.get(LINKAGE_GROUP_NAME);
            // Parsed for every row, including listing mode and unselected groups, so every
            // Position cell must be numeric.
            BigDecimal pos = new BigDecimal((String) field2val.get(POSITION));

            // if the group changes, update the length parameter
            if ((lastLG != null) && !linkageGroup.equals(lastLG)) {
            	// For rows G1 0, G1 12.5, G2 0, G1 gets length 12.5 when the G2 row arrives; a
            	// group that reappears later is overwritten by its later run.
            	lg2length.put(lastLG, lastPos);
            }
            lastLG = linkageGroup;
            lastPos = pos;
            
            // if we're parsing just names, then add the name as a key and move on
            if (listingOnly) {
                // Listing mode registers only the group name; no loci, positions or values are
                // kept.
                lg2loci.put(linkageGroup, null);
                continue;
            }
            else {
            	// if we're not parsing the linkage group, just ignore the line
            	if (parseAll || nameSet.contains(linkageGroup)) {
                    String locus = (String) field2val.get(LOCUS_NAME);
                    if (qtlOnly) {
                    	lg2loci.put(linkageGroup, null);
                    } else if (!locus.trim().equals("")) {
                        // store linkage group/position
                        lg2loci.put(linkageGroup, locus);

                        // store position
                        if (locus2position.get(linkageGroup) == null) {
                            locus2position.put(linkageGroup, new HashMap());
                        }
                        ((Map) locus2position.get(linkageGroup)).put(locus, pos);
                    }

                    // update the relevant map data

                    // add the particular distributionsMap
                    Map distributionsMap = null;
                    // Created once per group with both roles present, so a group without "% Expl."
                    // values ends up with an empty map that the second pass skips.
                    if ((distributionsMap = (Map) position2distributions.get(linkageGroup)) ==null ) {
                        distributionsMap = new HashMap();
                        position2distributions.put(linkageGroup, distributionsMap);
                        distributionsMap.put(LOD, new HashMap());
                        distributionsMap.put(PCT_EXPL, new HashMap());
                    }
                    ((Map) distributionsMap.get(LOD)).put(pos, new BigDecimal((String) field2val.get(LOD)));
                    String val = (String) field2val.get(PCT_EXPL);
                    if (val != null) {
                        ((Map) distributionsMap.get(PCT_EXPL)).put(pos, new BigDecimal(val));
                    }
                }
            }
        }
        // Records the final group's length, since no group change follows it; with only a header
        // row, this stores a null key and value.
        lg2length.put(lastLG, lastPos);
        
        
        // create the maps
        Iterator lgItr = lg2loci.entrySet().iterator();
        while (lgItr.hasNext()) {
            Map.Entry lgEntry = (Map.Entry) lgItr.next();
            String lg = (String) lgEntry.getKey();
            // The identifier combines the parser namespace, the resource and the group name.
            RepositoryId id = 
                new RepositoryId(getNamespace(),
                                 resourceId,
                                 new IdentifierImpl(lg));
            AnnotatedLinearObjectImpl map = new AnnotatedLinearObjectImpl(id);
            map.setStringRepresentation(id.getIdentifier());
            map.addAttribute(new LinkageGroupNameImpl(lg));
 
            // Every group object gets the same metadata attributes; metadata must not be null.
            Iterator metadataItr = metadata.iterator();
            while (metadataItr.hasNext()) {
                map.addAttribute((IsysAttribute)metadataItr.next());
            }


            // load loci
            if (!listingOnly) {
            	if (!qtlOnly) {
            		Collection loci = (Collection) lgEntry.getValue();
	                Iterator lociItr = loci.iterator();
	                while (lociItr.hasNext()) {
	                    String locus = (String) lociItr.next();
	
	                    // Looks up the position stored for this locus during the first pass.
	                    BigDecimal position = (BigDecimal) (((Map) locus2position.get(lg)).get(locus));
	
	                    Collection attrs = new ArrayList(2);
	                    attrs.add(new MarkerNameImpl(locus));
	                    LinearPointPositionImpl pos = new LinearPointPositionImpl(map,position);
	                    LinearlyLocatedObjectImpl map_pos = new LinearlyLocatedObjectImpl(pos,locus);
	                    attrs.add(map_pos);
	                    // Marker objects carry a name and a point position on this group's object.
	                    map.addMappedObject(new DefaultIsysObject(attrs, new Class[]{MarkerName.class}));
	                }
				}
                
                // load distributions

                // set length from the last position seen in the group
                BigDecimal length = (BigDecimal) lg2length.get(lg);
                map.setLength(length);

                // Each distribution spans from 0 to the group length.
                BigDecimal offset = new BigDecimal(0);

                // Outside listing mode, every group key came from a selected row that also created
                // this map, so it is not null here.
                Map distributionsMap = (Map) position2distributions.get(lg);

                Iterator distItr = distributionsMap.entrySet().iterator();
                while (distItr.hasNext()) {
                    Map.Entry distEntry = (Map.Entry) distItr.next();
                    String role = (String)distEntry.getKey();
                    Map distMap = (Map) distEntry.getValue();
                    // only take what useful
                    if (distMap.size() == 0) {
                        continue;
                    }
                    else {
                        // min/max vals are determined from the data of each distribution
                        BigDecimal minVal = new BigDecimal(Double.MAX_VALUE);
                        BigDecimal maxVal = new BigDecimal(-Double.MAX_VALUE);

                        // The TreeMap orders entries by the position objects' natural ordering,
                        // not by the HashMap's iteration order.
                        SortedMap lodMap =  new TreeMap();
                        Iterator posItr = distMap.entrySet().iterator();
                        while (posItr.hasNext()) {
                            Map.Entry posEntry = (Map.Entry) posItr.next();
                            BigDecimal posVal = (BigDecimal) posEntry.getKey();
                            LinearPointPositionImpl pos = new LinearPointPositionImpl(map,posVal);
                            BigDecimal val = (BigDecimal) posEntry.getValue();
                            lodMap.put(pos, val);
                            
                            // update min/max vals
                            if (val.compareTo(maxVal) > 0) {
                                maxVal = val;
                            }
                            if (val.compareTo(minVal) < 0) {
                                minVal = val;
                            }
                        }

                        // The distribution name has the form resourceId:group:role, for example
                        // res:G1:LOD.
                        Collection attrs = Collections.singleton(
                           new LinearObjectDistributionImpl(
                              new LinearIntervalPositionImpl(map, offset, length),
                              lodMap, minVal, maxVal,
                              resourceId.getIdentifier()+":"+lg+":"+role,
                              role));
                        IsysObject io = new MutableIsysObject(attrs);

                        map.addMappedObject(io);
                    }
                }
            }

            // Added in listing mode too, where the object carries only its name and metadata.
            retval.add(map);
        }
        return retval;
    }
}
