package org.dorreto.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * An implementation of MultiMap with a HashMap backing for storage of
 * the element collection for each key.  The collections storing the
 * elements for each key is a HashSet implementation, meaning
 * uniqueness is guaranteed.
 */
public class MultiHashMapHashSet extends HashMap implements MultiMap {

    public MultiHashMapHashSet() {
	super();
    }

    public MultiHashMapHashSet(int initialLoad) {
	super(initialLoad);
    }

    public MultiHashMapHashSet(int initialLoad, float loadFactor) {
	super(initialLoad, loadFactor);
    }

    public MultiHashMapHashSet(Map t) {
	super(t);
    }

    /* 
       A hashmap containsValue can be done, but it must search through
       all of the elements to compare.  We iterate over the keys and
       check whether the collection of values for each key contains
       the target value.
    */
    public boolean containsValue(Object value) {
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
      (the values for that key) to the allValues set.  We return
      the resulting set.
    */
    public Collection values() {
	// Returns a set, so equal values stored under different keys appear only once.
	Collection allValues=new HashSet(size());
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
        // Values per key are kept in a HashSet, so putting an equal value again changes nothing
        // and still returns null.
        Collection c=(Collection) super.get(key);
        if (c == null) {
            c=new HashSet(2);
            super.put(key, c);
        }
        c.add(value);
        return null;
    }

    /**
     * A null values argument still registers the key with an empty set, as addKey does.
     */
    public void putAll(Object key, Collection values) {
        Collection c=(Collection) super.get(key);
        if (c == null) {
            if (values != null) {
                c=new HashSet(values.size());
            } else {
                c=new HashSet(2);
            }
            super.put(key, c);
        }
        if (values != null) c.addAll(values);
    }

    /**
     * A method to add a key, that the value has.  This is useful to
     * associate a key with a lack of value (eg. null).
     */
    public void addKey(Object key) {
        // Registers the key with an empty set. containsKey is then true, while get and getAll
        // return null.
        Collection c=(Collection) super.get(key);
        if (c == null) {
            c=new HashSet(2);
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
     */
    public Object get(Object key) {
        // Returns whichever element the HashSet iterator yields first. That order is not insertion
        // order and can change as the set grows. Null covers both an unknown key and an empty set.
        Object val=super.get(key);
        if (val == null) return null;
        Iterator it=((Collection) val).iterator();
        if(it.hasNext())
            return it.next();
        return null;
    }

    public Collection getAll(Object key) {
        // Returns the backing set itself, so changes through it change the map. An empty set is
        // reported as null.
        Object val=super.get(key);
        if (val == null) return null;
        if (((Collection) val).size() > 0)
            return (Collection) val;
        return null;
    }

    /**
     * Removes the value from the values of the given key.  Returns
     * the value if it was removed, otherwise null.
     */
    public Object removeValue(Object key, Object value) {
        // Because values are unique, a successful removal leaves no copy of the value under the
        // key. An emptied set stays mapped.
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
     * Returns the whole set that was mapped, or null.
     */
    public Object removeAll(Object key) {
        return super.remove(key);
    }
    
    public static void main(String[] args) {
        MultiHashMapHashSet orm=new MultiHashMapHashSet();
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
