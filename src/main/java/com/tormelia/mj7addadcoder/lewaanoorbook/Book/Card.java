/*
 * Holds the data for one book shown in the grids and passed between screens. The three
 * constructors differ in how much they fill in. The eight-argument one sets inMyBooks false, the
 * nine-argument one takes it as given, and the four-argument one used for suggested books sets
 * author, category id and link to empty strings, the thumbnail to the ic_app3 drawable and
 * inMyBooks to false. Getters and setters read and replace single fields; id and authorName have
 * no setters, so they stay fixed once the card is built.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Book;

import com.tormelia.mj7addadcoder.lewaanoorbook.R;

public class Card {
    private String id;
    private String link;
    private String title;
    private String authorName;
    private String pagenum;
    private String download;
    private String catID;
    /**
     * A drawable resource id, not an image.
     */
    private int thumbnail;
    /**
     * Whether the book counts as already downloaded. CardAdapter passes it on as the inmybooks
     * extra, which makes BookviewActivity open the stored PDF straight away.
     */
    private boolean inMyBooks;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public Card(String id, String title, String pagenum, String download, String catID, String authorName, int thumbnail,String link) {
        this.id = id;
        this.title = title;
        this.authorName = authorName;
        this.pagenum = pagenum;
        this.download = download;
        this.thumbnail = thumbnail;
        this.catID = catID;
        this.link = link;
        this.inMyBooks = false;
    }

    public Card(String id, String title, String pagenum, String download, String catID, String authorName, int thumbnail,String link, boolean inMyBooks) {
        this.id = id;
        this.title = title;
        this.authorName = authorName;
        this.pagenum = pagenum;
        this.download = download;
        this.thumbnail = thumbnail;
        this.catID = catID;
        this.link = link;
        this.inMyBooks = inMyBooks;
    }

    public Card(String id, String title, String pagenum, String download) {
        this.id = id;
        this.title = title;
        this.authorName = "";
        this.pagenum = pagenum;
        this.download = download;
        this.thumbnail = R.drawable.ic_app3;
        this.catID = "";
        this.link = "";
        this.inMyBooks = false;
    }

    public String getCatID() {
        return catID;
    }

    public void setCatID(String catID) {
        this.catID = catID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isInMyBooks() {
        return inMyBooks;
    }

    public void setInMyBooks(boolean inMyBooks) {
        this.inMyBooks = inMyBooks;
    }
}
