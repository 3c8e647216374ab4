/*
 * Shows the video files of one folder in a two-column grid, inflated from fragment_videos and
 * backed by MediaStatusGridAdapter, and lets the user multi-select them to share or delete.
 * loadFiles fills the list that the adapter shares, and addItem, removeItem and isSelectionMode
 * are the public entry points for the selection. The state in selectedItems and selectionMode
 * drives the options menu and the action bar title. Back, refresh and the deletion task all end
 * the selection and restore the title chosen by isWbAtStart. The deletion task most recently
 * started is kept in the deleteTask field.
 */
package com.melrimex.statdownloader.w;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melrimex.statdownloader.R;
import com.melrimex.statdownloader.classes.UsefulFunctions;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionCallback extends Fragment {


    private View rootView;
    private RecyclerView recyclerView;
    private MediaStatusGridAdapter adapter;
    private RelativeLayout noImageLayout;
    private UsefulFunctions utils;
    /**
     * Video entries shown by the grid. The adapter keeps a reference to this exact list, so it is
     * only cleared and refilled, never replaced.
     */
    private List<StatusItem> files = null;
    private String path = "";
    private boolean selectionMode = false;
    /**
     * Current selection, one MediaItem per chosen cell, read by the share actions and by
     * DeleteTask.
     */
    private  List<MediaItem> selectedItems;
    /**
     * Picks R.string.wb or R.string.wa as the title restored whenever the selection is dropped.
     */
    private  boolean isWbAtStart;

    /**
     * Because it is static, this value is shared across all instances and holds whatever
     * visibility was reported last.
     */
    private static boolean visibleToUser;

    /**
     * Requires an arguments Bundle with "path" and "is_wb_at_start", because getArguments() is
     * dereferenced without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        isWbAtStart = getArguments().getBoolean("is_wb_at_start");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_videos, container, false);
        // Each new view starts from empty state: no selection and a newly built file list.
        utils = new UsefulFunctions(getActivity());
        selectionMode = false;
        files = new ArrayList<>();
        selectedItems = new ArrayList<>();
        noImageLayout = rootView.findViewById(R.id.lyout_noimage);
        recyclerView = rootView.findViewById(R.id.images_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Must follow the view lookups above because loadFiles toggles noImageLayout and
        // recyclerView. The list is complete before the adapter is built from it.
        loadFiles();
        adapter = new MediaStatusGridAdapter(files,getActivity(),SelectionCallback.this);
        recyclerView.setAdapter(adapter);
        // A view receives key events only while it has focus, so without these two calls the back
        // handler below would never fire.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back is consumed only to cancel a selection. With nothing selected,
                            // returning false passes it on to the activity.
                            if(selectedItems.size()>0){
                                if(isWbAtStart) {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wb));
                                }else{
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wa));
                                }
                                selectedItems.clear();
                                selectionMode = false;
                                setHasOptionsMenu(false);
                                // Replaces each entry with a fresh StatusItem carrying 0 and the
                                // same name and path, matching what loadFiles builds, and then
                                // redraws the whole grid.
                                for (int ii =0;ii<files.size();ii++) {
                                    StatusItem item = new StatusItem(0, files.get(ii).getName(), files.get(ii).getFullpath());
                                    files.set(ii, item);
                                }
                                adapter.notifyDataSetChanged();
                            }else{
                                return false;
                            }
                            return true;
                        default:
                            break;
                    }
                }

                // Other keys and key-up events fall through unconsumed.
                return false;
            }
        });


        return rootView;
    }


    /**
     * Adds every file of the folder that isVideoFile accepts to the field files, without clearing
     * it first; refresh does the clearing. Example: if a folder has three entries and one passes
     * isVideoFile, one StatusItem is added and the grid stays visible. If none pass, or the folder
     * is missing, the empty layout is shown.
     */
    private void loadFiles() {
        if(utils.isFolderExist(this.path)) {
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            File file = new File(this.path);
            if (file.exists()) {
                // This local array shadows the field. A null result from listFiles, as for an
                // unreadable path, is skipped along with an empty listing.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // The array is sorted before the video filter runs, so the added entries
                    // follow the sorted order.
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (int i = 0; i < files.length; i++) {
                        if (UsefulFunctions.isVideoFile(files[i].getAbsolutePath())) {
                            Log.d("image", "getData: " + files[i].getAbsolutePath());
                            StatusItem item = new StatusItem(0, files[i].getName(), files[i].getAbsolutePath());
                            this.files.add(item);
                        }
                    }
                }
            }
            if (this.files.size() < 1) {
                noImageLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }else{
            noImageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }


    /**
     * Records a newly selected cell. The title is set to the size plus one before the add, so with
     * one item already selected it shows 2, which equals the list size once the item is in.
     */
    public void addItem(int position , String fullPath,String name){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(""+(selectedItems.size()+1));
        setHasOptionsMenu(true);
        selectionMode = true;
        // Storing the adapter position lets removeItem find this entry and lets notifyItemChanged
        // redraw just this cell.
        MediaItem m = new MediaItem(position,name,fullPath);
        selectedItems.add(m);
      adapter.notifyItemChanged(position);
        Log.d("MPOS-ADD", "position "+position+" muldata "+new Gson().toJson(selectedItems));
    }

    /**
     * Deselects by adapter position. The title is computed before the removal as the size minus
     * one, so with two selected it shows 1. If the list is then empty, selection mode ends, the
     * title is blanked and the menu is removed.
     */
    public void removeItem(int position){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(""+(selectedItems.size()-1));
        Log.d("MPOS", "position "+position+" muldata "+new Gson().toJson(selectedItems));
        for (int i =0;i<selectedItems.size();i++){
            if(selectedItems.get(i).getPosition() == position){
                selectedItems.remove(i);
            }
        }
        if(selectedItems.size() > 0){
            selectionMode = true;
            setHasOptionsMenu(true);
        }else{
            selectionMode = false;
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
            setHasOptionsMenu(false);
        }
       adapter.notifyItemChanged(position);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // menu.getItem(0) needs a menu with at least one item; that first item is given the delete
        // icon.
        menu.getItem(0).setIcon(R.drawable.ic_delete_white_24dp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared so the menu holds only what share_it_menu defines.
        menu.clear();
        inflater.inflate(R.menu.share_it_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share_it:
               // Share actions pass the full selection and leave it in place afterwards.
               utils.shareMultipleFile(selectedItems);
                return true;
            case R.id.delete:
                // Deletion needs confirmation; choosing NO only dismisses the dialog.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Confirm");
                alertDialogBuilder.setMessage("Are you sure delete?");
                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // A new task is needed for each run because an AsyncTask can be
                                // executed only once. deleteTask then refers to the latest one.
                                deleteTask = new DeleteTask();
                                deleteTask.execute();
                                di.dismiss();
                            }
                        });
                alertDialogBuilder.setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick
                            (DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return  true;
            case R.id.whtzp:
                utils.shareMultipleFileOnWhatsapp(selectedItems);
                return  true;
            case R.id.whtzp_biz:
                utils.shareMultipleFileOnWhatsappBusiness(selectedItems);
                return  true;
            default:
                // Returning false leaves unknown items to the activity or to other fragments.
                return false;
        }
    }

    /**
     * Resets the title and the selection and rereads the folder. files must be cleared before
     * loadFiles because loadFiles appends. The adapter is told the whole data set changed because
     * it shares that list.
     */
    public void refresh(){
        if(isWbAtStart) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wb));
        }else{
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wa));
        }
        selectedItems.clear();
        selectionMode = false;
        setHasOptionsMenu(false);
        files.clear();
        loadFiles();
        adapter.notifyDataSetChanged();
    }


    /**
     * Latest deletion task started from the confirmation dialog; null until the first
     * confirmation.
     */
    DeleteTask deleteTask;

    /**
     * Removes the selected files on a background thread, then shows a message and reloads on the
     * UI thread.
     */
    class DeleteTask extends AsyncTask<Void,Integer,Void> {
        private List<MediaItem> toDelete;
        private boolean failed = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Taps go on changing selectedItems while the loop runs, so it reads a copy.
            toDelete = new ArrayList<>(selectedItems);
        }


        @Override
        protected Void doInBackground(Void... voids) {
        // A file that cannot be removed stays on disk, reappears after the reload and is
        // reported.
        for(int i=0;i<toDelete.size();i++){
            File file = new File(toDelete.get(i).getFullPath());
            if (!file.delete() && file.exists()) {
                failed = true;
            }
        }
            return null;
        }



        @Override
        protected void onProgressUpdate(Integer... p) {
            super.onProgressUpdate(p);
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs once the loop has finished; a fragment no longer on screen reloads when its
            // view is created again. refresh rebuilds the grid from what is still on disk.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), failed ? "Some files could not be deleted" : "Files deleted", Toast.LENGTH_LONG).show();
            refresh();
        }
    }



    /**
     * Invoked whenever this fragment's user-visible hint changes, possibly before any view exists;
     * selectionMode is still false in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;


        // A visible page with an active selection makes the fragment manager call below. A hidden
        // page turns its menu off so its share and delete items do not linger.
        if (visibleToUser) {
            if(selectionMode) {
                FragmentManager fm = getFragmentManager();
                fm.beginTransaction().detach(this).attach(this).commit();
            }
            Log.d("imgvisible", "this fragment is now visible");
        }
        else{
            Log.d("imgvisible", "this fragment is now invisible");
            setHasOptionsMenu(false);
        }
    }

}
