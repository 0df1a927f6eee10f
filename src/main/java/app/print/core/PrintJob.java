/*
 * Builds the byte commands for one print job and queues them in order in the buffers list.
 * startPage either clears a shared bitmap surface or, for label paper, queues a label start
 * command. addText appends formatted or raw text, and endPage rasterizes a drawn page and closes
 * an open label. The labelPending flag links these calls.
 */
package app.print.core;

import app.print.buffer.ConcatBuffer;
import app.print.config.ConfigReader;
import app.print.draw.DrawContext;
import app.bluetooth.port.SerialPort2;
import app.print.template.xml.XmlCommandParser;
import app.util.ObjectHolder;
import print.raster.BitImageEncoder;
import print.raster.CgCommandEncoder;
import print.raster.DitherEncoder;
import print.raster.RasterEncoder;
import print.raster.RleRasterEncoder;
import print.raster.TrimmedRasterEncoder;

import com.galnotra.printlib.utils.log.LogOut;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

// Collects the command data of a print job
public class PrintJob
{
	// Printer settings from the configuration file
	public class PrintConfig
	{
		public String paper;
		public String graphic;
		public int pageWidth;
		
		/**
		 * Returns true only when pagewidth parses and both paper and graphic exist. A missing or
		 * non-numeric width leaves pageWidth unchanged, but the two strings still load.
		 */
		public final boolean load()
		{
			ConfigReader reader = new ConfigReader();
			reader.context = ConfigReader.ConfigType.PT_CONFIG;
			boolean okay = true;
			try
			{
				int temp = Integer.parseInt(reader.getValue(printerName, "pagewidth"));
				pageWidth = temp;
			} catch (NumberFormatException e)
			{
				LogOut.e("RONGDA_LIB", "init11111" + e.getMessage());
				okay = false;
			}
			paper = reader.getValue(printerName, "paper");
			graphic = reader.getValue(printerName, "praphic");
			return (paper != null && graphic != null) ? okay : false;
		}
	}
	
	public String printerName;
	// Low level port object
	public SerialPort2 port;
	// Command dispatcher
	public PortThread portThread;
		
	public XmlCommandParser formatter;
	public PrintConfig config;

	// Byte data queue
	public ArrayList<byte[]> buffers;
	// The last page sent
	public ConcatBuffer sendBuffer;

	/**
	 * The port starts null, so addText returns 1 until a port is assigned.
	 */
	public PrintJob(String printerName)
	{
		this.printerName = printerName;
		this.port = null;

		formatter = new XmlCommandParser(printerName);
		config = new PrintConfig();
		buffers = new ArrayList<byte[]>();
		labelPending = false;
	}
	
	// Append a formatted command, or the raw text when no command is given
	public int addText(String astring, ArrayList<Object> addpargs, String res)
	{
		// Returns 1 with no port, 2 when the parser yields no bytes, and otherwise 0.
		if (port == null) return 1;
		int ret = 0;
		
		// With no command name, the response text itself is encoded in the parser's charset. An
		// encoding failure queues nothing and still returns 0.
		if (astring == null || astring.equals(""))
		{
			byte[] rawdata;
			try
			{
				rawdata = res.getBytes(formatter.charset);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				rawdata = null;
			}
			if (rawdata != null) buffers.add(rawdata);
		}
		else
		{
			String mode = labelPending ? "label" : "serial";
			byte[] rawdata = formatter.buildCommand(mode, astring, addpargs, res);
			if (rawdata != null) buffers.add(rawdata);
			else ret = 2;
		}
		
		return ret;
	}
	
	// Whether the current page is drawn as a bitmap
	public boolean drawn = false;
	public ConcatBuffer canvas = null;
	
	// Page size
	public int pageWidth, pageHeight;
	
	// Label mode active for the current page
	public boolean labelPending;
		
	// Start page buffering
	public int startPage(boolean isBitmap, int width, int height)
	{
		if (buffers == null) buffers = new ArrayList<byte[]>();
		
		drawn = false;
		pageWidth = pageHeight = 0;
		// The if-else below is the whole body of this check. With height 0 neither branch runs,
		// both sizes stay 0 and 1 is returned.
		if (height != 0)
		if (isBitmap)
		{
			pageWidth = config.pageWidth;
			pageHeight = height;
			
			// Reuse the shared drawing surface if its size (rounded up to a multiple of 8) fits, then clear it to white
			DrawContext context;
			synchronized (DrawContext.class)
			{
				// Example: width 203 and height 100 round to 208 by 104. A surface of any other
				// size is replaced.
				int alignedWidth = (pageWidth + 7) / 8 * 8;
				int alignedHeight = (pageHeight + 7) / 8 * 8;
				if (DrawContext.instance == null)
					DrawContext.instance = new DrawContext(alignedWidth, alignedHeight);
				DrawContext existing = DrawContext.instance;
				if (existing.width != alignedWidth || existing.height != alignedHeight)
					DrawContext.instance = new DrawContext(alignedWidth, alignedHeight);
				
				DrawContext current = DrawContext.instance;
				current.position = 0;
				current.paint.setColor(-1);
				current.canvas.drawRect(0.0F, 0.0F, current.width, current.height, current.paint);
				context = DrawContext.instance;
			}
			// Stored in the shared holder, from which endPage fetches it.
			ObjectHolder.value = context;
			drawn = true;
		}
		else
		{
			pageWidth = width;
			pageHeight = height;
			// Non-label paper returns 0 without queuing anything. Label paper turns on label mode
			// and queues the start command with the page size.
			if (!config.paper.contains("label")) return 0;
			else labelPending = true;
			
			ArrayList<Object> paras = new ArrayList<Object>();
			paras.add(width);
			paras.add(height);
			addText("labelstartpage", paras, null);
		}
		return 1;
	}
	
	// Commit page building, rasterize the content and append to data queue
	public int endPage(Object... argv)
	{
		// Always returns 0. Nothing is queued when there is no buffer list or the port is
		// disconnected.
		if (buffers == null || !port.isConnected()) return 0;
		String mode = config.graphic;
		
		DrawContext drawContext = (DrawContext)ObjectHolder.get("");
		
		if (drawContext != null && drawn)
		{
			RasterEncoder encoder = null;
			
			// The graphic setting is matched case-insensitively. Any value other than v6 to v10
			// leaves the encoder null, so the drawn page adds no bytes.
			if (mode.equalsIgnoreCase("v6"))
				encoder = new BitImageEncoder(drawContext);
			if (mode.equalsIgnoreCase("v7"))
				encoder = new RleRasterEncoder(drawContext);
			if (mode.equalsIgnoreCase("v8"))
				encoder = new TrimmedRasterEncoder(drawContext);
			if (mode.equalsIgnoreCase("v9"))
				encoder = new CgCommandEncoder(drawContext);
			if (mode.equalsIgnoreCase("v10"))
				encoder = new DitherEncoder(drawContext);
			
			if (encoder != null)
			{
				byte[] data = encoder.encode();
				if (data != null) buffers.add(data);
			}
		}
		
		// Callers must pass at least two arguments while a label page is open; they become the
		// label end parameters.
		if (labelPending)
		{
	 		ArrayList<Object> paras = new ArrayList<Object>();
			paras.add(argv[0]);
			paras.add(argv[1]);
			addText("labelend", paras, null);
		}
		
		// Cleared here so the next page formats text in serial mode unless startPage opens a new
		// label.
		labelPending = false;
		return 0;
	}
}
