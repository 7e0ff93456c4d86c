/*
 * Plain holder for one file's path, encryption flag and size, filled by its constructor.
 */
package app.backup.module2;

public class FileInfo2 {
   public String path;
   public boolean encrypted;
   public long size;

   public FileInfo2(String path, boolean encrypted, long size) {
      this.path = path;
      this.encrypted = encrypted;
      this.size = size;
   }
}
