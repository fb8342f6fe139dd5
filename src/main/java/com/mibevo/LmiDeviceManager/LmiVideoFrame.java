/*
 * Carries one video frame and its metadata. The frame is backed either by a raw byte buffer with
 * its format and size given, or by an android.media.Image whose size, format and timestamp are
 * read from the image. Orientation, mirroring, timestamp and an attached object are set after
 * construction, and both orientation setters reject values outside 0 to 359.
 */
package com.mibevo.LmiDeviceManager;

import android.annotation.TargetApi;
import android.media.Image;

public class LmiVideoFrame
{
  private String format;
  private byte[] buffer = null;
  /**
   * Long.MAX_VALUE stays for buffer-backed frames until setTimestamp is called; Image-backed
   * frames take the image's own timestamp.
   */
  private long timestamp = Long.MAX_VALUE;
  private int width, height;
  private int orientation = 0;
  private int orientationRelativeToInterface = 0;
  private boolean mirrored = false;
  private Object obj = null;
  private Image image;

  /**
   * Leaves image null, so getImage returns null for frames built this way.
   */
  public LmiVideoFrame(String format, byte[] buffer, int width, int height)
  {
    this.format = format;
    this.buffer = buffer;
    this.width = width;
    this.height = height;
  }

  /**
   * Leaves buffer null, so pixels must be read through getImage rather than getBuffer.
   */
  @TargetApi(19)
  public LmiVideoFrame(Image image)
  {
    this.image = image;
    this.width = image.getWidth();
    this.height = image.getHeight();
    this.format = LmiVideoCapturerCamera2.pixelFormatToString(image.getFormat());
    this.timestamp = image.getTimestamp();
  }

  @TargetApi(19)
  public Image getImage()
  {
    return image;
  }

  public byte[] getBuffer()
  {
    return buffer;
  }

  public String getFormat()
  {
    return format;
  }

  public int getHeight()
  {
    return height;
  }

  public boolean getMirrored()
  {
    return mirrored;
  }

  public Object getObject()
  {
    return obj;
  }

  public int getOrientation()
  {
    return orientation;
  }

  public int getOrientationRelativeToInterface()
  {
    return orientationRelativeToInterface;
  }

  public long getTimestamp()
  {
    return timestamp;
  }

  public int getWidth()
  {
    return width;
  }

  public void setMirrored(boolean value)
  {
    mirrored = value;
  }

  public void setObject(Object value)
  {
    obj = value;
  }

  public void setOrientation(int value)
  {
    if (value < 0 || value >= 360) {
      throw new IllegalArgumentException("Invalid orientation " + value);
    }
    orientation = value;
  }

  public void setOrientationRelativeToInterface(int value)
  {
    if (value < 0 || value >= 360) {
      throw new IllegalArgumentException(
        "Invalid orientation " + value + " relative to app.");
    }
    orientationRelativeToInterface = value;
  }

  public void setTimestamp(long value)
  {
    timestamp = value;
  }
}
