/*
 * Holds one extra map entry: its texts and URLs, plus a mutable flag for whether its PDF is
 * downloading.
 */
package app.shortcuts;

/**
 * One extra map (a PDF) offered in the shortcuts drawer, from the remote config list.
 */
public final class MapInfo {
   public final String title;
   public final String iconUrl;
   public final String previewUrl;
   public final String pdfUrl;
   public final String analyticName;
   /** The download address, by which the download callbacks name the map. */
   public final String fileName;
   /**
    * The only mutable field; it is false until something sets it.
    */
   public boolean downloading;

   public MapInfo(String title, String iconUrl, String previewUrl, String pdfUrl, String analyticName) {
      this.title = title;
      this.iconUrl = iconUrl;
      this.previewUrl = previewUrl;
      this.pdfUrl = pdfUrl;
      this.analyticName = analyticName;
      // fileName is the same string as pdfUrl, so a lookup by file name compares against the PDF
      // address.
      this.fileName = pdfUrl;
   }
}
