/*
 * Mutable holder for one entry: name, email, phone, label, count and priority, each read and
 * written through a plain getter and setter pair with no checks.
 */
package com.pelvinex.android.vdca.app.model2;

public final class Record
{
	private String name;
	private String email;
	private String phone;
	/**
	 * The int fields read 0 until their setters are called; the String fields read null.
	 */
	private int count;
	private String label;
	private int priority;

	public String getLabel()
	{

		return label;
	}

	public void setLabel(String label)
	{

		this.label = label;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	public int getPriority()
	{

		return priority;
	}

	public void setPriority(int priority)
	{

		this.priority = priority;
	}
}
