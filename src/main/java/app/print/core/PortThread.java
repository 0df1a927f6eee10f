package app.print.core;

import app.bluetooth.port.SerialPort2;

import com.galnotra.printlib.utils.log.LogOut;

import java.util.Arrays;

// Port command dispatcher running on its own thread
public class PortThread implements Runnable
{
	public static enum Command {OPEN, CLOSE, WRITE, READ, WRITE_AND_READ};	
	
	// Low level port object
	public SerialPort2 port;
	
	// Timeout in ms
	public int timeoutMs = 10000;
	
	// Last command
	public Command command;
	// Set by sendCommand, cleared when the thread takes the command
	public boolean pending;
	public Object lock = new Object();
	
	// Result of the last command
	public int result;
	
	// Write buffer
	public byte[] writeData;
	
	// Read buffer and optional backup
	public byte[] readBuffer = new byte[256];
	public int readLength;
	
	/**
	 * Returns 0 when there is no port. WRITE returns 1 at once without waiting for the worker.
	 * READ and WRITE_AND_READ wait at most timeoutMs + 200 ms. OPEN and CLOSE wait with no limit.
	 */
	public int sendCommand(Command comd)
	{
		if (port == null) return 0;
	
		try
		{
			synchronized (lock)
			{
				while (pending) lock.wait();
				command = comd;
				pending = true;
				lock.notifyAll();
				
				if (comd == Command.WRITE)
					return 1;
				
				if (comd == Command.READ || comd == Command.WRITE_AND_READ)
				{
					long bas = System.currentTimeMillis(); 
					lock.wait(timeoutMs + 200);
					long act = System.currentTimeMillis() - bas;
					LogOut.d("RONGDA_LIB", "command " + comd + " notify result " + act + "ms");
					// A reply counts only if it came within timeoutMs; e.g. with 10000 ms, waking
					// after 10150 ms returns 0.
					if (act < timeoutMs) return result;
					return 0;
				}

				if (comd == Command.OPEN || comd == Command.CLOSE)
				{
					lock.wait();
					return result;
				}
			}
		} catch (InterruptedException e) {
			LogOut.e("RONGDA_LIB", "setCommand " + e.getMessage());
		}
			
		return 0;
	}

	@Override
	public void run()
	{
		int ret = 0;
		LogOut.d("RONGDA_LIB", "Interface thread running");
		
		while(true)
		try
		{
			synchronized (lock)
			{
				// Acts on each command sendCommand posts, also one posted while the previous
				// command was still running; the command field says what to run.
				while (!pending) lock.wait();
				pending = false;
				if (port == null) continue;
				
				switch (command)
				{
				case OPEN:
					ret = port.open();
					LogOut.d("RONGDA_LIB", "Thread running open port ret=" + ret);
					break;
				case CLOSE:
					ret = port.close();
					LogOut.d("RONGDA_LIB", "Thread running close port ret=" + ret);
					break;
				case WRITE:
					if (writeData != null)
					{
						ret = port.writePacket(writeData, writeData.length) == writeData.length ? 1 : 0;
						LogOut.d("RONGDA_LIB", "Thread running WriteToPort port ret=" + ret);
					}
					break;
				case READ:
					if (readBuffer != null)
					{
						ret = port.readFully(readBuffer, readLength, timeoutMs);
						LogOut.d("RONGDA_LIB", "Thread running WriteToPort port ret=" + ret);
					}
					break;
				case WRITE_AND_READ:
					if (writeData != null && readBuffer != null)
					{
						ret = port.write(writeData, 0, writeData.length);
						if (ret == writeData.length)
							readLength = port.readFully(readBuffer, readLength, timeoutMs);
						else
							readLength = 0;
							
						LogOut.d("RONGDA_LIB", "Thread running WriteToPort port ret=" + writeData.length + " ReadFromPort=" + readLength);
					}
					break;
				}
				
				// Publish the result before waking the caller blocked in sendCommand.
				result = ret;
				lock.notifyAll();
			}
		} catch (InterruptedException e)
		{
			LogOut.e("RONGDA_LIB", "PortThread " + e.getMessage());
			return;
		}
	}

	// Copy data into the read buffer as a backup
	public void setBackup(byte[] flow)
	{
		// Null is ignored. Arrays longer than readBuffer (256 bytes) are rejected and leave the
		// buffer unchanged.
		if (flow != null && flow.length <= readBuffer.length)
		{
			System.arraycopy(flow, 0, readBuffer, 0, flow.length);
			readLength = flow.length;
		}
		else if (flow != null)
			LogOut.e("RONGDA_LIB", "Invalid backup array length");
	}
	
	// Retrieve and clear backup
	public byte[] drainBackup()
	{
		// Returns the first readLength bytes, then zeroes the buffer so the next drain returns
		// null until new data arrives.
		if (readLength > 0)
		{
			byte[] copy = new byte[readLength];
			System.arraycopy(readBuffer, 0, copy, 0, readLength);
			Arrays.fill(readBuffer, (byte)0);
			readLength = 0;
			return copy;
		}
		
		return null;
	}
}
