/*
 * Stand-in for com.sun.image.codec.jpeg.ImageFormatException, which JDK 7 and later no longer
 * ship: thrown by JPEGImageEncoder when ImageIO has no writer for the image.
 */
package com.sun.image.codec.jpeg;

public class ImageFormatException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public ImageFormatException(String message)
	{
		super(message);
	}
}
