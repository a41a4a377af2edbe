/*
 * ArrayList of TokenDetails whose Object-typed lookup and removal methods first reject any
 * argument that is not a TokenDetails and then delegate to typed variants that call the ArrayList
 * implementation. A wrong-typed or null argument returns false or -1 without touching the list.
 */
package com.pelvinex.android.vdca.app.plug;

import java.util.ArrayList;

/**
 * An ordered collection of items
 */
public final class ItemList extends ArrayList<TokenDetails>
{
	public int countItems()
	{
		return super.size();
	}

	@Override
	public final int size()
	{
		// countItems calls super.size, so this override does not recurse.
		return countItems();
	}

	public boolean removeItem(final TokenDetails o)
	{
		return super.remove(o);
	}
	
	@Override
	public final boolean remove(final Object o)
	{
		// Null also fails instanceof, so remove(null) returns false even when the list holds a
		// null element.
		if(!(o instanceof TokenDetails))
		{
			return false;
		}
		
		return removeItem((TokenDetails)o);
	}

	public boolean containsItem(final TokenDetails o)
	{
		return super.contains(o);
	}
	
	@Override
	public final boolean contains(final Object o)
	{
		// As with remove, a null argument returns false here instead of searching for a null
		// element.
		if(!(o instanceof TokenDetails))
		{
			return false;
		}
		
		return containsItem((TokenDetails)o);
	}
	
	public int indexOfItem(final TokenDetails o)
	{
		return super.indexOf(o);
	}
	
	@Override
	public final int indexOf(final Object o)
	{
		// Returns -1 for null or any other type, the same result as "not found".
		if(!(o instanceof TokenDetails))
		{
			return -1;
		}
		
		return indexOfItem((TokenDetails)o);
	}
	
	public int lastIndexOfItem(final TokenDetails o)
	{
		return super.lastIndexOf(o);
	}
	
	@Override
	public final int lastIndexOf(final Object o)
	{
		// Same type check as indexOf; a match returns the position of the last equal element.
		if(!(o instanceof TokenDetails))
		{
			return -1;
		}
		
		return lastIndexOfItem((TokenDetails)o);
	}
}
