/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGCodec, which JDK 7 and later no longer ship: the
 * encoder that it hands out writes a real JPEG through javax.imageio.ImageIO.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec
{
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out)
	{
		return new JPEGImageEncoder()
		{
			public void encode(BufferedImage image) throws IOException
			{
				if (!ImageIO.write(image, "jpeg", out))
				{
					throw new ImageFormatException("no JPEG writer for image type " + image.getType());
				}
			}
		};
	}
}
