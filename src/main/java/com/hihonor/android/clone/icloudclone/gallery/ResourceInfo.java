/*
 * Pairs a resource's remote link and size with the local file it is saved to, plus a normalised
 * extension. Both constructors start the local fields empty or zero; the three-argument one fills
 * the link data and routes the extension through setResExt, so the same upper-casing and
 * JPEG-to-JPG rule applies either way.
 */
package com.hihonor.android.clone.icloudclone.gallery;

import android.text.TextUtils;

import java.io.File;

/**
 * 资源的链接、扩展名及本地文件信息
 *
 */
public class ResourceInfo {
    // 在icloud服务器上的路径
    private String linkPath;

    // 在icloud服务器上的大小
    private long linkSize;

    // 文件扩展名
    private String resExt;

    /**
     * Null in both constructors until setResFile is called.
     */
    private File resFile;

    private String resFilePath;

    private long resFileSize;

    public ResourceInfo() {
        linkPath = "";
        linkSize = 0;
        resExt = "";
        resFilePath = "";
        resFileSize = 0;
    }

    /**
     * 构造方法，构造ResourceInfo对象
     *
     * @param linkPath 文件在icloud服务器上访问地址
     * @param linkSize 文件在icloud服务器上存储大小
     * @param ext 文件在本地保存时候的扩展
     */
    public ResourceInfo(String linkPath, long linkSize, String ext) {
        resFile = null;
        resFilePath = "";
        resExt = "";
        resFileSize = 0;
        this.linkPath = linkPath;
        this.linkSize = linkSize;
        // An empty or null ext leaves resExt as the empty string set just above.
        this.setResExt(ext);
    }

    public String getLinkPath() {
        return linkPath;
    }

    public long getLinkSize() {
        return linkSize;
    }

    public String getResExt() {
        return resExt;
    }

    public File getResFile() {
        return resFile;
    }

    public String getResFilePath() {
        return resFilePath;
    }

    public long getResFileSize() {
        return resFileSize;
    }

    public void setLinkPath(String linkPath) {
        this.linkPath = linkPath;
    }

    public void setLinkSize(long linkSize) {
        this.linkSize = linkSize;
    }

    /**
     * 扩展名，会把小写转换为大写
     *
     * @param ext 扩展名
     */
    public void setResExt(String ext) {
        // Empty or null input is ignored, keeping the previous extension. Otherwise "jpeg" becomes
        // "JPEG" and then "JPG", while "png" becomes "PNG".
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        this.resExt = ext.toUpperCase();
        if (this.resExt.equals("jpeg".toUpperCase())) {
            this.resExt = "jpg".toUpperCase();
        }
    }

    public void setResFile(File resFile) {
        this.resFile = resFile;
    }

    public void setResFilePath(String resFilePath) {
        this.resFilePath = resFilePath;
    }

    public void setResFileSize(long resFileSize) {
        this.resFileSize = resFileSize;
    }
}
