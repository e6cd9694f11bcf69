/*
 * Draws ten applet parameters as text on an 800x600 image, saves it as a JPEG file, shows it in a
 * label and sends that file to a chosen printer. init builds a printer menu, ten pairs of
 * coordinate fields and a redraw button, then calls openFile once, so the file exists before
 * printing is first offered. openFile must have written the file before printFile can read it. The
 * chosen printer is kept in currentService: addPrintServices sets it to the first service found,
 * and the radio menu items change it.
 */
package print;

import com.sun.image.codec.jpeg.ImageFormatException;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;

public class PrintServiceApplet extends JApplet
{
	private static final long serialVersionUID = 1L;
	/**
	 * Set in init to the applet that was initialised last.
	 */
	public static PrintServiceApplet instance ;
	/**
	 * Each string starts empty and is replaced by getParameter on every openFile call, so a redraw
	 * always takes the current page parameters again.
	 */
	private String orgName = "";
	private String person = "";
	private String address = "";
	private String item = "";
	private String style = "";
	private String no = "";
	private String validDateStart = "";
	private String validDate = "";
	private String fromOrg = "";
	private String publishDate = "";
	//x,y坐标的fields  col = 2
	//顺序:集团名字，被考察人，单位地址，考察项目，考察种类，发函文号
	public JTextField[][] fields = new JTextField[10][2];
	
	//画面
	BufferedImage image;
	private JLabel label;
	private String fileName;
	/**
	 * Stays null until addPrintServices finds at least one service, and printFile reads whichever
	 * service was chosen last.
	 */
	private PrintService currentService;
	
	private static final int DEFAULT_WIDTH = 800;
	private static final int DEFAULT_HEIGHT = 600;
	public void init()
	{
		super.init();
		instance = this;
		setName("报表打印");
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		JMenuBar menuBar = new JMenuBar();
		setJMenuBar(menuBar);

		JMenu menu = new JMenu("操作 ");
		menuBar.add(menu);
		JMenuItem printItem = new JMenuItem("打印 ");
		menu.add(printItem);

		printItem.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					printFile();
				}
			});
		menu = new JMenu("打印机选择 ");
		menuBar.add(menu);

		// The GIF flavor only filters which services appear in the menu; printFile later sends its
		// data as JPEG.
		DocFlavor flavor = DocFlavor.INPUT_STREAM.GIF;
		addPrintServices(menu, flavor);
		
		label = new JLabel();
		// Swing lets a component have only one parent, so the later center.add(label) moves the
		// label out of the content pane into the center panel.
		getContentPane().add(label);
		
		setLayout(new BorderLayout());
		JPanel north = new JPanel();
		//初始化10个打印字段
		for(int i = 0 ;i< fields.length ; i++){
			// Each row gets an x field and a y field, two columns wide, in the north panel's flow.
			for(int j = 0; j < 2 ; j++){
				fields[i][j] = new JTextField(2);
				north.add(fields[i][j]);
			}
			// An empty Label after each pair works as a visual gap between coordinate rows.
			north.add(new Label(""));
		}
		// Row i holds the x and y of the baseline of the i-th string that openFile draws. For
		// example, row 0 is (50, 110), so orgName starts 50 pixels from the left and 110 pixels
		// down on the 800x600 image.
		fields[0][0].setText("50");fields[0][1].setText("110");//集团名称
		fields[1][0].setText("500");fields[1][1].setText("110");
		fields[2][0].setText("50");fields[2][1].setText("210");
		fields[3][0].setText("500");fields[3][1].setText("210");
		fields[4][0].setText("50");fields[4][1].setText("310");
		fields[5][0].setText("500");fields[5][1].setText("310");
		fields[6][0].setText("50");fields[6][1].setText("460");
		fields[7][0].setText("500");fields[7][1].setText("460");
		fields[8][0].setText("500");fields[8][1].setText("510");
		fields[9][0].setText("500");fields[9][1].setText("560");
		add(north,BorderLayout.NORTH);
		
		JPanel center = new JPanel();
		center.add(label);
		add(center, BorderLayout.CENTER);

		JButton btn = new JButton("重绘");
		btn.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent event)
				{
					openFile();
				}
		});
		add(btn, BorderLayout.SOUTH);
		
		// Rendering once here writes the JPEG and fills the label before the user can choose
		// print.
		openFile();
	}

	public void addPrintServices(JMenu menu, DocFlavor flavor)
	{
		// A null attribute set means services are matched on flavor alone. With no match, the menu
		// stays empty and currentService is not set.
		PrintService[] services = PrintServiceLookup.lookupPrintServices(flavor,
				null);
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < services.length; i++)
		{
			final PrintService service = services[i];
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(service
					.getName());
			menu.add(item);
			// Preselecting the first item keeps the radio group and currentService in step from
			// the start.
			if (i == 0)
			{
				item.setSelected(true);
				currentService = service;
			} 
			group.add(item);
			// Each listener captures its own final service, so choosing an item stores exactly
			// that printer.
			item.addActionListener( new ActionListener()
			{
				public void actionPerformed(ActionEvent event)
				{
					currentService = service;
				}
			});
		}
	}
	
	public void openFile()
	{
		// getParameter returns null for a parameter the page does not supply.
		orgName = getParameter("orgName");
		System.out.println("orgname==="+orgName);
		person = getParameter("person");
		address = getParameter("address");
		item = getParameter("item");
		style = getParameter("style");
		no = getParameter("no");
		validDateStart = getParameter("validDateStart");
		validDate = getParameter("validDate");
		fromOrg = getParameter("fromOrg");
		publishDate = getParameter("publishDate");
		System.out.println("orgName="+orgName);
		
		try
		{
			// A fresh image is made on each call, so earlier text does not remain under the new
			// drawing.
			image = new BufferedImage(DEFAULT_WIDTH, DEFAULT_HEIGHT,
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(null);
			g.fillRect(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
			g.setColor(Color.BLACK);
			g.setFont(new Font("SansSerif", Font.BOLD, 28));
			// Java evaluates arguments from left to right, so fields[i][0] is read before
			// fields[i++][1] advances i. Each string therefore takes x and y from the same row:
			// row 0 for orgName, row 1 for person, and so on up to row 9. Non-numeric text makes
			// parseInt throw NumberFormatException, which none of the catch clauses below handles.
			int i = 0;
			//集团名称
			g.drawString(orgName, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//被考察人
			g.drawString(person, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//单位地址
			g.drawString(address, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//考察项目
			g.drawString(item, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//考察种类
			g.drawString(style, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//发函文号
			g.drawString(no, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//考察期自
			g.drawString(validDateStart, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//考察期至
			g.drawString(validDate, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//发函单位
			g.drawString(fromOrg, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//发布日期
			g.drawString(publishDate, Integer.parseInt(fields[i][0].getText()), Integer.parseInt(fields[i++][1].getText()));
			//创建打印文件
			String filePath = "c:\\print.jpg";
			File imgFile = new File(filePath);
			// The try-with-resources closes only fos, so the buffered stream around it is closed
			// explicitly below.
			try (FileOutputStream fos = new FileOutputStream(imgFile))
			{
				BufferedOutputStream bos = new BufferedOutputStream(fos);
				//直接输出JPG
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(bos);
				encoder.encode(image);
				
				// Closing bos flushes the encoder's buffered bytes into fos before fos is closed.
				// Without this step the file could be cut short.
				bos.close();
			}

			// The label is updated only after encoding succeeds, so a failed write leaves the
			// previous picture shown.
			label.setIcon(new ImageIcon(image));
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e);
		}
		catch (ImageFormatException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e);
		}
		
	}

	public void printFile()
	{
		String filePath = "c:\\print.jpg";
		try (FileInputStream in = new FileInputStream(filePath))
		{
			DocFlavor flavor = DocFlavor.INPUT_STREAM.JPEG;
			Doc doc = new SimpleDoc(in, flavor, null);
			// This uses the printer chosen in the menu. Any exception here, including one from
			// opening the file, ends up in the dialog below.
			DocPrintJob job = currentService.createPrintJob();
			// 把打印设置成横向打印
			PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
			// The landscape request goes with the job so the wide 800x600 image is printed across
			// the long side of the page.
			aset.add(OrientationRequested.LANDSCAPE);
			job.print(doc, aset);

		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(this, e);
		}
	}

	
	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getValidDateStart() {
		return validDateStart;
	}

	public void setValidDateStart(String validDateStart) {
		this.validDateStart = validDateStart;
	}

	public String getValidDate() {
		return validDate;
	}

	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}

	public String getFromOrg() {
		return fromOrg;
	}

	public void setFromOrg(String fromOrg) {
		this.fromOrg = fromOrg;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
	}

	public JLabel getLabel() {
		return label;
	}

	public void setLabel(JLabel label) {
		this.label = label;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public PrintService getCurrentService() {
		return currentService;
	}

	public void setCurrentService(PrintService currentService) {
		this.currentService = currentService;
	}

}
