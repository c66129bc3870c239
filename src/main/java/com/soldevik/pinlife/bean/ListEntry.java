/*
 * An Entry that holds other Entry objects in its own EntryList, so groups can nest. Adding,
 * inserting, removing and clearing all act on that list, and print calls print on each child in
 * order.
 */
package com.soldevik.pinlife.bean;

/** 
 * A group of entries. 
 */ 
public class ListEntry extends Entry { 
    private EntryList mEntries = new EntryList();                     
    private static final long serialVersionUID = 8369729682149235659L;
 
    public ListEntry() {        
           super();              
    }                            
        
    public void add(Entry entry) {
        mEntries.add(entry);
    }       
                                  
    /**
     * Inserts at the given position and shifts later entries along. An index outside 0..size
     * throws IndexOutOfBoundsException.
     */
    public void inSet(int index, Entry entry) {
        mEntries.add(index, entry);  
    }                                           
        
    public void remove(Entry entry) {                                
        mEntries.remove(entry);       
    }
     
    public void clear() {
         mEntries.clear();        
    }                       
    
    public EntryList getEntries() {
        return mEntries;
    }
    
	public void print() {
        for(Entry e :mEntries) {
            e.print();    
        }
    }
}
