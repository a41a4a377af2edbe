/*
 * Wraps a single Record as a row that counts as 1 under Sized.
 */
package com.pelvinex.android.vdca.app.model2;

public final class RecordRow implements Sized
{

	private Record record;

	public RecordRow(Record record)
	{

		this.record = record;
	}

	public Record getRecord()
	{
		return record;
	}

	@Override
	public int size()
	{

		return 1;
	}
}
