/*
 * One click listener type serves three kinds of rows, and the constructor used fixes the mode: 0
 * for a TemplateAdapter, 1 for an AllMediaAdapter, 2 for a PickerFragment. Each instance stores
 * its target and the row position given at creation, and onClick casts the target back according
 * to mode. Template mode moves the adapter's single highlighted index and tells its listener.
 * Media mode adds or removes the tapped URI in the adapter's selected list, within its limit, and
 * reports to the gallery host. Picker mode hands the position to the picker callback once.
 */
package app.templates.ui;

import android.net.Uri;
import android.view.View;

import gallery.ui.GalleryFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.zenlanex.gallery.adapter.AllMediaAdapter;

import picker.PickerFragment;

import selection.PickerListener;

public final class ClickDispatcher implements View.OnClickListener {
	/**
	 * Decides which cast onClick performs, so it must always agree with the type of target set by
	 * the same constructor.
	 */
	public final int mode;
	public final Object target;
	public final int position;

	public ClickDispatcher(TemplateAdapter target, int position) {
		this.mode = 0;
		this.target = target;
		this.position = position;
	}

	public ClickDispatcher(AllMediaAdapter target, int position) {
		this.mode = 1;
		this.target = target;
		this.position = position;
	}

	public ClickDispatcher(PickerFragment target, int position) {
		this.mode = 2;
		this.target = target;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		switch (this.mode) {
			case 0: {
				TemplateAdapter adapter = (TemplateAdapter) this.target;
				int pos = this.position;
				int previous = adapter.selectedIndex;
				// Tapping the row that is already highlighted changes nothing and does not call
				// the listener again.
				if (previous != pos) {
					adapter.selectedIndex = pos;
					// Both rows are redrawn: moving from index 2 to 5 notifies 2 to drop its
					// highlight, then 5 to show it.
					adapter.notifyItemChanged(previous);
					adapter.notifyItemChanged(adapter.selectedIndex);
					if (adapter.getListener() != null) adapter.getListener().invoke(pos);
					break;
				}
				break;
			}
			case 1: {
				AllMediaAdapter adapter = (AllMediaAdapter) this.target;
				int pos = this.position;
				Uri uri = adapter.media.get(pos);
				// Rows whose URI string is empty ignore taps entirely, and the host is not told.
				boolean isNotEmpty = uri.toString().length() > 0;
				if (isNotEmpty) {
					// A limit above 1 means multi-select; a limit of 1 or less means selected
					// holds at most one URI.
					if (adapter.limit > 1) {
						int index = adapter.selected.indexOf(uri);
						if (index == -1) {
							// With limit 3 and three URIs already chosen, the tap leaves the list
							// unchanged and reports onSelectionLimitReached(3).
							if (adapter.limit > adapter.selected.size()) {
								adapter.selected.add(uri);
								adapter.notifyItemRangeChanged(pos, 1);
								GalleryFragment.GalleryHost host = adapter.host;
								if (host != null) {
									host.onSelectionChanged(true);
									return;
								}
								return;
							}
							GalleryFragment.GalleryHost host = adapter.host;
							if (host != null) {
								host.onSelectionLimitReached(adapter.limit);
								return;
							}
							return;
						}
						// Rebuilding without every element equal to uri drops duplicate copies as
						// well as the first match.
						ArrayList selections = new ArrayList();
						for (Uri item : adapter.selected) {
							boolean equal = Intrinsics.areEqual(item, uri);
							if (!equal) {
								selections.add(item);
							}
						}
						adapter.selected.clear();
						adapter.selected.addAll(selections);
						adapter.notifyItemRangeChanged(pos, 1);
						GalleryFragment.GalleryHost host = adapter.host;
						if (host != null) {
							boolean containsSelections = adapter.selected.size() > 0;
							host.onSelectionChanged(containsSelections);
							return;
						}
						return;
					} else {
						boolean equal;
						// Single-select: a tap on an empty selection selects, a tap on another URI
						// replaces it, and a tap on the same URI clears it.
						if (adapter.selected.isEmpty()) {
							adapter.selected.add(uri);
						} else {
							Uri first = adapter.selected.get(0);
							equal = Intrinsics.areEqual(first, uri);
							if (!equal) {
								Uri current = adapter.selected.get(0);
								// The old row is redrawn only if its URI is still in media.
								int i = adapter.media.indexOf(current);
								if (i != -1) {
									adapter.notifyItemChanged(i);
								}
								adapter.selected.set(0, uri);
							} else {
								adapter.selected.remove(0);
							}
						}
						adapter.notifyItemRangeChanged(pos, 1);
						GalleryFragment.GalleryHost host = adapter.host;
						if (host != null) {
							host.onSelected(adapter.selected);
							return;
						}
						return;
					}
				}
				return;
			}
			default: {
				PickerFragment picker = (PickerFragment) this.target;
				PickerListener listener = picker.callback;
				if (listener != null) {
					listener.onItemPicked(this.position);
				}
				// Clearing the callback means a second tap delivers nothing until the picker sets
				// a new callback.
				picker.callback = null;
				break;
			}
		}
	}
}
