package com.mibevo.LmiDeviceManager;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;

/**
 * The camera2 capturer of the video SDK. The capturer itself lives in the SDK's native side; the Java side
 * here holds only what LmiVideoFrame needs: the name under which a frame's pixel format travels.
 */
public class LmiVideoCapturerCamera2
{
  public static String pixelFormatToString(int format)
  {
    switch (format) {
      case ImageFormat.YUV_420_888: return "YUV_420_888";
      case ImageFormat.NV21: return "NV21";
      case ImageFormat.YV12: return "YV12";
      case ImageFormat.JPEG: return "JPEG";
      case PixelFormat.RGBA_8888: return "RGBA_8888";
      case PixelFormat.RGB_565: return "RGB_565";
      default: return "UNKNOWN_" + format;
    }
  }
}
