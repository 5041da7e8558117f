/*
 * Keeps the preview image and title views of one inflated preset row, so PresetAdapter binds them
 * without finding them again.
 */
package app.presets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.zenlanex.R;

public final class PresetViewHolder extends RecyclerView.ViewHolder
{
  public final ImageView previewView;
  public final TextView titleView;

  public PresetViewHolder(View itemView)
  {
    super(itemView);

    // Looked up once per row; the ids must exist in the layout passed in, or these fields are
    // null.
    previewView = itemView.findViewById(R.id.preset_preview);
    titleView = itemView.findViewById(R.id.preset_title);
  }
}
