/*
 * Shows the image files of one folder in a two-column grid and lets the user multi-select them to
 * share or delete. onCreate reads the folder path and a title flag from the arguments.
 * onCreateView builds the list through loadFiles and hands that same list to MediaStatusAdapter;
 * addItem, removeItem and isSelectionMode are the public entry points for the selection. The
 * selection lives in selectedItems and selectionMode, and while it is non-empty the fragment shows
 * an options menu and a count in the action bar title. Back, refresh and DeleteTask all end the
 * selection and restore the title chosen by isWbAtStart.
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

public class ImagesFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MediaStatusAdapter adapter;
    private RelativeLayout noImageLayout;
    private UsefulFunctions utils;
    /**
     * Grid contents. The adapter holds this same list object, so after onCreateView it is only
     * cleared and refilled in place, never reassigned.
     */
    private List<StatusItem> files = null;
    private String path = "";
    /**
     * True while at least one item is selected; exposed through isSelectionMode.
     */
    private boolean selectionMode = false;
    /**
     * Selected items, each keyed by its adapter position; DeleteTask and the share actions act on
     * every path in it.
     */
    private  List<MediaItem> selectedItems;
    /**
     * Chooses which string resource, R.string.wb or R.string.wa, becomes the action bar title when
     * a selection ends.
     */
    private  boolean isWbAtStart;
    /**
     * Static, so every instance of this class sees the visibility last reported to any of them.
     */
    private static boolean visibleToUser;

    /**
     * The fragment must be created with an arguments Bundle holding "path" and "is_wb_at_start",
     * because getArguments() is used without a null check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getArguments().getString("path");
        isWbAtStart = getArguments().getBoolean("is_wb_at_start");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_images, container, false);

        // State is rebuilt on every view creation, so a recreated view starts with no selection
        // and a fresh file list.
        utils = new UsefulFunctions(getActivity());
        selectionMode = false;
        files = new ArrayList<>();
        selectedItems = new ArrayList<>();
        noImageLayout = rootView.findViewById(R.id.lyout_noimage);
        recyclerView = rootView.findViewById(R.id.images_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // loadFiles needs utils, noImageLayout and recyclerView already set, and it fills files in
        // place, so the adapter built next starts with the full list.
        loadFiles();
        adapter = new MediaStatusAdapter(files,getActivity(),ImagesFragment.this);
        recyclerView.setAdapter(adapter);
        // Only a focused view receives key events, so without these two calls the back handler
        // below would never run.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_BACK:
                            // With a selection, back only ends the selection and is consumed by
                            // returning true. With none, returning false lets the activity handle
                            // back as usual.
                            if(selectedItems.size()>0){
                                if(isWbAtStart) {
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wb));
                                }else{
                                    ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.wa));
                                }
                                selectedItems.clear();
                                selectionMode = false;
                                setHasOptionsMenu(false);
                                // Each entry is rebuilt with 0 and its own name and path, matching
                                // what loadFiles creates, and notifyDataSetChanged then redraws
                                // every cell.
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

                // Key-up events and all other keys are never consumed.
                return false;
            }
        });


        return rootView;
    }

    /**
     * Appends matching files to the field files without clearing it, so any caller other than
     * onCreateView must clear it first, as refresh does. Example: a folder holding a.jpg, b.txt
     * and c.png yields two entries if isImageFile accepts the two images. Zero matches, a missing
     * folder or a null listing all leave the empty layout showing instead of the grid.
     */
    private void loadFiles() {
        Log.d("path", "getData: "+this.path);
        if(utils.isFolderExist(this.path)) {
            // The grid is shown first and switched back to the empty layout below if nothing was
            // added.
            noImageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            File file = new File(this.path);
            if (file.exists()) {
                // This local array shadows the field. listFiles returns null when the path is not
                // a directory or cannot be read, and the check below skips that case.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    // Sorting happens before filtering, so the image entries keep the sorted
                    // order.
                    Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (int i = 0; i < files.length; i++) {
                        if (UsefulFunctions.isImageFile(files[i].getAbsolutePath())) {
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
    // selection multiple
    public void addItem(int position , String fullPath,String name){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(""+(selectedItems.size()+1));
        // The title set just above counts the item before it is added: with two items already
        // selected it reads 3, and the add then makes the list size 3. Enabling the menu here
        // makes the share and delete actions available.
        setHasOptionsMenu(true);
        selectionMode = true;
        // The adapter position is stored so removeItem can find this entry again and so
        // notifyItemChanged redraws only this cell.
        MediaItem m = new MediaItem(position,name,fullPath);
        selectedItems.add(m);
        adapter.notifyItemChanged(position);
        // Logs the whole selection as JSON, using the SerializedName keys of MediaItem.
        Log.d("MPOS-ADD", "position "+position+" muldata "+new Gson().toJson(selectedItems));
    }

    /**
     * The title is set before the removal, to one less than the current size: with three selected
     * it becomes 2. Entries are matched by adapter position, not by path, so the position passed
     * must be the one that was given to addItem.
     */
    public void removeItem(int position){

        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(""+(selectedItems.size()-1));
        Log.d("MPOS", "position "+position+" muldata "+new Gson().toJson(selectedItems));

        for (int i =0;i<selectedItems.size();i++){
            if(selectedItems.get(i).getPosition() == position){
                selectedItems.remove(i);
            }
        }
        // When the last item goes, selection mode ends, the title is blanked rather than reset to
        // the wb or wa string, and the menu is withdrawn.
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
        // Assumes the inflated menu has at least one item; that first item gets the delete icon
        // each time the menu is prepared.
        menu.getItem(0).setIcon(R.drawable.ic_delete_white_24dp);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu, so only the entries from
        // share_it_menu show while this fragment supplies the menu.
        menu.clear();
        inflater.inflate(R.menu.share_it_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.share_it:
                // Each share action receives the whole selection list and leaves the selection in
                // place afterwards.
                utils.shareMultipleFile(selectedItems);
                return true;
            case R.id.delete:
               // Deletion starts only from the YES button; NO just closes the dialog and keeps the
               // selection.
               AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle("Confirm");
                alertDialogBuilder.setMessage("Are you sure delete?");
                alertDialogBuilder.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int arg1) {
                                // A new task is created for each confirmation, since an AsyncTask
                                // instance can be executed only once.
                                new DeleteTask().execute();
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
                // Unknown ids return false so that the activity or other fragments can handle
                // them.
                return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * files is cleared before loadFiles because loadFiles only appends. notifyDataSetChanged is
     * needed because the adapter holds this same list, which has changed wholesale.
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
     * Called whenever this fragment's user-visible hint changes, which can happen before its view
     * exists; selectionMode is still false in that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;


        // The fragment manager call below is made only when the page becomes visible during a
        // selection. Becoming hidden withdraws this fragment's menu so it does not stay on screen
        // for another page.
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

    /**
     * Deletes the selected files off the UI thread, then shows a message and reloads on the UI
     * thread.
     */
    class DeleteTask extends AsyncTask<Void,Integer,Void>{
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
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread once the loop ends; a fragment no longer on screen reloads
            // when its view is created again. refresh clears the selection and rereads the
            // folder, so the grid shows what remains on disk.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), failed ? "Some files could not be deleted" : "Files deleted", Toast.LENGTH_SHORT).show();
            refresh();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }


}
