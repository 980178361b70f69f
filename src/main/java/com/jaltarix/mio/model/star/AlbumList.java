/*
 * Read-only album entry: an int id plus title and cover strings, exposed through getters only.
 */
package com.jaltarix.mio.model.star;

/**
 * 明星相册
 */
public class AlbumList {
    private int album_id;
    private String title;
    private String cover;

    public int getAlbum_id() {
        return album_id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
