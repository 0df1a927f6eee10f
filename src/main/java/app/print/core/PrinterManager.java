/*
 * Keeps one process-wide manager that reads printer names from the configuration file and owns the
 * print job list and a background port thread. The constructor loads the names first, then starts
 * the thread. init only stores the Android context. Jobs are looked up by their hash code.
 */
package app.print.core;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import app.print.config.ConfigReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

// Holds the printer list, the print jobs and the port thread
public class PrinterManager
{
	public static PrinterManager instance = null;
	
	/**
	 * Creates the manager lazily on the first call; its constructor also starts the port thread.
	 */
	public static PrinterManager getInstance()
	{
		if (instance == null) instance = new PrinterManager();
		return instance;
	}
	
	// Command dispatcher
	public PortThread portThread;
	public PrinterManager()
	{
		// Names load before the port thread starts; that thread then waits for commands.
		loadConfig();
		portThread = new PortThread();
		new Thread(portThread).start();
	}
	
	// Configuration reader
	public ConfigReader config = new ConfigReader();
	
	// Print jobs
	public ArrayList<PrintJob> jobs = new ArrayList<PrintJob>();
	
	// Available printer names
	public static ArrayList<String> printerNames = null;
	
	// Remember the context; the handler is not used
	public void init(Context context, Handler mainHandler)
	{
		this.context = context;
	}
	public Context context;
	
	@SuppressWarnings("resource")
	public final void loadConfig()
	{
		// printerNames is static, so the file is parsed at most once per process, even if parsing
		// failed or several managers are built.
		if (printerNames != null) return;
		printerNames = new ArrayList<String>();
		config.context = ConfigReader.ConfigType.PT_CONFIG;
		
		InputStream in = null;
		String path = config.getPath();
		ArrayList<String> list = new ArrayList<String>();

		try
		{
			in = config.getClass().getResourceAsStream(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if (eventType == XmlPullParser.START_TAG)
				{
					if (parser.getName().equals("print"))
					{
						// Takes the first attribute of each print tag, whatever its name.
						list.add(parser.getAttributeValue(0));
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e)
		{
			LogOut.e("XMLParser", e.getMessage());
		} catch (IOException e)
		{
			LogOut.e("XMLParser", e.getMessage());
		}

		if (in != null)
		try
		{
			in.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Each collected value is a comma-separated list; for example "P1,P2" adds two names, and
		// repeated names are kept.
		for (String part : list)
		{
			String[] ps = part.split(",");
			for (String name : ps)
				printerNames.add(name);
		}
		
		list.clear();
	}
	
	// Find a job by its hash code
	public PrintJob findJob(int uid)
	{
		// Returns the first job whose hashCode equals uid, or null.
		for (PrintJob job : jobs)
			if (job.hashCode() == uid)
				return job;
		return null;
	}
}
