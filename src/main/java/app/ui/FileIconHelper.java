/*
 * Resolves a drawable resource id for a file from a numeric category code and its file name. The
 * static initializer fills a table from upper-case extensions to icons once. getFileIcon picks an
 * icon by category and then, except for cover use, lets getExtensionIcon override it with a more
 * specific icon. A return of 0 means no icon was found.
 */
package app.ui;

import android.text.TextUtils;

import app.resources.DrawableRes;

import java.util.HashMap;
import java.util.Locale;

/**
 * 文件类型图标帮助类，通过文件后缀名找到它对应的图标.
 */

public class FileIconHelper {
    /**
     * Keys are upper-case extensions without the dot. A key registered twice keeps the last icon,
     * and the map stays public and writable after class load.
     */
    public static HashMap<String, Integer> extensionIcons = new HashMap();

    public static void putExtensionIcon(String extension, int resourceId) {
        extensionIcons.put(extension, resourceId);
    }

    /**
     * 获取指定文件类型对应的文件图标.
     */
    public static int getFileIcon(int category, String filePath, boolean isCover) {
        // When isCover is false, a registered extension overrides the category icon. For example,
        // category 5062 with "a.pdf" gives the pdf icon. An unknown category with no matching
        // extension gives 0.
        int resId;
        // Categories 503, 504 and 505 each share an icon with their 51x partner whatever isCover
        // is. Categories 515 and 5061 to 5066 choose a different icon when isCover is true.
        switch (category) {
            case 503:
            case 512:
                resId = DrawableRes.icon_picture;
                break;
            case 504:
            case 513:
                resId = DrawableRes.ic_classify_music;
                break;
            case 505:
            case 514:
                resId = DrawableRes.ic_play_default;
                break;
            case 515:
            case 5066:
                // When isCover is false, 515 and 5066 share the compress icon with 5065.
                resId = isCover ? DrawableRes.doc_other : DrawableRes.ic_file_compress_normal;
                break;
            case 5061:
                resId = isCover ? DrawableRes.xls : DrawableRes.ic_file_xlsl_normal;
                break;
            case 5062:
                resId = isCover ? DrawableRes.doc : DrawableRes.ic_file_word_normal;
                break;
            case 5063:
                resId = isCover ? DrawableRes.ppt : DrawableRes.ic_file_ppt_normal;
                break;
            case 5064:
                resId = isCover ? DrawableRes.pdf : DrawableRes.ic_file_pdf_normal;
                break;
            case 5065:
                resId = isCover ? DrawableRes.icon_package : DrawableRes.ic_file_compress_normal;
                break;
            default:
                resId = 0;
                break;
        }

        // The extension is consulted only when isCover is false, so a cover icon always comes from
        // the category alone, and an unknown category with isCover true gives 0.
        if (!isCover) {
            int extensionIcon = getExtensionIcon(filePath);
            if (extensionIcon != 0) {
                resId = extensionIcon;
            }
        }
        return resId;
    }

    /**
     * 通过文件扩展名，获取该文件类型对应的文件图标.
     */
    public static int getExtensionIcon(String filePath) {
        // A null or empty path gives 0, which getFileIcon treats as no override.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        // Uses the last dot, so "a.tar.gz" looks up GZ. A name without a dot gives 0.
        int pos = filePath.lastIndexOf(".");
        if (pos < 0) {
            return 0;
        }

        // Upper-casing with the English locale keeps the key independent of the device locale,
        // where a Turkish locale would change how i is upper-cased. For example, "report.pdf"
        // looks up PDF.
        String extension = filePath.substring(pos + 1).toUpperCase(Locale.ENGLISH);
        Integer icon = extensionIcons.get(extension);
        if (icon != null) {
            return icon;
        }

        return 0;
    }

    static {
        // Only these exact keys match. For example, DOC is registered but DOCX is not, so "a.docx"
        // gets 0 from getExtensionIcon.
        putExtensionIcon("TXT", DrawableRes.ic_file_txt_normal);
        putExtensionIcon("CHM", DrawableRes.ic_file_chm_normal);
        putExtensionIcon("DOC", DrawableRes.ic_file_word_normal);
        putExtensionIcon("LOG", DrawableRes.ic_file_log_normal);
        putExtensionIcon("APK", DrawableRes.ic_file_program_normal);
        putExtensionIcon("PDF", DrawableRes.ic_file_pdf_normal);
        putExtensionIcon("PPT", DrawableRes.ic_file_ppt_normal);
        putExtensionIcon("XLSL", DrawableRes.ic_file_xlsl_normal);
        putExtensionIcon("XML", DrawableRes.ic_file_xml_zip);
        putExtensionIcon("VCF", DrawableRes.ic_file_vcard_zip);
        putExtensionIcon("HTML", DrawableRes.ic_file_html_normal);
        putExtensionIcon("AMR", DrawableRes.ic_file_music_amr);
        putExtensionIcon("APE", DrawableRes.ic_file_music_ape);
        putExtensionIcon("FLAC", DrawableRes.ic_file_music_flac);
        putExtensionIcon("MP3", DrawableRes.ic_file_music_mp3);
        putExtensionIcon("M4A", DrawableRes.ic_file_music_m4a);
        putExtensionIcon("WAV", DrawableRes.ic_file_music_wav);
        putExtensionIcon("WMA", DrawableRes.ic_file_music_wma);
    }
}
