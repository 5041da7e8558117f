package db;

import java.util.Comparator;

public final class PhotoAlbumComparator<T> implements Comparator {

/**
 * Orders albums by name. A null album counts as a null name.
 */
public final int compare(Object first, Object second){
	Album it1 = (Album)first;
	String name1 = it1 != null?it1.albumName: null;
	Album it2 = (Album)second;
	return kotlin.comparisons.ComparisonsKt.compareValues(name1, it2 != null?it2.albumName: null);
}
}
