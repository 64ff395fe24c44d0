import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * 图片加载工具
 */
public final class ImageLoader {
  /**
   * Loads the image once per cache: later calls with the same path return the cached image.
   */
  public static Image load(Hashtable cache, String path) {
    Image image = (Image) cache.get(path);
    if (image == null) {
      image = load(path);
      if (image != null) {
        cache.put(path, image);
      }
    }
    return image;
  }

  public static Image load(String path) {
    try {
      return Image.createImage(path);
    }
    catch (IOException e) {
      Environment.log("图片加载失败:" + path, e);
      return null;
    }
  }
}
