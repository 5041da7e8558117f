/*
 * Orders albums by name with Kotlin compareValues, which puts null names first. A null album
 * counts as a null name.
 */
package db;

import java.util.Comparator;

public final class PhotoAlbumComparator<T> implements Comparator {

public final int compare(Object first, Object second){
	Album firstAlbum = (Album)first;
	String firstName = firstAlbum != null?firstAlbum.albumName: null;
	Album secondAlbum = (Album)second;
	return kotlin.comparisons.ComparisonsKt.compareValues(firstName, secondAlbum != null?secondAlbum.albumName: null);
}
}
