/*
 * Catalogs file types as enum constants, each carrying an extension, a short badge label, an ARGB
 * color, a drawable id and a MIME type string. Several constants share a badge label, color or
 * MIME type, so those fields alone do not identify a constant; only the extension is different for
 * every entry.
 */
package com.pelvovel.universalib.type

import android.graphics.Color

import com.pelvovel.universalib.R

/**
 * All five properties are var, so assigning one changes that constant for every user in the
 * process; Color.rgb packs full alpha, e.g. rgb(60, 64, 69) gives 0xFF3C4045.
 */
enum class FILE(var longName: String, var shortName: String, var color: Int, var imageSrc:Int, var uriType: String) {
    /**
     * Txt
     */
    RTF("rtf", "T", Color.rgb(60, 64, 69), -1, "application/msword"),
    /**
     * Table
     */
    CSV("csv", "X", Color.rgb(46, 112, 76), -1, "application/vnd.ms-excel"),
    /**
     * XLS and XLSX reuse the CSV badge, color and MIME type.
     */
    XLS("xls", "X", Color.rgb(46, 112, 76), -1, "application/vnd.ms-excel"),
    XLSX("xlsx", "X", Color.rgb(46, 112, 76), -1, "application/vnd.ms-excel"),

    /**
     * PPT
     */
    PPT("ppt", "PPT", Color.rgb(182, 71, 53), -1, "application/vnd.ms-powerpoint"),
    PPTX("pptx", "PPT", Color.rgb(182, 71, 53), -1, "application/vnd.ms-powerpoint"),

    /**
     * TXT
     */
    TXT("txt", "T", Color.rgb(60, 64, 69), -1, "text/plain"),

    /**
     * Word
     */
    DOC("doc", "W", Color.rgb(49, 90, 149), -1, "application/msword"),
    DOCX("docx", "W", Color.rgb(49, 90, 149), -1, "application/msword"),

    PDF("pdf", "PDF", Color.rgb(211, 81, 74), -1,"application/pdf"),
    PNG("png", "PNG", Color.rgb(22, 130, 251), -1, "image/png"),
    JPG("jpg", "JPG", Color.rgb(22, 130, 251), -1, "image/jpg"),
    JPEG("jpeg", "JPEG", Color.rgb(22, 130, 251), -1, "image/jpeg"),

    /**
     * UNKNOW uses "?" as its extension and the wildcard MIME type, with the unknown-file drawable
     * instead of -1.
     */
    UNKNOW("?", "?", Color.rgb(222, 222, 222), R.drawable.ic_file_type_unknow, "*/*"),



    /**
     * M4A through ZIP share UNKNOW's gray color, rgb(222, 222, 222).
     */
    M4A("m4a", "M4A", Color.rgb(222, 222, 222), -1, "audio/mp4"),
    MPGA("mpga", "MPGA", Color.rgb(222, 222, 222), -1, "audio/mpeg"),
    AWB("awb", "AWB", Color.rgb(222, 222, 222), -1, "audio/amr-wb"),

    MPEG("mpeg", "MPEG", Color.rgb(222, 222, 222), -1, "video/mpeg"),
    MPG("mpg", "MPG", Color.rgb(222, 222, 222), -1, "video/mpeg"),
    MP4("mp4", "MP4", Color.rgb(222, 222, 222), -1, "video/mp4"),
    M4V("m4v", "M4V", Color.rgb(222, 222, 222), -1, "video/mp4"),
    AVI("avi", "AVI", Color.rgb(222, 222, 222), -1, "video/avi"),


    GIF("gif", "GIF", Color.rgb(222, 222, 222), -1, "image/gif"),
    BMP("bmp", "BMP", Color.rgb(222, 222, 222), -1, "image/x-ms-bmp"),
    WBMP("wbmp", "WBMP", Color.rgb(222, 222, 222), -1, "image/vnd.wap.wbmp"),
    WEBP("webp", "WEBP", Color.rgb(222, 222, 222), -1, "image/webp"),

    HTM("htm", "HTM", Color.rgb(222, 222, 222), -1, "text/html"),
    HTML("html", "HTML", Color.rgb(222, 222, 222), -1, "text/html"),

    ZIP("zip", "ZIP", Color.rgb(222, 222, 222), -1, "application/zip"),

    /**
     * Only these four audio entries and UNKNOW carry a drawable id; every other constant holds -1.
     */
    MP3("mp3", "MP3", Color.rgb(81, 126, 175), R.drawable.ic_file_type_audio, "audio/mpeg"),
    AAC("aac", "AAC", Color.rgb(81, 126, 175),  R.drawable.ic_file_type_audio, "audio/aac"),
    AMR("amr", "AMR", Color.rgb(81, 126, 175),  R.drawable.ic_file_type_audio, "audio/amr"),
    WAV("wav", "WAV", Color.rgb(81, 126, 175),  R.drawable.ic_file_type_audio, "audio/x-wav")
}
