/*
 * Joins a list of byte arrays into one array in list order. It totals the lengths first, copies
 * each piece at its running offset, and then empties the source list.
 */
package app.print.buffer;

import app.print.core.PortThread;

import java.util.ArrayList;

public abstract class ConcatBuffer
{
	public byte[] data;
	public int size;
	public PortThread owner;

	public ConcatBuffer(PortThread owner, ArrayList<byte[]> rawList)
	{
		this.owner = owner;
		size = 0;
		
		for (byte[] buf : rawList)
			size += buf.length;
		data = new byte[size];
		
		int pos = 0;
		for (byte[] buf : rawList)
		{
			System.arraycopy(buf, 0, data, pos, buf.length);
			pos += buf.length;
		}
		rawList.clear();
	}
}
