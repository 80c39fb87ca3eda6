package org.dorreto.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of MultiMap with a HashMap backing for storage of
 * the element collection for each key.
 */
public class MultiHashMap extends HashMap implements MultiMap {

    /**
     * Every value this map stores through super is an ArrayList of the values for one key. The Map
     * constructor copies the entries of t as they are, so those values must already be
     * Collections, or get() and getAll() throw ClassCastException.
     */
    public MultiHashMap() {
	super();
    }

    public MultiHashMap(int initialLoad) {
	super(initialLoad);
    }

    public MultiHashMap(int initialLoad, float loadFactor) {
	super(initialLoad, loadFactor);
    }

    public MultiHashMap(Map t) {
	super(t);
    }

    /* 
       A hashmap containsValue can be done, but it must search through
       all of the elements to compare.  We iterate over the keys and
       check whether the collection of values for each key contains
       the target value.
    */
    public boolean containsValue(Object value) {
	// Overrides HashMap.containsValue, which would compare the target with each per-key list
	// itself instead of with the list's elements.
	Iterator it=keySet().iterator(); // iterate over keys
	while(it.hasNext()) {
	    Collection values=getAll(it.next()); // get values for that key (null if none)
	    if (values != null && values.contains(value)) return true; // and if it has the target, return true
	}
	return false; // must not have found it
    }

    /*
      It is simple in this case, we just iterate through the keySet,
      and add all of the elements that are associated with that key
      (the values for that key) to the allValues list.  We return
      the resulting list.
    */
    public Collection values() {
	// size() counts keys, not values, so this capacity is only a starting hint. Keys whose list is
	// empty add nothing.
	Collection allValues=new ArrayList(size());
	Iterator it=keySet().iterator();
	Collection keyValues;
	while(it.hasNext()) {
	    keyValues=getAll(it.next());
	    if (keyValues != null) allValues.addAll(keyValues);
	}
	return allValues;
    }

    /* 
       Returns the old value, if it is overwriting.  Not sure what to
       return here, so returning null, since we must always be adding.
    */
    public Object put(Object key, Object value) {
        // Each key's list is created on the first put. Duplicates are kept, so two puts of ("k",
        // 1) leave [1, 1] under "k".
        Collection c=(Collection) super.get(key);
        if (c == null) {
            c=new ArrayList(2);
            super.put(key, c);
        }
        // probably should be a set so that duplicates are not added
        c.add(value);
        // Always null, because nothing is ever replaced.
        return null;
    }

    public void putAll(Object key, Collection values) {
        // A null values argument still registers the key with an empty list, as addKey does.
        Collection c=(Collection) super.get(key);
        if (c == null) {
            if (values != null) {
                c=new ArrayList(values.size());
            } else {
                c=new ArrayList(2);
            }
            super.put(key, c);
        }
        if (values != null) c.addAll(values);
    }

    /**
     * A method to add a key, that the value has.  This is useful to
     * associate a key with a lack of value (eg. null).  Not sure if
     * this is the best idea here... seems a bit weird.  Maybe this
     * would be better as a constructor argument.
     */
    public void addKey(Object key) {
        // Registers the key with an empty list. containsKey is then true, while get and getAll
        // still return null.
        Collection c=(Collection) super.get(key);
        if (c == null) {
            c=new ArrayList(2);
            super.put(key, c);
        }
    }

    /**
     * NOTE: In this implementation get() will return one of an
     * existing element, if they exist, or null if they do not.
     * 
     * This is required, as get() has a required return value type of
     * Object.
     * 
     * If it should be the first of the values, then this will be the
     * implementation.  If it should be any (like the first value it
     * encounters), then the implementation may be different.
     */
    public Object get(Object key) {
        // Returns the first value in insertion order, e.g. 1 after put("key1",1), put("key1",2).
        // Null covers both an unknown key and a key with an empty list.
        Object val=super.get(key);
        if (val == null) return null;
        Iterator it=((Collection) val).iterator();
        if(it.hasNext())
            return it.next();
        return null;
    }

    public Collection getAll(Object key) {
        // Returns the backing list itself, so changes made through it change the map. An empty
        // list is reported as null, so callers need only one check.
        Object val=super.get(key);
        if (val == null) return null;
        if (((Collection) val).size() > 0)
            return (Collection) val;
        return null;
    }

    /**
     * Removes a single occurrence of the value from the values of
     * the given key.  Returns the value if it was removed, otherwise
     * null.
     */
    public Object removeValue(Object key, Object value) {
        // Removes only the first equal element. A list emptied this way stays mapped, so
        // containsKey remains true.
        Object elem=super.get(key);
        if (elem == null) return null;
        if (elem instanceof Collection) {
            Collection c=(Collection) elem;
            if (c.remove(value)) 
                return value;
            return null;
        }
        return null;
    }

    /**
     * Returns the whole list that was mapped, or null, rather than a single value.
     */
    public Object removeAll(Object key) {
        return super.remove(key);
    }
    
    public static void main(String[] args) {
        MultiHashMap orm=new MultiHashMap();
        orm.put("key1", new Integer(1));
        orm.put("key1", new Integer(2));
        orm.put("key1", new Integer(3));
        orm.put("key2", new Integer(4));
        System.out.println("values()="+orm.values());

        System.out.println("contains 2 = "+orm.containsValue(new Integer(2)));
        System.out.println("contains 3 = "+orm.containsValue(new Integer(3)));
        System.out.println("contains 4 = "+orm.containsValue(new Integer(4)));

        System.out.println("orm="+orm);
        System.out.println("get key1="+orm.get("key1"));
        System.out.println("get all key1="+orm.getAll("key1"));
        System.out.println("get key2="+orm.get("key2"));

        System.out.println("remove (key1,2)="+orm.removeValue("key1",new Integer(2)));
        System.out.println("remove (key1,88)="+orm.removeValue("key1",new Integer(88)));
        System.out.println("get all key1 after single removal="+orm.getAll("key1"));
        System.out.println("get single key1 after single removal="+orm.get("key1"));

        System.out.println("remove all 'key1'="+orm.removeAll("key1"));
        System.out.println("get all key1 after remove all="+orm.getAll("key1"));
    }
}
