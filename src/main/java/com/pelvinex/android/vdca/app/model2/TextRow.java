/*
 * Text-only row whose size is 0, where a RecordRow counts 1.
 */
package com.pelvinex.android.vdca.app.model2;

public final class TextRow implements Sized
{
	private String text;

	public TextRow(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}

	@Override
	public int size()
	{
		return 0;
	}
}
