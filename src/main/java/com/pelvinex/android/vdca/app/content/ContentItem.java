/*
 * Plain mutable holder for one piece of content: a label, a name, a Uri, a path, a MIME type, and
 * two ints for count and size. There is no constructor or validation, so every field stays null or
 * zero until its setter is called. Callers fill it and read it one field at a time.
 */
package com.pelvinex.android.vdca.app.content;

import android.net.Uri;

public final class ContentItem
{

    private String label;
    private String name;
    private Uri uri;
    private int count;
    private String path;
    /**
     * Size is kept as an int, so values above Integer.MAX_VALUE cannot be stored here.
     */
    private int size;
    private String mimeType;

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Uri getUri()
    {
        return uri;
    }

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }
}
