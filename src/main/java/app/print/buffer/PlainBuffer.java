/*
 * Concrete buffer that only joins the given byte arrays through its parent constructor.
 */
package app.print.buffer;

import app.print.core.PortThread;

import java.util.ArrayList;

public class PlainBuffer extends ConcatBuffer
{
	public PlainBuffer(PortThread owner, ArrayList<byte[]> rawList)
	{
		super(owner, rawList);
	}
}
