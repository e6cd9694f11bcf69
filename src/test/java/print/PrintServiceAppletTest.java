/*
 * Drives the print applet end to end. start writes an HTML page with one param for each NAMES
 * entry and hands it to the viewer, which sets up the applet on the event thread; start then
 * returns the applet's static instance. Tests then check the menus, the coordinate fields, or the
 * JPEG the applet writes, reading ink back through inkAt and inkedRows. Clicks run on the event
 * thread, and closeWindows disposes every frame so the next test starts with no windows left over.
 */
package print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import viewer.AppletViewer;

public class PrintServiceAppletTest
{
	/**
	 * start pairs values[i] with NAMES[i], so every caller must pass at least ten values; fewer
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] NAMES = {"orgName", "person", "address", "item", "style", "no",
			"validDateStart", "validDate", "fromOrg", "publishDate"};
	/** The x and y of each row of fields, as init sets them. */
	private static final int[] DEFAULTS = {50, 110, 500, 110, 50, 210, 500, 210, 50, 310, 500, 310, 50, 460, 500, 460,
			500, 510, 500, 560};
	/**
	 * start deletes this file before launching, so a later ImageIO.read sees only what this run
	 * wrote, or fails if nothing was written.
	 */
	private static final File JPEG = new File("c:\\print.jpg");

	/** Starts the applet as users do: through the viewer, on a page with these values in NAMES order. */
	static PrintServiceApplet start(String... values) throws Exception
	{
		// The 800 by 600 size given here is what startBuildsTheWindowAndWritesTheForm expects the
		// JPEG to measure.
		StringBuilder page = new StringBuilder("<applet code=\"print.PrintServiceApplet\" width=\"800\" height=\"600\">\n");
		for (int i = 0; i < NAMES.length; i++)
		{
			page.append("<param name=\"" + NAMES[i] + "\" value=\"" + values[i] + "\">\n");
		}
		File file = File.createTempFile("page", ".html");
		file.deleteOnExit();
		Files.write(file.toPath(), page.append("</applet>\n").toString().getBytes(StandardCharsets.UTF_8));
		JPEG.delete();
		// main returns only after invokeAndWait has finished init, start and showing the frame, so
		// the applet's state is built by the time instance is read.
		AppletViewer.main(new String[] {file.getPath()});
		return PrintServiceApplet.instance;
	}

	/** True when the box that text drawn at baseline (x, y) starts in holds a dark pixel. */
	static boolean inkAt(BufferedImage image, int x, int y)
	{
		// The box is 40 pixels wide and ends just above the baseline: for (50, 110) it scans x 50
		// to 89 and y 90 to 109. Masking with 0xff keeps the blue channel, and below 128 counts as
		// dark.
		for (int px = x; px < x + 40; px++)
		{
			for (int py = y - 20; py < y; py++)
			{
				if ((image.getRGB(px, py) & 0xff) < 128)
				{
					return true;
				}
			}
		}
		return false;
	}

	/** The rows, as digits, whose place at the default x/y holds ink. */
	static String inkedRows(BufferedImage image)
	{
		String rows = "";
		// Ten pairs give rows 0 to 9, each one digit, so ink only at the first row yields "0".
		for (int i = 0; i < DEFAULTS.length / 2; i++)
		{
			if (inkAt(image, DEFAULTS[2 * i], DEFAULTS[2 * i + 1]))
			{
				rows += i;
			}
		}
		return rows;
	}

	/** Clicks on the event thread without waiting, as a modal dialog may hold it; the array gets what the click throws. */
	static Throwable[] clickLater(final AbstractButton button)
	{
		// A one-element array lets the anonymous Runnable hand back what it caught; it stays null
		// until the event thread has run the click.
		final Throwable[] thrown = new Throwable[1];
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					button.doClick();
				}
				catch (Throwable t)
				{
					thrown[0] = t;
				}
			}
		});
		return thrown;
	}

	/** The newest modification time among the PDFs that cups-pdf wrote for this user. */
	static long newestPdf()
	{
		long newest = 0;
		File[] pdfs = new File(System.getProperty("user.home"), "PDF").listFiles();
		// listFiles returns null when the folder is missing, and then the result stays 0.
		for (int i = 0; pdfs != null && i < pdfs.length; i++)
		{
			newest = Math.max(newest, pdfs[i].lastModified());
		}
		return newest;
	}

	@After
	public void closeWindows()
	{
		// dispose does not send a window-closing event, so the viewer's EXIT_ON_CLOSE frame goes
		// away without ending the JVM.
		for (Frame frame : Frame.getFrames())
		{
			frame.dispose();
		}
	}

	@Test
	public void startBuildsTheWindowAndWritesTheForm() throws Exception
	{
		PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");

		JMenuBar bar = applet.getJMenuBar();
		assertEquals("操作", bar.getMenu(0).getText().trim());
		assertEquals("打印", bar.getMenu(0).getItem(0).getText().trim());
		JMenu printers = bar.getMenu(1);
		assertEquals("打印机选择", printers.getText().trim());
		// One menu item is expected for each service that accepts GIF input streams.
		assertEquals(PrintServiceLookup.lookupPrintServices(DocFlavor.INPUT_STREAM.GIF, null).length, printers.getItemCount());
		assertTrue(printers.getItem(0).isSelected());
		assertEquals(printers.getItem(0).getText(), applet.getCurrentService().getName());
		for (int i = 0; i < DEFAULTS.length; i++)
		{
			// i / 2 picks the row and i % 2 picks x or y: i = 3 reads fields[1][1], expected
			// "110".
			assertEquals(String.valueOf(DEFAULTS[i]), applet.fields[i / 2][i % 2].getText());
		}
		BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
		assertEquals("重绘", ((JButton) layout.getLayoutComponent(BorderLayout.SOUTH)).getText());

		BufferedImage form = ImageIO.read(JPEG);
		assertEquals(800, form.getWidth());
		assertEquals(600, form.getHeight());
		// Only orgName is non-empty, so only row 0 should be inked; (300, 400) lies in no row's
		// box and should stay near white.
		assertEquals("0", inkedRows(form));
		assertTrue((form.getRGB(300, 400) & 0xff) > 240);
		assertSame(applet.getImage(), ((ImageIcon) applet.getLabel().getIcon()).getImage());
	}

	@Test
	public void redrawDrawsARowAtItsNewPlace() throws Exception
	{
		final PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");
		// invokeAndWait makes the edits and the redraw finish before the JPEG is read back.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				applet.fields[0][0].setText("300");
				applet.fields[0][1].setText("400");
				BorderLayout layout = (BorderLayout) applet.getContentPane().getLayout();
				((JButton) layout.getLayoutComponent(BorderLayout.SOUTH)).doClick();
			}
		});
		BufferedImage form = ImageIO.read(JPEG);
		assertTrue(inkAt(form, 300, 400));
		// With row 0 moved, no row keeps ink at its default place.
		assertEquals("", inkedRows(form));
		assertSame(applet.getImage(), ((ImageIcon) applet.getLabel().getIcon()).getImage());
	}

	@Test
	public void itemAndStyleEachDrawInTheirOwnRow() throws Exception
	{
		start("", "", "", "ITEM", "", "", "", "", "", "");
		assertEquals("3", inkedRows(ImageIO.read(JPEG)));
		// Each start launches a fresh applet after deleting the JPEG, so the second check cannot
		// see the first image.
		start("", "", "", "", "STYLE", "", "", "", "", "");
		assertEquals("4", inkedRows(ImageIO.read(JPEG)));
	}

	@Test
	public void choosingAPrinterMakesItTheCurrentService() throws Exception
	{
		PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");
		final JMenu printers = applet.getJMenuBar().getMenu(1);
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				// This needs at least two printers to be installed.
				printers.getItem(1).doClick();
			}
		});
		assertEquals(printers.getItem(1).getText(), applet.getCurrentService().getName());
	}

	@Test
	public void printSendsTheFormToThePrinter() throws Exception
	{
		PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");
		long before = newestPdf();
		clickLater(applet.getJMenuBar().getMenu(0).getItem(0));
		// The loop polls every 500 ms, 120 times at most (60 seconds), for a PDF newer than
		// before.
		for (int i = 0; i < 120 && newestPdf() <= before; i++)
		{
			Thread.sleep(500);
		}
		assertTrue(newestPdf() > before);
	}

	@Test
	public void printDeclaresTheFileAsJpeg() throws Exception
	{
		final PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");
		final Doc[] sent = new Doc[1];
		// One handler serves both proxies: createPrintJob returns a DocPrintJob proxy built on
		// this same handler, and any other call keeps its first argument as the Doc.
		InvocationHandler recorder = new InvocationHandler()
		{
			public Object invoke(Object proxy, Method method, Object[] args)
			{
				if (method.getName().equals("createPrintJob"))
				{
					return Proxy.newProxyInstance(null, new Class<?>[] {DocPrintJob.class}, this);
				}
				sent[0] = (Doc) args[0];
				return null;
			}
		};
		applet.setCurrentService((PrintService) Proxy.newProxyInstance(null, new Class<?>[] {PrintService.class}, recorder));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				applet.printFile();
			}
		});
		assertEquals(DocFlavor.INPUT_STREAM.JPEG, sent[0].getDocFlavor());
	}

	@Test
	public void printWithNoPrinterShowsTheErrorInADialog() throws Exception
	{
		PrintServiceApplet applet = start("ORG", "", "", "", "", "", "", "", "", "");
		// With no service set, the test expects the click to end in a NullPointerException that is
		// shown in a dialog rather than thrown.
		applet.setCurrentService(null);
		Throwable[] thrown = clickLater(applet.getJMenuBar().getMenu(0).getItem(0));
		JDialog dialog = null;
		for (int i = 0; i < 100 && dialog == null; i++)
		{
			Thread.sleep(100);
			for (Window window : Window.getWindows())
			{
				if (window instanceof JDialog && window.isVisible())
				{
					dialog = (JDialog) window;
				}
			}
		}
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertTrue(pane.getMessage() instanceof NullPointerException);
		dialog.dispose();
		// The empty task runs only after the click's event has returned, once the modal dialog is
		// gone, so thrown[0] is settled before the check.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		assertNull(thrown[0]);
	}
}
