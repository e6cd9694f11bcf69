/*
 * Stand-in for com.sun.image.codec.jpeg.JPEGImageEncoder, which JDK 7 and later no longer ship:
 * only the member that PrintServiceApplet calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder
{
	void encode(BufferedImage image) throws IOException, ImageFormatException;
}
