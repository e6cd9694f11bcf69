/*
 * Stand-in for the applet's host (a browser's Java plug-in or the JDK's old appletviewer), which no
 * current JDK ships: reads the <param> tags of an HTML page, serves them to
 * print.PrintServiceApplet as its AppletStub, calls init() and start() and shows it in a window.
 */
package viewer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import print.PrintServiceApplet;

public class AppletViewer implements AppletStub
{
	private static final Pattern PARAM = Pattern.compile(
			"<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	private final Map<String, String> params = new HashMap<String, String>();
	private final URL page;

	public AppletViewer(File file) throws Exception
	{
		page = file.toURI().toURL();
		String html = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		Matcher m = PARAM.matcher(html);
		while (m.find())
		{
			params.put(m.group(1), m.group(2));
		}
	}

	public static void main(String[] args) throws Exception
	{
		final PrintServiceApplet applet = new PrintServiceApplet();
		applet.setStub(new AppletViewer(new File(args[0])));
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				applet.init();
				applet.start();
				JFrame frame = new JFrame(applet.getName());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(applet);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	public String getParameter(String name)
	{
		return params.get(name);
	}

	public boolean isActive()
	{
		return true;
	}

	public URL getDocumentBase()
	{
		return page;
	}

	public URL getCodeBase()
	{
		return page;
	}

	public AppletContext getAppletContext()
	{
		return null;
	}

	public void appletResize(int width, int height)
	{
	}
}
