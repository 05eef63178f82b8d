/*
 * An access-ordered LinkedHashMap, so get refreshes an entry. After a put, the least recently
 * accessed entry is dropped once the map holds more than 100.
 */
package com.allavo.gedcom2;

import java.util.LinkedHashMap;
import java.util.Map;

final class RecordCache
	extends LinkedHashMap
{
	final GedcomFile owner;
	
	RecordCache(GedcomFile owner)
	{
		super(100, 0.75f, true);
		this.owner = owner;
	}
	
	protected final boolean removeEldestEntry(Map.Entry entry)
	{
		return this.size() > 100;
	}
}
