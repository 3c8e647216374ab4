/*
 * Binds status media files to grid cells using the same row layout, video badge, selection toggle
 * and per-item menu as the list adapter. Selection changes go to a SelectionCallback, which is
 * asked isSelectionMode on each tap and told of each toggle through addItem and removeItem. An
 * ordinary tap opens FullImage and passes the full list as JSON. The menu saves, shares or deletes
 * the file, and a deletion changes the caller's list in place.
 */
package com.melrimex.statdownloader.w;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.melrimex.statdownloader.R;
import com.melrimex.statdownloader.classes.FolderPaths;
import com.melrimex.statdownloader.classes.UsefulFunctions;

import java.util.ArrayList;
import java.util.List;

public class MediaStatusGridAdapter extends RecyclerView.Adapter<MediaStatusGridAdapter.GridViewHolder> {
    /**
     * Overwritten by the constructor argument, so the list the adapter edits is the caller's own
     * list.
     */
    List<StatusItem> items = new ArrayList<>();
    Context context;
    UsefulFunctions fileUtils;
    /**
     * A single field shared by every cell. It holds the menu built most recently, and each menu
     * button closes the dialog through it.
     */
    AlertDialog dialog;
    private SelectionCallback listener;

    public MediaStatusGridAdapter(List<StatusItem> items, Context context, SelectionCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_recycler_ayout, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GridViewHolder holder, final int position) {
        // A new helper is made on every bind. Dialog handlers read the field only when clicked, so
        // they use the latest instance, each built from the same context.
        fileUtils = new UsefulFunctions(context);
        Glide.with(context).load("file://" + items.get(position).getFullpath()).centerCrop().placeholder(R.drawable.ic_loading).crossFade().into(holder.statusImage);
        if (fileUtils.isVideoFile(items.get(position).getFullpath())) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }
        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback decides the tap's meaning: while selecting, a tap toggles the item
                // as a long press would; otherwise it opens FullImage.
                if (listener.isSelectionMode()) {
                    if (items.get(position).getSelected() == 1) {
                        listener.removeItem(position);
                        holder.mainLayout.setSelected(false);
                        // The flag is changed by swapping in a new StatusItem, since the class
                        // exposes only getters; the next bind reads it to paint the cell.
                        StatusItem item = new StatusItem(0, items.get(position).getName(), items.get(position).getFullpath());
                        items.set(position, item);
                    } else {
                        listener.addItem(position, items.get(position).getFullpath(), items.get(position).getName());
                        holder.mainLayout.setSelected(true);
                        StatusItem item = new StatusItem(1, items.get(position).getName(), items.get(position).getFullpath());
                        items.set(position, item);
                    }
                }else {

                    // Joined without a separator, so the copy's path is saved_path immediately
                    // followed by the item name.
                    final String savePath = FolderPaths.saved_path + items.get(position).getName();
                    Gson gson = new Gson();
                    // Serialised with StatusItem's SerializedName keys, so the viewer can rebuild
                    // the list and start at position.
                    String data = gson.toJson(items);
                    Intent i = new Intent(context, FullImage.class);
                    // pass the item and the whole list to the full-screen viewer
                    i.putExtra("name", "FullImage");
                    i.putExtra("path", items.get(position).getFullpath());
                    i.putExtra("save_path", savePath);
                    i.putExtra("position", position);
                    // The viewer must look this extra up under exactly this spelling.
                    i.putExtra("lenght", items.size());
                    i.putExtra("data", data);

                    context.startActivity(i);
                }
            }
        });
        holder.circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String savePath = FolderPaths.saved_path + items.get(position).getName();

                AlertDialog.Builder b = new AlertDialog.Builder(context);
                // Inflating the menu requires the context to be an AppCompatActivity; any other
                // Context makes the cast throw ClassCastException.
                final View dialogLayout = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.dialog_box, null);
                b.setView(dialogLayout);


                TextView saveButton = dialogLayout.findViewById(R.id.save);
                TextView shareButton = dialogLayout.findViewById(R.id.share);
                TextView shareWhatsappButton = dialogLayout.findViewById(R.id.share_whatsapp);
                TextView shareWhatsappBusinessButton = dialogLayout.findViewById(R.id.share_whatsapp_business);
                TextView deleteButton = dialogLayout.findViewById(R.id.delete);
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fileUtils.copyFile(items.get(position).getFullpath(), savePath);
                        dialog.dismiss();
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fileUtils.shareFile(items.get(position).getFullpath());
                        dialog.dismiss();
                    }
                });
                shareWhatsappButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fileUtils.shareFileOnWhatsapp(items.get(position).getFullpath());
                        dialog.dismiss();
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the file from storage first, then drops the entry and notifies
                        // the RecyclerView.
                        fileUtils.delFile(items.get(position).getFullpath());
                        items.remove(position);
                        notifyItemRemoved(position);
                        // Rebinds every cell from position onward so their listeners capture their
                        // shifted indices. For example, removing index 1 of 3 leaves 2 items, and
                        // the former index 2 is rebound as index 1.
                        notifyItemRangeChanged(position, items.size());
                        dialog.dismiss();
                    }
                });

                shareWhatsappBusinessButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fileUtils.shareFileOnWhatsappBusiness(items.get(position).getFullpath());
                        dialog.dismiss();
                    }
                });
                // Stored before show so the button handlers, which run later, dismiss this dialog.
                dialog = b.create();
                dialog.show();
            }
        });

        // Reapplied on each bind because cells are recycled: selected items get a whitesmoke fill
        // and the selected icon, others the shaded drawable with the icon hidden.
        if (items.get(position).getSelected() == 1) {
            holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.whitesmoke));
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mainLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.backgroud_shade_for_items));
            holder.selectedIcon.setVisibility(View.GONE);
        }
        holder.statusImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (items.get(position).getSelected() == 1) {
                    listener.removeItem(position);
                    holder.mainLayout.setSelected(false);
                    StatusItem item = new StatusItem(0, items.get(position).getName(), items.get(position).getFullpath());
                    items.set(position, item);
                    // Returning true marks the long press as handled, so the short-tap listener
                    // does not run too.
                    return true;
                } else {
                    listener.addItem(position, items.get(position).getFullpath(), items.get(position).getName());
                    holder.mainLayout.setSelected(true);
                    StatusItem item = new StatusItem(1, items.get(position).getName(), items.get(position).getFullpath());
                    items.set(position, item);
                    return true;
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the cell's views once per inflated layout; binds then reuse them.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        ImageView statusImage, playButton, circleButton,selectedIcon;
        LinearLayout mainLayout;

        public GridViewHolder(View view) {
            super(view);
            statusImage = view.findViewById(R.id.status_image);
            playButton = view.findViewById(R.id.playButton);
            circleButton = view.findViewById(R.id.circle_button);
            selectedIcon = view.findViewById(R.id.selected);
            mainLayout = view.findViewById(R.id.main_linear_layout);
        }
    }
}
