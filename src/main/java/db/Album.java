/*
 * Holds one media album keyed by its bucket id. Equality and hash code use only albumId, so albums
 * with the same id but different names, counts or previews are equal.
 */
package db;

import android.net.Uri;

public final class Album {

public Album(Uri preview, int id, String name, int count){
	super();
	this.previewUri = preview;
	this.albumId = id;
	this.albumName = name;
	this.itemCount = count;
}


/**
 * Two albums with different ids are never equal, even if every other field matches.
 */
public boolean equals(Object other){
	return other == null? false : other instanceof Album && (other == this || albumId == ((Album)other).albumId);
}

public int hashCode(){
	return this.albumId;
}

public String toString(){
	return new StringBuilder("Album(previewUri=").append(this.previewUri).append(", id=").append(
			this.albumId).append(", albumName=").append(this.albumName).append(
			", count=").append(this.itemCount).append(')').toString();
}

public final int albumId;
public final String albumName;
public int itemCount;
public Uri previewUri;}
