/*
 * Supplies the base URLs for book images and for the mobile API query page.
 */
package com.tormelia.mj7addadcoder.lewaanoorbook.Utility;

public class LinksClass {
    public String jpgFolderLink(){
        return "http://cp.books.example/booksimages/";
    }
    public String mobileApiPageLink(){
        return "http://api.books.example/mobileapi_accounts.php?";
    }
}
