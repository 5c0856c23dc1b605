/*
 * Stores device rows in display order with lookup maps by entry, by device ID, and from MAC to
 * host, and rejects duplicates on add. The MAC map first holds the entry's IP address. A
 * background DNS lookup later overwrites it, so getHostByMAC can return either. Iteration and
 * getAsReadOnlyList hand out copies, while sort and resequenceRows act on the live row list.
 */
package com.renvirel.paconsole.model.devicelist;

import com.renvirel.paconsole.model.pams.devicetree.DeviceTreeModel;
import com.renvirel.paconsole.utilities.Debug;
import com.renvirel.util.GenericTypeFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.log4j.Logger;

/**
 * Keeps an ordered row list together with lookups by entry, by device ID and by MAC. add and both
 * remove paths must keep these in step. Note that remove also drops the entry from asSet.
 */
class ListTable implements Iterable<ListTableEntry> {
	private final static Logger log = Debug.getLog(ListTable.class);
	private final Map<Integer, ListTableEntry> byDeviceID = GenericTypeFactory.newMap(1);
	private final Map<ListTableEntry, ListTableEntry> asSet = GenericTypeFactory.newMap(1);
	/**
	 * MAC to host; written by add and by the lookup threads it starts, which lock on this map.
	 */
	private final Map<String, String> hostsByMAC = GenericTypeFactory.newMap(1);
	private final MyList asArray = new MyList();

	public ListTableEntry get(int row) {
		// Rows at or past the end give null; a negative row throws from ArrayList.
		if(row >= asArray.size()){
			return null;
		}
		return asArray.get(row);
	}

	public int size() {
		return asArray.size();
	}

	public void clear() {
		asArray.clear();
		asSet.clear();
		byDeviceID.clear();
		hostsByMAC.clear();
	}

	public ListTableEntry getByDeviceID(int deviceID) {
		return byDeviceID.get(deviceID);
	}
	//FIXME: DNS lookups are non-deterministic - fix this condition
	public String getHostByMAC(String mac){
		return hostsByMAC.get(mac);
	}
	/**
	 * Appends and ignores the result, so a duplicate is dropped with only the log warnings.
	 */
	public void add(ListTableEntry te){
		add(asArray.size(), te);
	}
	/**
	 * Rejects an entry equal to one already held, or one with a device ID already held, returning
	 * false with nothing changed. Otherwise it fills every lookup and inserts at idx, which must
	 * lie between 0 and size.
	 */
	public boolean add(int idx, final ListTableEntry te){
		final String mac = te.getMacAddr();
		final int id = te.getDeviceID();
		if(asSet.containsKey(te)){
			log.warn("Duplicate device 1: " + te);
			log.warn("Duplicate device 2: " + asSet.get(te));
			return false;
		}
		if(byDeviceID.containsKey(id)){
			log.warn("Duplicate device id 1: " + te);
			log.warn("Duplicate device id 2: " + byDeviceID.get(id));
			return false;
		}
		asSet.put(te, te);
		byDeviceID.put(id, te);
		asArray.add(idx, te);
		hostsByMAC.put(mac, te.getIpAddress());
		//non-deterministic
		new Thread(new Runnable(){
			public void run() {
				String host = DeviceTreeModel.dnsLookup(te.getIpAddress());
				synchronized(hostsByMAC){
					if(hostsByMAC.containsKey(mac)){
						hostsByMAC.put(mac, host);
					}
				}
			}
		}).start();
		return true;
	}
	/**
	 * An out-of-range index throws from ArrayList before any map is touched.
	 */
	public void remove(final int idx){
		final ListTableEntry te = asArray.remove(idx);
		if(te != null){
			asSet.remove(te);
			byDeviceID.remove(te.getDeviceID());
			hostsByMAC.remove(te.getMacAddr());
		}
	}
	/**
	 * Reorders only the row list; row numbers stay as they were until the caller renumbers.
	 */
	public void sort(Comparator<ListTableEntry> comparator) {
		Collections.sort(asArray, comparator);

	}
	public void resequenceRows(){
		for(int i = 0; i < asArray.size(); ++i){
			asArray.get(i).setRowNumber(i);
		}
	}
	/**
	 * Iterates over a copy taken now, so later changes don't affect a running loop, and remove
	 * through this iterator is unsupported.
	 */
	public Iterator<ListTableEntry> iterator() {
		return Collections.unmodifiableList(new ArrayList<ListTableEntry>(asArray)).iterator();
	}
	public List<ListTableEntry> getAsReadOnlyList(){
		return Collections.unmodifiableList(new ArrayList<ListTableEntry>(asArray));
	}
	/**
	 * ArrayList whose own iterator also drops the device ID and MAC entries when remove is called
	 * through it.
	 */
	private class MyList extends ArrayList<ListTableEntry> {
		@Override
		public Iterator<ListTableEntry> iterator() {
			return new Itr();
		}
		private class Itr implements Iterator<ListTableEntry>{
			int cursor;
			int lastRet = -1;
			/**
			 * Works like ArrayList's fail-fast iterator: a structural change not made through this
			 * iterator makes the next call throw ConcurrentModificationException.
			 */
			int expectedModCount = asArray.modCount;

			public boolean hasNext() {
				return cursor != size();
			}

			public ListTableEntry next() {
				checkForComodification();
				try {
					ListTableEntry next = get(cursor);
					lastRet = cursor++;
					return next;
				} catch(IndexOutOfBoundsException ignored) {
					checkForComodification();
					throw new NoSuchElementException();
				}
			}

			public void remove() {
				// remove is allowed once per next call; lastRet of -1 means nothing is pending
				// removal.
				if (lastRet == -1)
					throw new IllegalStateException();
				checkForComodification();

				try {
					ListTableEntry moribund = MyList.this.remove(lastRet);
					if(moribund != null){
						byDeviceID.remove(moribund.getDeviceID());
						hostsByMAC.remove(moribund.getMacAddr());
					}

					// Stepping the cursor back keeps the element that shifted into the removed
					// slot from being skipped.
					if (lastRet < cursor) {
						cursor--;
					}
					lastRet = -1;
					expectedModCount = modCount;
				} catch(IndexOutOfBoundsException ignored) {
					throw new ConcurrentModificationException();
				}
			}

			final void checkForComodification() {
				if (modCount != expectedModCount)
					throw new ConcurrentModificationException();
			}
		}
	}
}
