package molo.gui.pages;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

import gs.molo.moloapp.model.DataManager;
import molo.gui.ImageSource;

/**
 * Holds the registry's lists and maps; starts with three default entries
 */
public final class PageRegistry {
	
	// Numeric key -> ImageSource
	public Hashtable entries;
	
	public List list;
	public LinkedHashMap orderedMap;
	
	List items;
	
	private DataManager model;
	
	private RecencyComparator comparator;

	/**
	 * Initialize registry via model
	 * 
	 * @param model
	 *            The application model
	 */
	public PageRegistry(DataManager model) {
		// items, list, orderedMap, model and comparator are only set here.
		this.model = model;
		this.items = new ArrayList();
		this.orderedMap = new LinkedHashMap();
		this.list = new ArrayList();
		this.comparator = new RecencyComparator(this);
		// Keys are Integers 1 to 3, and the types 0, 1 and 2 go in that order.
		this.entries = new Hashtable();
		
		ImageSource t = new ImageSource();
		t.resourceId = 0;
		// Only the first entry gets a time and a URL; the other two keep their field defaults.
		t.timestamp = (new Date()).getTime();
		t.path = ("http://www.google.com");
		this.entries.put(1, t);
		
		t = new ImageSource();
		t.resourceId = 1;
		this.entries.put(2, t);
		
		t = new ImageSource();
		t.resourceId = 2;
		this.entries.put(3, t);
	}
}
