package com.valnovel.notebook.note;

/**
 * One entry of a note's content, as NoteContentBuilder writes it: a text, a picture stored in the
 * Image table (by its _id) or a picture file (by its path).
 */
public class Media {
    private static final int TYPE_TXT = 0;
    private static final int TYPE_PIC_IN_DB = 1;
    private static final int TYPE_PIC_IN_PATH = 2;

    private final int type;
    private String txt;
    private long picId = -1;
    private String picPath;

    private Media(int type) {
        this.type = type;
    }

    public static Media ofTxt(String txt) {
        Media media = new Media(TYPE_TXT);
        media.txt = txt;
        return media;
    }

    public static Media ofPic(long imageId) {
        Media media = new Media(TYPE_PIC_IN_DB);
        media.picId = imageId;
        return media;
    }

    public static Media ofPic(String imagePath) {
        Media media = new Media(TYPE_PIC_IN_PATH);
        media.picPath = imagePath;
        return media;
    }

    public boolean isTxt() {
        return type == TYPE_TXT;
    }

    public String getTxt() {
        return txt;
    }

    /**
     * The same value as getTxt.
     */
    public String getText() {
        return txt;
    }

    public void setText(String text) {
        this.txt = text;
    }

    public boolean isPicInDb() {
        return type == TYPE_PIC_IN_DB;
    }

    /**
     * The Image table _id of a picture in the database, -1 for other entries.
     */
    public long getPicId() {
        return picId;
    }
}
