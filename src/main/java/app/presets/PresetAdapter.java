/*
 * A RecyclerView adapter for a fixed list of preset previews. Each row is inflated from
 * i_preset_preview into a PresetViewHolder and bound to a drawable and string whose names are
 * built from its position.
 */
package app.presets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.zenlanex.R;

public final class PresetAdapter extends RecyclerView.Adapter
{
  public PresetAdapter() { }

  /**
   * Fixed at 18, so positions run 0 to 17 and resource suffixes run 1 to 18.
   */
  @Override
  public int getItemCount() { return 18; }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    PresetViewHolder presetHolder = (PresetViewHolder)holder;
    Context context = presetHolder.itemView.getContext();
    // Looks up the resource by name at bind time: position 0 gives drawable "preview_1" and string
    // "preset_1"; getIdentifier returns 0 when no such name exists.
    presetHolder.previewView.setImageResource(context.getResources().getIdentifier("preview_" + (position + 1), "drawable", context.getPackageName()));
    presetHolder.titleView.setText(context.getResources().getIdentifier("preset_" + (position + 1), "string", context.getPackageName()));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_preset_preview, parent, false);
    return new PresetViewHolder(itemView);
  }
}
