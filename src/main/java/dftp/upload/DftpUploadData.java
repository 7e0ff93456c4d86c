/*
 * Bundles one upload target with its optional TarTask header, the module that owns it, and three
 * flags that describe the payload. All fields are public and the constructor sets every one of
 * them, so the false defaults are always overwritten. hasHeader tells entries with a TarTask apart
 * from those without one. toString needs non-null target and module because it calls toString on
 * both.
 */
package dftp.upload;

import app.transfer.model.TarTask;

public class DftpUploadData {
    public UploadData target;

    public TarTask header;

    public DftpUploadModule module;

    public boolean tarFile = false;

    public boolean bigFile = false;

    public boolean compressed = false;

    public DftpUploadData(UploadData target, TarTask header, DftpUploadModule module,
        boolean tarFile, boolean bigFile, boolean compressed) {
        this.target = target;
        this.header = header;
        this.module = module;
        this.tarFile = tarFile;
        this.bigFile = bigFile;
        this.compressed = compressed;
    }

    public UploadData getTarget() {
        return target;
    }

    public DftpUploadModule getModule() {
        return module;
    }

    public TarTask getHeader() {
        return header;
    }

    public boolean hasHeader() {
        return header != null;
    }

    public boolean isTarFile() {
        return tarFile;
    }

    public boolean isBigFile() {
        return bigFile;
    }


    public boolean isCompressed() {
        return compressed;
    }

    @Override
    public String toString() {
        return "DftpUploadData [" + target.toString() + ", mIsTarFile=" + hasHeader()
            + module.toString() + "]";
    }
}
